/*
 * Stand-in for Google Mobile Ads' AdListener: the ad events a banner or interstitial reports.
 * No ad is ever served here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
