/*
 * Shows or hides the banner's fallback extra view as each banner load result arrives: a failed
 * load reveals it and a successful load hides it again. The container then shows either the ad or
 * the fallback, not both.
 */
package com.tallevel.voicechanger.ads;

import android.util.Log;
import android.view.View;

import com.tallevel.voicechanger.AppFlags;
import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {
    final AdManager manager;

    BannerAdListener(AdManager adManager) {
        manager = adManager;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        if (AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> Banner ad failed to load " + manager.getActivity().getLocalClassName());
        // The extra view exists only when the banner config supplied an extra layout. The
        // visibility check skips a redundant change when failures repeat.
        if(manager.bannerExtraView != null && manager.bannerExtraView.getVisibility() != View.VISIBLE) {
            manager.bannerExtraView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if (AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> Banner ad loaded " + manager.getActivity().getLocalClassName());
        if(manager.bannerExtraView != null && manager.bannerExtraView.getVisibility() != View.GONE) {
            manager.bannerExtraView.setVisibility(View.GONE);
        }
    }
}
