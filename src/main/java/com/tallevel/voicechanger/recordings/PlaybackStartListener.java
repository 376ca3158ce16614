/*
 * Runs once a tapped recording is prepared: stores its duration on the entry, restarts the seek
 * bar update loop and starts playback.
 */
package com.tallevel.voicechanger.recordings;

import android.media.MediaPlayer;

import com.tallevel.voicechanger.RecordingEntry;

class PlaybackStartListener implements MediaPlayer.OnPreparedListener {
	PlaybackStartListener(PlayClickListener owner, RecordingEntry recording) {
		this.owner = owner;
		this.recording = recording;
	}

	final RecordingEntry recording;
	final PlayClickListener owner;
	@Override
	public void onPrepared(MediaPlayer mp) {
		recording.setDuration(mp.getDuration());
        
		// Removing before posting keeps a single update loop running; the first tick comes 33 ms
		// later.
		owner.owner.handler.removeCallbacks(owner.owner.seekBarUpdater);
		owner.owner.handler.postDelayed(owner.owner.seekBarUpdater, 33);
		mp.start();
	}
}
