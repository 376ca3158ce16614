/*
 * Delayed task that fades a row's glow background back to its first layer over 750 ms. The
 * instanceof check skips the fade if the row's background is no longer a transition when the task
 * runs.
 */
package com.tallevel.voicechanger;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

class ReverseTransitionTask implements Runnable {
    final RecordingAdapter adapter;
    final View itemView;
    ReverseTransitionTask(RecordingAdapter adapter, View itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
    }

    public void run() {
        Drawable bkgnd = this.itemView.getBackground();
        if ((bkgnd instanceof TransitionDrawable)) {
            ((TransitionDrawable)bkgnd).reverseTransition(750);
        }
        return;
    }
}
