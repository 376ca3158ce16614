/*
 * Applies the ad-consent outcome to the activity held by the DataTransferCallback. The loading
 * callbacks show and dismiss that activity's progress dialog. The result either closes the
 * activity or sets up ads and analytics before the activity handles its launch intent.
 */
package com.tallevel.voicechanger.activities;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.metadata.MetaData;

import lib.common.consent.ConsentManager;
import lib.common.consent.ConsentState;

import com.tallevel.voicechanger.ads.AdManager;
import com.tallevel.voicechanger.ads.AdsPersonalization;

/**
 * Recibe el resultado del consentimiento para los anuncios
 */
class ConsentListener implements ConsentManager.Listener {

    final DataTransferCallback holder;

    ConsentListener(DataTransferCallback holder){
        this.holder = holder;
    }

    @Override
    public void onHideLoading() {
        holder.activity.progressDialog.dismiss();
    }

    @Override
    public void onShowLoading() {
        holder.activity.progressDialog.show();
    }

    @Override
    public void onConsentResult(ConsentState consentState) {
        // An UNKNOWN result closes the activity, so neither ads nor the intent are handled without
        // a decision.
        if(consentState == ConsentState.UNKNOWN){
            holder.activity.finish();
        }else{
            AdManager.setPersonalization(holder.activity.getAdConsentStatus());
            holder.activity.getAdManager().refreshAds();

            if(holder.activity.getAdConsentStatus() == AdsPersonalization.PERSONALIZED) {
                // Set GDPR personalization to unity
                MetaData consentMetaData = new MetaData(holder.activity);
                consentMetaData.set("gdpr.consent", true);
                consentMetaData.commit();
            }

            // Analytics collection is on only for USER_SAID_YES; every other state that reaches
            // this branch turns it off.
            FirebaseAnalytics.getInstance(holder.activity).setAnalyticsCollectionEnabled(consentState == ConsentState.USER_SAID_YES);

            // Runs after ads are configured, so the intent is handled with personalization already
            // applied.
            holder.activity.handleIntent(holder.activity.getIntent());
        }
    }

    @Override
    public boolean shouldShowConsent() {
        return true;
    }
}
