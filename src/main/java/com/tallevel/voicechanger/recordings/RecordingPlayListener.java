package com.tallevel.voicechanger.recordings;

import com.tallevel.voicechanger.EffectEntry;
import com.tallevel.voicechanger.RecordingAdapter;

class RecordingPlayListener implements RecordingAdapter.ItemActionListener {
	final SavedRecordingsFragment owner;
	
	RecordingPlayListener(SavedRecordingsFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemAction(EffectEntry model) {
		// In picker mode the entry goes to the host; otherwise it becomes the target of the action
		// menu.
		if (owner.shownForResult) {
			if (owner.resultListener != null)
				owner.resultListener.onRecordingOpened(model);
		} else {
			owner.selectedRecording = model;
			owner.actionMenu.show();
		}
	}
}
