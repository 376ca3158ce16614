/*
 * Touch listener that consumes every touch by returning true, so the view it is attached to never
 * receives them.
 */
package com.tallevel.voicechanger.activities;

import android.view.MotionEvent;
import android.view.View;

class VideoTouchBlocker implements View.OnTouchListener {
    final VideoActivity activity;

    VideoTouchBlocker(VideoActivity videoActivity) {
        this.activity = videoActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
