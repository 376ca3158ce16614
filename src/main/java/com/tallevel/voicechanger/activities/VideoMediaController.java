package com.tallevel.voicechanger.activities;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;

/**
 * Keeps the play button and the keep-screen-on flag in step with the controller: shown
 * controller hides the button and keeps the screen on.
 */
class VideoMediaController extends MediaController {
    final VideoActivity activity;

    VideoMediaController(VideoActivity videoActivity, Context context) {
        super(context);
        this.activity = videoActivity;
    }

    @Override
    public void hide() {
        super.hide();
        this.activity.playButton.setVisibility(View.VISIBLE);
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);
        this.activity.playButton.setVisibility(View.GONE);
        this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
