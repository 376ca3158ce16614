/*
 * When playback ends, or after an error whose listener returns false, clears the playing row's
 * active state, redraws it and forgets it so the next play starts clean.
 */
package com.tallevel.voicechanger.recordings;

import android.media.MediaPlayer;

import com.tallevel.voicechanger.util.DialogHelper;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final SavedRecordingsFragment owner;
	PlaybackCompletionListener(SavedRecordingsFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (owner.playingRecording != null) {
			owner.playingRecording.deactivate();
			DialogHelper.refreshItemView(owner.listView, owner.playingRecording);
			owner.playingRecording = null;
		}
	}
}
