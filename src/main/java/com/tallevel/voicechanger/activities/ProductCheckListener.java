/*
 * Receives the consent manager's status after a remove-ads click and shows an already-purchased
 * message for any state other than UNKNOWN; UNKNOWN shows nothing.
 */
package com.tallevel.voicechanger.activities;

import lib.common.consent.ConsentManager;
import lib.common.consent.ConsentState;
import com.tallevel.voicechanger.util.DialogHelper;
import com.specialeffects.voicechanger.R;

class ProductCheckListener implements ConsentManager.ConsentCallback {

    final RemoveAdsClickListener owner;

    ProductCheckListener(RemoveAdsClickListener o) {
        owner = o;
    }

    @Override
    public void onProductResult(ConsentState adsStatus) {
        if (adsStatus != ConsentState.UNKNOWN) {
            DialogHelper.createMessageDialogWithResId(owner.activity, null, R.string.msg_already_purchased).show();
        }
    }
}
