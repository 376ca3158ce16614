package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

import com.tallevel.voicechanger.util.RingtoneHelper;

/**
 * Opens the system sound settings from the dialog shown after a ringtone was set.
 */
class ProcessDialogClickListener implements DialogInterface.OnClickListener {
    final ProcessResultHandler task;

    ProcessDialogClickListener(ProcessResultHandler processResultHandler) {
        this.task = processResultHandler;
    }

    @Override
    public void onClick(DialogInterface pDialog, int which) {
        RingtoneHelper.openSoundSettings(this.task.host.activity);
    }
}
