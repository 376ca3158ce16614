/*
 * Drives the interstitial lifecycle for an AdManager. A failed load schedules a delayed retry on
 * the manager's handler. Closing the ad clears the shown instance, runs the pending callback once
 * and starts the next load.
 */
package com.tallevel.voicechanger.ads;

import android.util.Log;

import com.tallevel.voicechanger.AppFlags;
import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {
    final AdManager manager;

    InterstitialAdListener(AdManager adManager) {
        manager = adManager;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        if (AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> Interstitial ad failed to load " + manager.getActivity().getLocalClassName());

        // Retries only while ads stay enabled, a unit ID is set and the screen is not paused.
        // Removing first keeps at most one retry queued, delayed by retryDelay (1000 ms, or 15000
        // ms in kids mode).
        if(AdManager.isAdsEnabled() && manager.interstitialUnitId != null && !manager.paused) {
            manager.handler.removeCallbacks(manager.interstitialRetry);
            manager.handler.postDelayed(manager.interstitialRetry, AdManager.retryDelay);
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if (AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> Interstitial ad loaded " + manager.getActivity().getLocalClassName());
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> Interstitial ad closed " + manager.getActivity().getLocalClassName());
        // Clearing the ad and the showing flag first lets loadInterstitial below build a fresh
        // instance instead of returning early.
        manager.interstitialAd = null;
        manager.interstitialShowing = false;
        if(manager.interstitialCallback != null) {
            manager.interstitialCallback.run();
            manager.interstitialCallback = null;
        }
        manager.loadInterstitial();
    }
}
