/*
 * Handles the end of a billing purchase flow. A successful purchase whose SKU and developer
 * payload match the values the activity derives for its current item sets the activity result to
 * OK. For the remove-ads item it also stores the ads flag and disables ad personalization. The
 * activity finishes in every case.
 */
package com.tallevel.voicechanger.activities;

import android.app.Activity;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.ads.AdManager;
import com.tallevel.voicechanger.ads.AdsPersonalization;

class IabPurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {

    final IabPurchaseActivity activity;

    IabPurchaseFinishedListener(final IabPurchaseActivity act)
    {
        activity = act;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result,
                                      Purchase purchase) {

        if (result.isSuccess()) {
            // With no billing helper the purchase is not checked, and the activity finishes
            // without setting OK.
            if (activity.billingHelper != null) {
                if (purchase.getSku().equals(activity.getItemDescription(activity.item)) &&
                        purchase.getDeveloperPayload().equals(activity.getItemTitle(activity.item))) {

                    activity.setResult(Activity.RESULT_OK);

                    if ("IabPurchaseActivity.item.removeAds".equals(activity.item)) {
                        AppSettings.storeAdsFlag(activity, true);
                        AdManager.setPersonalization(AdsPersonalization.DISABLED);
                    }
                }
            }
        }

        activity.finish();
    }
}
