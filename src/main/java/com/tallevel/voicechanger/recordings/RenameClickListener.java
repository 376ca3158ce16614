/*
 * Takes the text entered in the rename dialog and starts a RenameRecordingTask with it, kept in
 * owner.renameTask so onDestroy can cancel it.
 */
package com.tallevel.voicechanger.recordings;

import com.tallevel.voicechanger.util.DialogHelper;

class RenameClickListener implements DialogHelper.OnTextEnteredListener {
	RenameClickListener(SavedRecordingsFragment owner) {
		this.owner = owner;
	}
	
	final SavedRecordingsFragment owner;
	
	@Override
	public void onTextEntered(String input) {
		owner.renameTask = new RenameRecordingTask(this, input);
		owner.renameTask.execute();
	}
}
