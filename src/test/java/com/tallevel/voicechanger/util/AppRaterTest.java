/*
 * Robolectric test for the rate prompt on the main screen. It counts launches by building
 * MainActivity repeatedly and detects the prompt as a newly shown dialog that contains a checkbox
 * view. The first-launch time is written straight into the "apprater" preferences, so the two-day
 * condition can be met without waiting.
 */
package com.tallevel.voicechanger.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.specialeffects.voicechanger.R;
import com.tallevel.voicechanger.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    /** Starts the main screen and tells whether that start showed the rate prompt. */
    private static boolean launchShowsRatePrompt() {
        int before = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Only dialogs shown during this launch are checked, so a prompt from an earlier launch
        // cannot count.
        for (Dialog dialog : shown.subList(before, shown.size())) {
            if (dialog.isShowing() && dialog.findViewById(R.id.checkbox) != null) {
                return true;
            }
        }
        return false;
    }

    private static void setFirstLaunch(long time) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().putLong("date_firstlaunch", time).commit();
    }

    @Test
    public void promptComesOnTheSeventhLaunchTwoDaysAfterTheFirst() {
        assertFalse(launchShowsRatePrompt());
        // 2 × 24 × 60 × 60 × 1000 = 172800000 ms, plus one more minute, puts the first launch just
        // past two days ago.
        setFirstLaunch(System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L - 60000);
        for (int launch = 2; launch <= 6; launch++) {
            assertFalse("launch " + launch, launchShowsRatePrompt());
        }
        // The seventh launch meets both the launch count and the two-day age, so the prompt must
        // appear.
        assertTrue(launchShowsRatePrompt());

        // Less than two days after the first launch: no prompt
        setFirstLaunch(System.currentTimeMillis() - 60000);
        // The eighth launch passes the count but not the age.
        assertFalse(launchShowsRatePrompt());
    }
}
