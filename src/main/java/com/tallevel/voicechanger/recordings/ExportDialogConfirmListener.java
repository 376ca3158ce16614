/*
 * When the post-export dialog is confirmed, opens the system sound settings using the activity
 * reached through ExportResultListener, then ExportRunnable, then SavedRecordingsFragment.
 */
package com.tallevel.voicechanger.recordings;

import android.content.DialogInterface;

import com.tallevel.voicechanger.util.RingtoneHelper;

class ExportDialogConfirmListener implements DialogInterface.OnClickListener {
	final ExportResultListener owner;
	
	ExportDialogConfirmListener(ExportResultListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		RingtoneHelper.openSoundSettings(this.owner.owner.owner.getActivity());
    }
}
