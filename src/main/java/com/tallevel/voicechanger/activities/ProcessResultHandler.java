package com.tallevel.voicechanger.activities;

import android.widget.Toast;

import com.tallevel.voicechanger.util.DialogHelper;
import com.tallevel.voicechanger.util.RingtoneHelper;

/**
 * Handles the outcome of saving the voice as a ringtone: code 1 shows a dialog offering sound
 * settings, 0 and anything else show different toasts.
 */
class ProcessResultHandler implements RingtoneHelper.OnRingtoneSetListener {
    final ProcessBroadcastReceiver host;
    final int mode;

    ProcessResultHandler(ProcessBroadcastReceiver processBroadcastReceiver, int mode) {
        this.host = processBroadcastReceiver;
        this.mode = mode;
    }

    @Override
    public void onRingtoneSet(int pResultCode) {
        // Progress and pendingAction are reset before any result is shown, whatever the code.
        this.host.activity.progressDialog.dismiss();
        this.host.activity.pendingAction = 0;
        if (pResultCode == 1) {
            // Mode 2 selects a different first message; both are formatted with the same string
            // resource argument.
            DialogHelper.createCancellableDialog(this.host.activity, null, String.format(this.host.activity.getString(this.mode == 2 ? 2131624146 : 2131624179) + "\n\n" + this.host.activity.getString(2131624200), new Object[]{this.host.activity.getString(2131623976)}), new ProcessDialogClickListener(this), true).show();
        } else {
            Toast.makeText(this.host.activity, this.host.activity.getString(pResultCode == 0 ? 2131624012 : 2131624072), 1).show();
        }
    }
}
