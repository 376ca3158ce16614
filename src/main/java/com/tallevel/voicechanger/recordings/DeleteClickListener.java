/*
 * When the delete confirmation is accepted, starts a DeleteRecordingTask and keeps it in
 * owner.deleteTask so onDestroy can cancel it.
 */
package com.tallevel.voicechanger.recordings;

import android.content.DialogInterface;

class DeleteClickListener implements DialogInterface.OnClickListener {
	DeleteClickListener(SavedRecordingsFragment owner) {
		this.owner = owner;
	}
	
	final SavedRecordingsFragment owner;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.deleteTask = new DeleteRecordingTask(this);
		owner.deleteTask.execute();
	}    	
}
