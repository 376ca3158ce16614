package com.tallevel.voicechanger;

import android.widget.SeekBar;

/**
 * Moves the track position when the user releases the seek bar. Dragging itself does nothing, so
 * playback jumps only once.
 */
class TrackSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final RecordingAdapter adapter;
    final RecordingEntry track;
    TrackSeekListener(RecordingAdapter adapter, RecordingEntry track) {
        this.adapter = adapter;
        this.track = track;
    }

    public void onProgressChanged(SeekBar bar, int process, boolean user) {
    }

    public void onStartTrackingTouch(SeekBar bar) {
        // Stops getView from overwriting the thumb while the user drags it.
        this.adapter.seeking = true;
    }

    public void onStopTrackingTouch(SeekBar bar) {
        this.adapter.seeking = false;
        // A max of 0 would divide by zero below, so no seek is reported then.
        if (this.adapter.seekListener != null && bar.getMax() > 0) {
            // Maps the bar back to the track scale and clamps to getDuration(). For example, 25 of
            // 100 on a duration of 2000 gives 500.
            this.track.setPosition(Math.min(track.getDuration(), (int)((float) track.getDuration() * bar.getProgress() / bar.getMax())));
            this.adapter.seekListener.onSeekCompleted(track);
        }
        return;
    }
}
