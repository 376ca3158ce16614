/*
 * Dialog button handler that pauses the video if it is playing, then starts DeleteVideoTask, which
 * closes VideoActivity once the file is deleted.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

class VideoDeleteClickListener implements DialogInterface.OnClickListener {
    final VideoActivity activity;

    VideoDeleteClickListener(VideoActivity videoActivity) {
        this.activity = videoActivity;
    }

    @Override
    public void onClick(DialogInterface pDialog, int which) {
        if (this.activity.videoView.isPlaying()) {
            this.activity.videoView.pause();
        }
        new DeleteVideoTask(this).execute();
    }
}
