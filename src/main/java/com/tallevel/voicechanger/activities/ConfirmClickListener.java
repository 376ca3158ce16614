/*
 * Passes a positive dialog choice to the piano activity that the MP3 save task holds, by calling
 * its confirmation handler with true.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final PianoActivity.Mp3SaveTask owner;

    ConfirmClickListener(PianoActivity.Mp3SaveTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.onConfirmed(true);
    }
}
