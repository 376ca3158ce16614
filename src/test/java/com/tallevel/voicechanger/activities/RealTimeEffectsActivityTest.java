package com.tallevel.voicechanger.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RealTimeEffectsActivityTest {

    @Test
    public void resumeRunsTheEngineLoopAndPauseEndsIt() {
        // Not setup(): its visible() idles the looper, which the engine loop (re-posting itself
        // while running) never leaves empty.
        ActivityController<RealTimeEffectsActivity> controller =
                Robolectric.buildActivity(RealTimeEffectsActivity.class).create().start().resume();
        RealTimeEffectsActivity activity = controller.get();
        assertTrue(activity.running);
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());

        controller.pause();
        assertFalse(activity.running);
        // The loop is gone: idling ends, and the screen can resume again.
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume();
        assertTrue(activity.running);
        controller.pause();
    }
}
