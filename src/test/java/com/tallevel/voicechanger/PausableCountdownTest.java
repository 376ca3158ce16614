/*
 * Checks that a paused PausableCountdown does not finish while paused and, once resumed, finishes
 * after the time that was left at its last tick.
 */
package com.tallevel.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PausableCountdownTest {

    @Test
    public void pausedCountdownResumedLaterFinishesAfterTheRemainingTime() {
        // -1 marks that onFinish has not run yet.
        final long[] finishedAt = {-1};
        PausableCountdown countdown = new PausableCountdown(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                finishedAt[0] = SystemClock.elapsedRealtime();
            }
        };
        ShadowLooper main = shadowOf(Looper.getMainLooper());

        countdown.start();
        // Pausing 3.5 s in falls half a second after the tick at 3 s.
        main.idleFor(3500, TimeUnit.MILLISECONDS);
        countdown.pause();
        assertTrue(countdown.isPaused());
        main.idleFor(60, TimeUnit.SECONDS);
        assertEquals(-1, finishedAt[0]);

        // The last tick (at 3 s) left 7 s
        long resumedAt = SystemClock.elapsedRealtime();
        countdown.resume();
        main.idleFor(20, TimeUnit.SECONDS);
        // Counting from the pause itself would give 6500 ms; the 50 ms tolerance tells the two
        // apart.
        assertEquals(7000, finishedAt[0] - resumedAt, 50);
    }
}
