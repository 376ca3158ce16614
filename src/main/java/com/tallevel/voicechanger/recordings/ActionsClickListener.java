/*
 * Handles the per-row actions button. In pick mode it passes the tapped entry to
 * resultListener.onRecordingOpened. Otherwise it stores the entry as selectedRecording before
 * opening the action menu, whose select() then reads it.
 */
package com.tallevel.voicechanger.recordings;

import com.tallevel.voicechanger.RecordingEntry;
import com.tallevel.voicechanger.RecordingAdapter;

class ActionsClickListener implements RecordingAdapter.ItemActionListener {
	final SavedRecordingsFragment owner;
	
	ActionsClickListener(SavedRecordingsFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemAction(RecordingEntry model) {
		if (owner.shownForResult) {
			if (owner.resultListener != null)
				owner.resultListener.onRecordingOpened(model);
		} else {
			owner.selectedRecording = model;
			owner.actionMenu.show();
		}
	}
}
