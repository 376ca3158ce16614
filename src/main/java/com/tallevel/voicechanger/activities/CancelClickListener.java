/*
 * Handles the negative button of the text input dialog: it closes the dialog, then stops and
 * releases the speech engine that the dialog was using.
 */
package com.tallevel.voicechanger.activities;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final DialogStateRunnable parent;

    CancelClickListener(DialogStateRunnable argument) {
        parent = argument;
    }

    @Override
    public void onClick(View v) {
        parent.host.activity.inputDialog.cancel();
        parent.tts.cancel();
        parent.tts.shutdown();
    }
}
