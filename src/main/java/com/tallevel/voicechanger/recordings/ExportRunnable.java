package com.tallevel.voicechanger.recordings;

import com.tallevel.voicechanger.util.RingtoneHelper;
import com.specialeffects.voicechanger.R;

/**
 * Saves selectedRecording as a tone of the given mode at path and reports the result to
 * ExportResultListener.
 */
class ExportRunnable implements Runnable {
	final SavedRecordingsFragment owner;
	final int mode;
	final String path;
	ExportRunnable(SavedRecordingsFragment owner, int mode, String path) {
		this.owner = owner;
		this.mode = mode;
		this.path = path;
	}
	
	@Override
	public void run() {
		RingtoneHelper.saveAsRingtone(owner.getActivity(), mode,
				owner.selectedRecording.getKey(),
				path,
				false,
				owner.getString(R.string.default_filename),
				owner.getString(R.string.default_filename),
				new ExportResultListener(this)
		);
	}
}
