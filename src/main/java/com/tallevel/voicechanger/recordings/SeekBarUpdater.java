/*
 * Polls the MediaPlayer every 33 ms while it plays and copies its position onto the playing row,
 * redrawing that row. It stops rescheduling itself once the player is no longer playing.
 */
package com.tallevel.voicechanger.recordings;

import android.util.Log;

import com.tallevel.voicechanger.AppFlags;
import com.tallevel.voicechanger.util.DialogHelper;

class SeekBarUpdater implements Runnable {
	final SavedRecordingsFragment owner;
	
	SeekBarUpdater(SavedRecordingsFragment owner) {
		this.owner = owner;
	}
	
	@Override
    public void run() {
		// A pending user seek skips exactly one tick, so the player's old position can't overwrite
		// the position the user just chose.
		if (owner.seekPending) {
			owner.seekPending = false;
		} else if (owner.playingRecording != null && owner.isPlayerPlaying()) {
			if (AppFlags.debug)
				Log.v("VOICE_CHANGER","SavedRecordingsActivity -> mUpdateSeekBarRunnable: " + owner.mediaPlayer.getCurrentPosition());
			
			// The stored position only moves forward: a stored 1200 ms stays when the player
			// reports 1150 ms.
			if (owner.mediaPlayer.getCurrentPosition() > owner.playingRecording.getPosition()) {
				owner.playingRecording.setPosition(owner.mediaPlayer.getCurrentPosition());
				DialogHelper.refreshItemView(owner.listView, owner.playingRecording);
			}
		}
		
		if (owner.isPlayerPlaying())
			owner.handler.postDelayed(this, 33);
	}
}
