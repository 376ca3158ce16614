package com.tallevel.voicechanger.activities;

/**
 * Comprueba si la eliminación de anuncios fue comprada
 */
class InventoryListener implements com.android.vending.billing.util.IabHelper.OnIabSetupFinishedListener {

    final MainActivity activity;

    InventoryListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onIabSetupFinished(com.android.vending.billing.util.IabResult result) {
        // The flag is stored on every result. Ads are only removed when it is true; a false result
        // does not restore them.
        activity.removeAdsPurchased = result.isSuccess();

        // Remove ads when purchased
        if(activity.removeAdsPurchased){
            activity.removeAds();
        }
    }

}
