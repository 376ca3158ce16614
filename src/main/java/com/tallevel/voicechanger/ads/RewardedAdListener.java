/*
 * Relays rewarded-video events back into AdManager. Load results clear its loading flag and answer
 * the pending load callback once. A granted reward runs the pending reward callback once, and
 * closing the video preloads another over WiFi. The other events only log in debug builds.
 */
package com.tallevel.voicechanger.ads;

import android.util.Log;

import com.tallevel.voicechanger.AppFlags;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

class RewardedAdListener implements RewardedVideoAdListener {
    final AdManager manager;

    RewardedAdListener(AdManager adManager) {
        super();
        manager = adManager;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        if (AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> onRewardedVideoAdClosed");
        // The WiFi check matches maybeLoadRewarded; passing null means nobody is told the result.
        if(manager.isWifiConnected()) {
            manager.loadRewardedVideo(null);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        if (AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        if (AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> onRewardedVideoAdLoaded");

        // Clearing the flag lets loadRewardedVideo issue a new request; while it is set, further
        // calls only replace the callback.
        manager.rewardedLoading = false;

        if(manager.rewardCallback != null) {
            manager.rewardCallback.onLoadResult(true);
            manager.rewardCallback = null;
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        if (AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> onRewardedVideoAdFailedToLoad");

        manager.rewardedLoading = false;

        // A failed load reports false and drops the callback, so a later request must supply a new
        // one.
        if(manager.rewardCallback != null) {
            manager.rewardCallback.onLoadResult(false);
            manager.rewardCallback = null;
        }
    }

    @Override
    public void onRewardedVideoStarted() {
        if (AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoCompleted() {
        if (AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> onRewardedVideoCompleted");
    }

    @Override
    public void onRewarded(RewardItem reward) {
        if (AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> onRewarded");
        // Clearing it after running grants one callback per reward; showRewardedVideo sets it
        // again before each show.
        if (manager.rewardedCallback != null) {
            manager.rewardedCallback.run();
            manager.rewardedCallback = null;
        }
    }
}
