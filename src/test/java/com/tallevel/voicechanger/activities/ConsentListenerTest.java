/*
 * Checks the consent question MainActivity asks on first start. Accepting it keeps the screen open
 * and sets PERSONALIZED ads, and the status reads DESIGNED_FOR_FAMILIES while kids mode is on. A
 * second start asks nothing and keeps the earlier answer. Cancelling the question finishes the
 * screen and leaves ads DISABLED.
 */
package com.tallevel.voicechanger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.tallevel.voicechanger.AppFlags;
import com.tallevel.voicechanger.ads.AdManager;
import com.tallevel.voicechanger.ads.AdsPersonalization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentListenerTest {

    /**
     * Builds and sets up the screen, then idles the main looper so posted work, such as showing
     * the consent dialog, has run before the caller looks for it.
     */
    private static MainActivity startMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void firstStartAsksOnceAndTheYesIsKept() {
        MainActivity main = startMainScreen();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(question.isShowing());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(main.isFinishing());
        assertEquals(AdsPersonalization.PERSONALIZED, main.getAdConsentStatus());
        assertTrue(AdManager.isAdsEnabled());
        // AppFlags.kidsMode is static and outlives this test, so the finally block puts it back
        // even when the assertion fails.
        AppFlags.kidsMode = true;
        try {
            assertEquals(AdsPersonalization.DESIGNED_FOR_FAMILIES, main.getAdConsentStatus());
        } finally {
            AppFlags.kidsMode = false;
        }

        // The next start does not ask again
        MainActivity again = startMainScreen();
        // Had the second start asked again, its new dialog would be the latest one and would be
        // showing; the dialog found is the first one, already answered.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(again.isFinishing());
        assertEquals(AdsPersonalization.PERSONALIZED, again.getAdConsentStatus());
    }

    @Test
    public void dismissedQuestionClosesTheMainScreen() {
        MainActivity main = startMainScreen();
        // Cancelling backs out of the question without either button, and the screen treats that
        // as a refusal.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.isFinishing());
        assertEquals(AdsPersonalization.DISABLED, main.getAdConsentStatus());
    }
}
