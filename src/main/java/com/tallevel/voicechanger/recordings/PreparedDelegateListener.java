/*
 * Wraps a caller's prepared listener so the fragment's flags switch from preparing to prepared
 * before the caller runs; isPlayerPlaying depends on prepared being set. A null listener only
 * updates the flags.
 */
package com.tallevel.voicechanger.recordings;

import android.media.MediaPlayer;

class PreparedDelegateListener implements MediaPlayer.OnPreparedListener {
	PreparedDelegateListener(SavedRecordingsFragment owner, MediaPlayer.OnPreparedListener listener) {
		this.owner = owner;
		this.listener = listener;
	}
	
	final SavedRecordingsFragment owner;
	final MediaPlayer.OnPreparedListener listener;
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		owner.preparing = false;
		owner.prepared = true;

		if (listener != null)
			listener.onPrepared(mp);
	}
}
