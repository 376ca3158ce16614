/*
 * Once the video is prepared, shows the frame at 100 ms and attaches the activity's media
 * controller, anchored to the video view. The controller is therefore only wired up after the
 * video is ready.
 */
package com.tallevel.voicechanger.activities;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoActivity activity;

    VideoPreparedListener(VideoActivity videoActivity) {
        this.activity = videoActivity;
    }

    @Override
    public void onPrepared(MediaPlayer pMediaPlayer) {
        this.activity.videoView.seekTo(100);
        this.activity.videoView.setMediaController(this.activity.mediaController);
        this.activity.mediaController.setAnchorView(this.activity.videoView);
    }
}
