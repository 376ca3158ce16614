/*
 * Button handler for the dialog that ProcessResultHandler shows for result code 1. It opens the
 * system sound settings through RingtoneHelper, using MainActivity as the context.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

import com.tallevel.voicechanger.util.RingtoneHelper;

class ProcessDialogClickListener implements DialogInterface.OnClickListener {
    final ProcessResultHandler resultHandler;

    ProcessDialogClickListener(ProcessResultHandler processResultHandler) {
        this.resultHandler = processResultHandler;
    }

    @Override
    public void onClick(DialogInterface pDialog, int which) {
        RingtoneHelper.openSoundSettings(this.resultHandler.host.activity);
    }
}
