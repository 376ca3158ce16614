/*
 * Dialog button listener that runs the supplied Runnable whatever button index it receives;
 * select() uses it to run an ExportRunnable once a warning is confirmed.
 */
package com.tallevel.voicechanger.recordings;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
	final SavedRecordingsFragment owner;
	final Runnable action;
	
	DialogConfirmListener(SavedRecordingsFragment owner, Runnable action) {
		this.owner = owner;
		this.action = action;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
        action.run();
	}
}
