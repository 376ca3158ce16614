/*
 * Shows the item chooser dialog on the saved-recordings activity when the view is clicked, as a
 * fragment tagged unlock_effects.
 */
package com.tallevel.voicechanger.activities;

import android.view.View;

import com.tallevel.voicechanger.upgrade.dialogs.ItemChooserDialog;

class SavedRecordingsUnlockEffectsClickListener implements View.OnClickListener {
    final SavedRecordingsActivity activity;

    SavedRecordingsUnlockEffectsClickListener(SavedRecordingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new ItemChooserDialog().show(activity.getSupportFragmentManager(), "unlock_effects");
    }
}
