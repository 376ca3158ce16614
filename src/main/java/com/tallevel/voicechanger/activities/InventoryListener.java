package com.tallevel.voicechanger.activities;

/**
 * Comprueba si la eliminación de anuncios fue comprada
 */
class InventoryListener implements com.android.vending.billing.util.e_2.c_2 {

    final MainActivity activity;

    InventoryListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void a(com.android.vending.billing.util.f_2 result) {
        // The flag is stored on every result. Ads are only removed when it is true; a false result
        // does not restore them.
        activity.removeAdsPurchased = result.b();

        // Remove ads when purchased
        if(activity.removeAdsPurchased){
            activity.removeAds();
        }
    }

}
