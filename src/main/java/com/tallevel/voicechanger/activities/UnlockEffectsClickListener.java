/*
 * Opens the effect-unlocking item chooser dialog on MainActivity's fragment manager whenever the
 * view it is attached to is clicked.
 */
package com.tallevel.voicechanger.activities;

import android.view.View;

import com.tallevel.voicechanger.upgrade.dialogs.ItemChooserDialog;

/**
 * Muestra el diálogo de desbloquear efectos al hacer click
 */
class UnlockEffectsClickListener implements View.OnClickListener {

    final MainActivity activity;

    UnlockEffectsClickListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each click shows a new dialog under the "unlock_effects" tag.
        new ItemChooserDialog().show(activity.getSupportFragmentManager(),"unlock_effects");
    }

}
