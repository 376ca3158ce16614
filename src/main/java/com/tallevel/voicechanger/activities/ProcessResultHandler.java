/*
 * Receives the outcome of saving the processed voice as a ringtone or notification sound and
 * reports it in MainActivity. It always dismisses the progress dialog and clears pendingAction
 * first. Code 0 shows the tone_set toast. Code 1 shows a dialog with a settings hint whose button
 * opens the sound settings. Any other value shows the generic error.
 */
package com.tallevel.voicechanger.activities;

import android.media.RingtoneManager;
import android.widget.Toast;

import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.util.DialogHelper;
import com.tallevel.voicechanger.util.RingtoneHelper;

class ProcessResultHandler implements RingtoneHelper.OnRingtoneSetListener {
    final ProcessBroadcastReceiver host;
    /**
     * The RingtoneManager type chosen by ProcessBroadcastReceiver. It is used only to choose the
     * dialog's first message.
     */
    final int ringtoneType;

    ProcessResultHandler(ProcessBroadcastReceiver processBroadcastReceiver, int ringtoneType) {
        this.host = processBroadcastReceiver;
        this.ringtoneType = ringtoneType;
    }

    @Override
    public void onRingtoneSet(int pResultCode) {
        this.host.activity.progressDialog.dismiss();
        this.host.activity.pendingAction = 0;
        if (pResultCode == 1) {
            // A notification ringtoneType selects a different first message; both are formatted with the same string
            // resource argument.
            DialogHelper.createCancellableDialog(this.host.activity, null, String.format(this.host.activity.getString(this.ringtoneType == RingtoneManager.TYPE_NOTIFICATION ? R.string.notification_saved_not_default : R.string.ringtone_saved_not_default) + "\n\n" + this.host.activity.getString(R.string.ringtone_settings_hint), this.host.activity.getString(R.string.app_name_short)), new ProcessDialogClickListener(this), true).show();
        } else {
            Toast.makeText(this.host.activity, this.host.activity.getString(pResultCode == 0 ? R.string.tone_set : R.string.error_generic), Toast.LENGTH_LONG).show();
        }
    }
}
