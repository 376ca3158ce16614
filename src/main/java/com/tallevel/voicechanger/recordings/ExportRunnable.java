package com.tallevel.voicechanger.recordings;

import com.tallevel.voicechanger.util.RingtoneHelper;
import com.specialeffects.voicechanger.R;

/**
 * Saves selectedRecording as a tone of the given ringtoneType at path and reports the result to
 * ExportResultListener.
 */
class ExportRunnable implements Runnable {
	final SavedRecordingsFragment owner;
	final int ringtoneType;
	final String path;
	ExportRunnable(SavedRecordingsFragment owner, int ringtoneType, String path) {
		this.owner = owner;
		this.ringtoneType = ringtoneType;
		this.path = path;
	}
	
	@Override
	public void run() {
		RingtoneHelper.saveAsRingtone(owner.getActivity(), ringtoneType,
				owner.selectedRecording.getKey(),
				path,
				false,
				owner.getString(R.string.default_filename),
				owner.getString(R.string.default_filename),
				new ExportResultListener(this)
		);
	}
}
