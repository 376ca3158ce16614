/*
 * Receives the outcome of RingtoneHelper.saveAsRingtone for an ExportRunnable and reports it
 * through the fragment two owners up. The report is either a cancellable dialog whose confirm
 * opens sound settings, or an error toast.
 */
package com.tallevel.voicechanger.recordings;

import android.media.RingtoneManager;
import android.widget.Toast;

import com.tallevel.voicechanger.util.DialogHelper;
import com.tallevel.voicechanger.util.RingtoneHelper;
import com.specialeffects.voicechanger.R;

class ExportResultListener implements RingtoneHelper.OnRingtoneSetListener {
	ExportResultListener(ExportRunnable owner) {
		this.owner = owner;
	}
	
	final ExportRunnable owner;
	@Override
	public void onRingtoneSet(int resultCode) {
		// 1: the tone was saved
		if (resultCode == 1) {

    		// The message is the ringtone or notification notice, a blank line, then the
    		// select-tone hint, all formatted with default_filename as the format argument.
    		DialogHelper.createCancellableDialog(this.owner.owner.getActivity(), null, 
    				String.format(
    						this.owner.owner.getString(owner.ringtoneType == RingtoneManager.TYPE_RINGTONE ? R.string.export_notify_rt : R.string.export_notify_nt) 
    								+ "\n\n" + this.owner.owner.getString(R.string.export_notify_select_tone), this.owner.owner.getString(R.string.default_filename))
    				, new ExportDialogConfirmListener(this), true).show();
		} else {
			// Code 0 shows the file-exists error; any other code except 1 shows the generic error.
			Toast.makeText(this.owner.owner.getActivity(), this.owner.owner.getActivity().getString(
					resultCode == 0 ? 
							R.string.err_file_exists 
							: R.string.err_generic
							), Toast.LENGTH_LONG).show();
		}
	}
}
