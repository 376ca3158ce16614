package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

import com.tallevel.voicechanger.util.AppRater;

class PermissionSettingsClickListener implements DialogInterface.OnClickListener {
	final PianoActivity activity;

    PermissionSettingsClickListener(final PianoActivity act) {
        activity = act;
    }

    public void onClick(final DialogInterface dialog, int which) {
        AppRater.disableRatePromptAndSync(activity);
    }
}
