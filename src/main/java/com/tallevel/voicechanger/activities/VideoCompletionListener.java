/*
 * When playback ends, moves the video back to 100 ms, the same point VideoPreparedListener uses,
 * and hides the activity's media controller.
 */
package com.tallevel.voicechanger.activities;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoActivity activity;

    VideoCompletionListener(VideoActivity videoActivity) {
        this.activity = videoActivity;
    }

    @Override
    public void onCompletion(MediaPlayer pMediaPlayer) {
        this.activity.videoView.seekTo(100);
        this.activity.mediaController.hide();
    }
}
