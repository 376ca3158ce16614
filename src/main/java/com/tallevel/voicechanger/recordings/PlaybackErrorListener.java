/*
 * Error listener for the fragment's MediaPlayer that only logs the two error codes, and only when
 * AppFlags.debug is set.
 */
package com.tallevel.voicechanger.recordings;

import android.media.MediaPlayer;
import android.util.Log;

import com.tallevel.voicechanger.AppFlags;

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
	PlaybackErrorListener(SavedRecordingsFragment owner) {
		this.owner = owner;
	}
	
	final SavedRecordingsFragment owner;
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (AppFlags.debug)
			Log.e("VOICE_CHANGER", "Error in media player: " + what + " - " + extra);
		
		// Returning false tells MediaPlayer the error was not handled, so it then calls the
		// completion listener, which resets the playing row.
		return false;
	}
}
