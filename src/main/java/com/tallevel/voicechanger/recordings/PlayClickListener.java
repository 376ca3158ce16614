/*
 * Starts playback of a tapped row. It clears the active state of any row already playing, asks the
 * fragment to prepare the file asynchronously, and marks the new row active.
 */
package com.tallevel.voicechanger.recordings;

import com.tallevel.voicechanger.RecordingEntry;
import com.tallevel.voicechanger.RecordingAdapter;
import com.tallevel.voicechanger.util.DialogHelper;

class PlayClickListener implements RecordingAdapter.ItemActionListener {
	PlayClickListener(SavedRecordingsFragment owner) {
		this.owner = owner;
	}
	
	final SavedRecordingsFragment owner;
	@Override
	public void onItemAction(final RecordingEntry recording) {
		if (owner.playingRecording != null) {
			owner.playingRecording.deactivate();
			DialogHelper.refreshItemView(owner.listView, owner.playingRecording);
			owner.playingRecording = null;
		}
		
		owner.preparePlayback(recording.getKey(), new PlaybackStartListener(this, recording));
		// preparePlayback clears preparing when setDataSource or prepareAsync throws, so a row is
		// marked active only when asynchronous preparation actually began.
		if (owner.preparing) {
			owner.playingRecording = recording;
        	owner.playingRecording.activate();
        	DialogHelper.refreshItemView(owner.listView, owner.playingRecording);
		}
	}
}
