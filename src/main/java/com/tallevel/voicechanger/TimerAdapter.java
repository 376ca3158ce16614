/*
 * Forwards CountDownTimer callbacks to a PausableCountdown.
 */
package com.tallevel.voicechanger;

import android.os.CountDownTimer;

class TimerAdapter extends CountDownTimer {
    final PausableCountdown owner;

    TimerAdapter(PausableCountdown pausableCountdown, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        owner = pausableCountdown;
    }

    @Override
    public void onFinish() {
        owner.onFinish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Stored before forwarding, so PausableCountdown.resume can restart from the last reported
        // time.
        owner.remaining = millisUntilFinished;
        owner.onTick(millisUntilFinished);
    }
}
