package com.tallevel.voicechanger.activities;

import android.content.Context;
import android.view.View;
import android.widget.MediaController;

/**
 * Keeps the play button and the keep-screen-on flag (128) in step with the controller: shown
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
        this.activity.getWindow().clearFlags(128);
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);
        this.activity.playButton.setVisibility(View.GONE);
        this.activity.getWindow().addFlags(128);
    }
}
