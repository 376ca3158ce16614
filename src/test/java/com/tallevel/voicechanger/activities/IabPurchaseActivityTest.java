/*
 * Runs IabPurchaseActivity through a remove-ads purchase, with the static IabHelper.testPaid
 * switch deciding whether billing succeeds. Each test then checks how the screen finished, the
 * toast, the ad setting and the count from EffectRepository.getEffects. An unpaid purchase leaves
 * five in that count, and a paid one leaves none.
 */
package com.tallevel.voicechanger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.util.IabHelper;
import com.specialeffects.voicechanger.R;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.EffectRepository;
import com.tallevel.voicechanger.ads.AdManager;
import com.tallevel.voicechanger.ads.AdsPersonalization;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IabPurchaseActivityTest {

    /**
     * testPaid is static, so it is reset after every test to keep a paid state from reaching the
     * next one.
     */
    @After
    public void unpaid() {
        IabHelper.testPaid = false;
    }

    /** Starts the purchase screen as the unlock chooser does and lets billing answer. */
    private static IabPurchaseActivity buyRemoveAds() {
        // The item extra names the remove-ads product, and the idle after setup lets the screen
        // finish before the caller asserts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IabPurchaseActivity.class)
                .putExtra("IabPurchaseActivity.extra.item", "IabPurchaseActivity.item.removeAds");
        IabPurchaseActivity activity = Robolectric.buildActivity(IabPurchaseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void unpaidPurchaseEndsCanceledWithTheErrorToast() {
        IabPurchaseActivity activity = buyRemoveAds();

        assertTrue(activity.isFinishing());
        // Without testPaid the purchase fails: the result is RESULT_CANCELED and the toast joins
        // msg_error and msg_try_again_later, each followed by a period.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.msg_error) + ". " + activity.getString(R.string.msg_try_again_later) + ".",
                ShadowToast.getTextOfLatestToast());
        assertTrue(AppSettings.shouldShowAds(activity));
        // Five effects stay in the repository's list while remove-ads is unpaid.
        assertEquals(5, EffectRepository.getEffects(activity).size());
    }

    @Test
    public void paidPurchaseTurnsAdsOffAndUnlocksEveryEffect() {
        IabHelper.testPaid = true;
        // Personalization is set to PERSONALIZED first, so the later isAdsEnabled check shows the
        // purchase itself turning ads off.
        AdManager.setPersonalization(AdsPersonalization.PERSONALIZED);
        IabPurchaseActivity activity = buyRemoveAds();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A successful purchase shows no toast at all.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(AppSettings.shouldShowAds(activity));
        assertFalse(AdManager.isAdsEnabled());
        assertTrue(EffectRepository.getEffects(activity).isEmpty());
    }
}
