/*
 * When the user finishes dragging a row's seek bar, flags the pending seek for SeekBarUpdater and,
 * only if the player is playing, seeks to the row's stored position.
 */
package com.tallevel.voicechanger.recordings;

import com.tallevel.voicechanger.RecordingEntry;
import com.tallevel.voicechanger.RecordingAdapter;

class SeekRequestListener implements RecordingAdapter.SeekCompletionListener {
	final SavedRecordingsFragment owner;
	
	SeekRequestListener(SavedRecordingsFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onSeekCompleted(RecordingEntry model) {
		owner.seekPending = true;
		if (owner.isPlayerPlaying())
			owner.mediaPlayer.seekTo(model.getPosition());
	}
}
