/*
 * Applies the owned-purchase inventory once the billing query ends: it clears the loading flag,
 * records whether the remove-ads SKU is owned, refreshes ad settings and ads, redraws the UI and
 * reopens the current mode.
 */
package com.tallevel.voicechanger.activities;

import android.util.Log;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.tallevel.voicechanger.AppFlags;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.ads.AdManager;
import com.specialeffects.voicechanger.R;

class InventoryListener2 implements IabHelper.QueryInventoryFinishedListener {
	final MainActivity activity;

	InventoryListener2(MainActivity act)
	{
		activity = act;
	}
	
    /** Listener that's called when we finish querying the items and subscriptions we own */
	@Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

		if (AppFlags.debug) Log.v("VOICE_CHANGER", "MainActivity -> onQueryInventoryFinished");

        // Cleared before the result check, so a failed query still ends the loading state.
        activity.inventoryLoading = false;

        if (result.isSuccess()) {
            if (activity.billingHelper != null) {

                AppSettings.storeAdsFlag(activity, inventory.hasPurchase(activity.getString(R.string.iab_sku_removeAds)));
                AdManager.setPersonalization(activity.getAdConsentStatus());
                activity.getAdManager().refreshAds();

                activity.refreshUi();

                // Passes true only when the activity's mode is 2.
                activity.openMode(activity.mode == 2);
            }
        }
    }
}
