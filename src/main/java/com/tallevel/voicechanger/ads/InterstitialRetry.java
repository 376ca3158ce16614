/*
 * Posted after a failed interstitial load, it reloads the interstitial when the delay expires.
 */
package com.tallevel.voicechanger.ads;

class InterstitialRetry implements Runnable {
    final AdManager manager;

    InterstitialRetry(AdManager adManager) {
        manager = adManager;
    }

    @Override
    public void run() {
        manager.loadInterstitial();
    }
}
