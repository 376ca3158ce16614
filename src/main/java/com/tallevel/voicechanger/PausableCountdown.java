/*
 * Wraps CountDownTimer so that a countdown can be paused and resumed. Pausing cancels the current
 * timer, and resume builds a new one from the time left at the last tick, which TimerAdapter keeps
 * in remaining.
 */
package com.tallevel.voicechanger;

import android.os.CountDownTimer;

public abstract class PausableCountdown {

    private CountDownTimer timer;
    private boolean paused;
    private long interval;
    long remaining;

    public PausableCountdown(long millisInFuture, long countDownInterval) {
        configure(millisInFuture, countDownInterval);
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        timer.cancel();
        paused = true;
    }

    public void resume() {
        if (paused) {
            // A paused 10000 ms countdown whose last tick reported 6000 restarts as a new 6000 ms
            // timer with the same interval.
            configure(remaining, interval);
            timer.start();
            paused = false;
        }
    }

    public void start() {
        timer.start();
        paused = false;
    }

    public void cancel() {
        timer.cancel();
        paused = false;
    }

    private void configure(long millisInFuture, long countDownInterval) {
        remaining = millisInFuture;
        interval = countDownInterval;
        paused = false;
        timer = new TimerAdapter(this, remaining, countDownInterval);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
