/*
 * Robolectric tests for how the main screen shows ads through AdManager. They cover the banner
 * slot in the unpaid case and callbacks that run at once when no interstitial or rewarded video is
 * loaded. They also cover a later start that requests the banner and shows a second child in the
 * slot after its load fails, and the paid state, which hides ads and leaves nothing locked. Each
 * test sets static flags before starting MainActivity, and the @After method resets them.
 */
package com.tallevel.voicechanger.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.util.IabHelper;
import com.google.android.gms.ads.AdSize;
import com.specialeffects.voicechanger.R;
import com.tallevel.voicechanger.AppFlags;
import com.tallevel.voicechanger.EffectRepository;
import com.tallevel.voicechanger.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @After
    public void unpaid() {
        // Static flags keep their values between tests in the same run, so both are reset to the
        // unpaid defaults.
        IabHelper.testPaid = false;
        AppFlags.showUpgradeButton = false;
    }

    /** Starts the main screen and answers the consent question with "yes". */
    private static MainActivity startMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On a first start the screen asks a consent question; accepting it and idling lets the ad
        // setup posted after the answer run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void bannerShowsWhileAdsAreOnAndNothingLoadedRunsCallbacksAtOnce() {
        MainActivity main = startMainScreen();

        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_container).getVisibility());
        ViewGroup slot = main.findViewById(R.id.ad_placeholder);
        // The slot's height is fixed to the smart banner's height in pixels for this screen's
        // metrics.
        assertEquals(AdSize.SMART_BANNER.getHeightInPixels(main), slot.getLayoutParams().height);
        assertEquals(View.VISIBLE, slot.getChildAt(0).getVisibility());

        // The interstitial never loads: its callback runs at once; a rewarded video is not shown
        final int[] runs = {0};
        assertFalse(main.getAdManager().showInterstitial(() -> runs[0]++));
        main.getAdManager().setRewardedUnitId("test-rewarded-unit");
        main.getAdManager().showRewardedVideo(() -> runs[0] += 10);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the interstitial callback ran: 1, not 11, because the rewarded callback adds 10 and
        // must not run when no video is shown.
        assertEquals(1, runs[0]);
    }

    @Test
    public void aLaterStartRequestsTheBannerAndItsFailedLoadOffersTheUnlockButton() {
        startMainScreen();
        // Set before the second start so that this start can offer the upgrade button when the
        // banner fails to load.
        AppFlags.showUpgradeButton = true;
        // Consent is answered now: this start asks no question.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup slot = main.findViewById(R.id.ad_placeholder);
        assertEquals(View.VISIBLE, slot.getChildAt(0).getVisibility());
        // Child 0 is the banner view and child 1 the button offered after the failed load; both
        // must be visible.
        assertEquals(View.VISIBLE, slot.getChildAt(1).getVisibility());
    }

    @Test
    public void paidRemoveAdsHidesTheBannerAndUnlocksEveryEffect() {
        IabHelper.testPaid = true;
        MainActivity main = startMainScreen();

        assertFalse(AdManager.isAdsEnabled());
        assertEquals(View.GONE, main.findViewById(R.id.ad_container).getVisibility());
        ViewGroup slot = main.findViewById(R.id.ad_placeholder);
        assertEquals(View.GONE, slot.getChildAt(0).getVisibility());
        // An empty list from getEffects means no effect is left locked.
        assertTrue(EffectRepository.getEffects(main).isEmpty());
    }
}
