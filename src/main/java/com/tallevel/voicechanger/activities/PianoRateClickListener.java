/*
 * Dialog click listener for PianoActivity that opens the store and turns off the rate prompt
 * through AppRater.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

import com.tallevel.voicechanger.util.AppRater;

class PianoRateClickListener implements DialogInterface.OnClickListener {
	final PianoActivity activity;

    PianoRateClickListener(final PianoActivity act) {
        activity = act;
    }

    public void onClick(final DialogInterface dialog, int which) {
        // The which argument is ignored, so every button given this listener acts the same.
        AppRater.openStoreAndDisableRatePrompt(activity);
    }
}
