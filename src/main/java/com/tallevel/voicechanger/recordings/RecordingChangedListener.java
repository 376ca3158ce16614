package com.tallevel.voicechanger.recordings;

import com.tallevel.voicechanger.EffectEntry;
import com.tallevel.voicechanger.RecordingAdapter;

class RecordingChangedListener implements RecordingAdapter.ItemActionListener {
	final SavedRecordingsFragment owner;
	
	RecordingChangedListener(SavedRecordingsFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemAction(EffectEntry model) {
		// Stop requests are ignored while a prepare is pending.
		if (!owner.preparing)
			owner.stopPlayingRecording();
	}
}
