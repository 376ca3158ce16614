/*
 * Row action for stopping playback in the saved-recordings fragment; it only calls the fragment's
 * stopPlayingRecording, checked against the fragment's preparing flag.
 */
package com.tallevel.voicechanger.recordings;

import com.tallevel.voicechanger.RecordingEntry;
import com.tallevel.voicechanger.RecordingAdapter;

class StopClickListener implements RecordingAdapter.ItemActionListener {
	final SavedRecordingsFragment owner;
	
	StopClickListener(SavedRecordingsFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemAction(RecordingEntry model) {
		// Stop requests are ignored while a prepare is pending.
		if (!owner.preparing)
			owner.stopPlayingRecording();
	}
}
