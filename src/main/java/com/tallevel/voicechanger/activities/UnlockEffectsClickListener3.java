package com.tallevel.voicechanger.activities;

import android.view.View;

import com.tallevel.voicechanger.upgrade.dialogs.ItemChooserDialog;

class UnlockEffectsClickListener3 implements View.OnClickListener {
    final SavedRecordingsActivity activity;

    UnlockEffectsClickListener3(SavedRecordingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each click creates a fresh chooser dialog, shown under the tag "unlock_effects".
        new ItemChooserDialog().show(activity.getSupportFragmentManager(), "unlock_effects");
    }
}
