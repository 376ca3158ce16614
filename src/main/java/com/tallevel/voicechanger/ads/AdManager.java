package com.tallevel.voicechanger.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tallevel.voicechanger.AppFlags;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.util.DialogHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Per-screen ad controller. onAttach must run before any method that uses handler, because handler
 * is created there.
 */
public abstract class AdManager {
    /**
     * Static and shared by every manager; until it is set, nothing loads.
     */
    private static AdsPersonalization personalization = AdsPersonalization.DISABLED;
    private boolean mobileAdsInitialized = false;
    private AdView banner;
    private String rewardedUnitId;
    private AdListener bannerListener = new BannerAdListener(this);
    private RewardedVideoAd rewardedAd;
    Handler handler;
    /**
     * Delay in milliseconds before retrying a failed interstitial load: 15 s in kids mode, 1 s
     * otherwise.
     */
    final static int retryDelay = AppFlags.kidsMode ? 15000 : 1000;
    /**
     * Static, so the two-minute spacing between interstitials applies across all screens.
     */
    static private Long lastInterstitialTime;
    Runnable interstitialRetry = new InterstitialRetry(this);
    String interstitialUnitId;
    InterstitialAd interstitialAd;
    private Integer interstitialOrientation;
    private AdListener interstitialListener = new InterstitialAdListener(this);
    Runnable interstitialCallback;
    private AdBanner bannerConfig;
    boolean paused;
    View bannerExtraView;
    boolean rewardedLoading;
    RewardLoadCallback rewardCallback;
    private RewardedVideoAdListener rewardedListener = new RewardedAdListener(this);
    boolean interstitialShowing;
    Runnable rewardedCallback;

    // Get whatever is needed to get an activity context
    abstract protected Activity getActivity();

    /**
     * Disables the displaying of an interstitial ad
     */
    public void clearInterstitialUnitId() {
        // A loaded ad may remain, but showInterstitial refuses to show it once the ID is null.
        interstitialUnitId = null;
        handler.removeCallbacks(interstitialRetry);
    }

    /**
     * Get if ads are enabled
     *
     * @return True if ads are shown
     */
    public static boolean isAdsEnabled() {
        return personalization != AdsPersonalization.DISABLED;
    }

    /**
     * Destroys the banner and the rewarded video ad
     */
    public void destroy() {
        if(banner != null) {
            banner.destroy();
        }
        if(rewardedAd != null) {
            rewardedAd.destroy(getActivity());
        }
        // Dropped so that a later close does not run a callback for a destroyed screen.
        interstitialCallback = null;
    }

    /**
     * Reset the personalization of ads
     *
     * @param personalization The personalization of ads
     */
    public static void resetPersonalization(AdsPersonalization personalization) {
        AdManager.personalization = personalization;
        // The interval is also reset, so the next loaded interstitial can show immediately.
        AdManager.lastInterstitialTime = null;
    }

    /**
     * Pause the ads (if needed)
     */
    public void onPause() {
        // While paused, failed interstitial loads are not retried.
        this.paused = true;

        if (banner != null) {
            banner.pause();
        }
        if(rewardedAd != null) {
            rewardedAd.pause(getActivity());
        }
        handler.removeCallbacks(interstitialRetry);
    }

    /**
     * Resume previously paused ads
     */
    public void onResume() {
        this.paused = false;

        if (banner != null) {
            banner.resume();
        }
        if(rewardedAd != null) {
            rewardedAd.resume(getActivity());
        }
        // Reloads whatever was skipped or dropped while paused.
        refreshAds();
    }

    /**
     * Refresh which ads are used to show
     */
    public void refreshAds() {
        if(AppFlags.debug) Log.v("VOICE_CHANGER", (isAdsEnabled() ? "AdmobAds -> Ads enabled " : "AdmobAds -> Ads disabled ") + getActivity().getLocalClassName());

        // Runs once per attach, because onAttach resets mobileAdsInitialized.
        if(personalization != AdsPersonalization.DISABLED && !this.mobileAdsInitialized) {
            MobileAds.initialize(getActivity(), getActivity().getString(R.string.gdpr));
            this.mobileAdsInitialized = true;
        }

        updateBannerVisibility();
        maybeLoadInterstitial();
        maybeLoadRewarded();
    }

    /**
     * Get if the rewarded video ad is properly configured to be shown
     *
     * @return True if the rewarded video ad is properly configured
     */
    public boolean isRewardedConfigured() {
        return isAdsEnabled() && rewardedUnitId != null;
    }

    /**
     * Shows a rewarded video
     * @param rewardedCallback It is called when the user is rewarded
     */
    public void showRewardedVideo(Runnable rewardedCallback) {
        // Returns silently; unlike showInterstitial, the callback is never run when nothing is
        // shown.
        if(!isAdsEnabled() || rewardedUnitId == null) {
            return;
        }

        if(AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> Trying to show rewarded video ad... " + getActivity().getLocalClassName());

        // Display rewarded video
        if(rewardedAd != null && rewardedAd.isLoaded()) {
            this.rewardedCallback = rewardedCallback;
            rewardedAd.show();
            if(AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> Rewarded video ad shown " + getActivity().getLocalClassName());
        } else {
            if(AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> Rewarded video ad not loaded " + getActivity().getLocalClassName());
        }
    }

    /**
     * Set the personalization of ads
     *
     * @param personalization The personalization of ads
     */
    public static void setPersonalization(AdsPersonalization personalization) {
        if(AppFlags.debug) Log.v("VOICE_CHANGER", "AdMobAds -> setAdsEnabled: " + personalization.toString());

        // Unlike resetPersonalization, this keeps the interval timer and does not refresh ads;
        // refreshAds has to be called.
        AdManager.personalization = personalization;
    }

    /**
     * Update state when attached to an activity
     *
     * @param activity The activity context in where ads are shown
     */
    public void onAttach(Activity activity) {
        this.mobileAdsInitialized = false;
        handler = new Handler();
    }

    /**
     * Update state when the configuration changes
     *
     * @param newConfig The new configuration
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if(AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> onCofigurationChanged " + getActivity().getLocalClassName());

        if (banner != null) {
            if(AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> Recreating banner... " + getActivity().getLocalClassName());

            ((ViewGroup) banner.getParent()).removeView(banner);
            banner.destroy();
            createBanner();
        }
        // Also reloads the interstitial if the orientation changed.
        refreshAds();
    }

    /**
     * Set the rewarded video unit ID used to enable and disable the rewarded video
     *
     * @param unitId Rewarded video unit ID. Set it to null for disabling
     */
    public void setRewardedUnitId(String unitId) {
        this.rewardedUnitId = unitId;

        maybeLoadRewarded();
    }

    private void maybeLoadRewarded() {
        if(isAdsEnabled() && rewardedUnitId != null && isWifiConnected()) {
            loadRewardedVideo(null);
        }
    }

    /**
     * Clear the callback used to notify result of loading the reward video operation
     */
    public void clearRewardCallback() {
        rewardCallback = null;
    }

    /**
     * Load a rewarded video ad
     */
    public void loadRewardedVideo(RewardLoadCallback rewardCallback) {
        if(!isAdsEnabled() || rewardedUnitId == null) {
            return;
        }

        if(rewardedAd != null && rewardedAd.isLoaded()) {
            if(AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> Rewarded video was already loaded...");
            // An older stored callback is dropped unanswered and the new caller is answered
            // immediately.
            this.rewardCallback = null;
            if(rewardCallback != null) {
                rewardCallback.onLoadResult(true);
            }
            return;
        }

        // Replaces any earlier callback, which will then never be called.
        this.rewardCallback = rewardCallback;

        // Created once and reused for the manager's lifetime.
        if(rewardedAd == null) {
            rewardedAd = MobileAds.getRewardedVideoAdInstance(getActivity());
            rewardedAd.setRewardedVideoAdListener(rewardedListener);
        }
        // Prevents a second request while one is in flight; the new callback still receives that
        // request's result.
        if (!rewardedLoading) {
            rewardedAd.loadAd(rewardedUnitId, buildAdRequest());
            rewardedLoading = true;
            if (AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> Loading rewarded video...");
        }
    }

    /**
     * Configure the banner ad
     * @param bannerConfig The banner configuration
     */
    public void setBannerConfig(AdBanner bannerConfig) {
        this.bannerConfig = bannerConfig;
        if(this.bannerConfig != null) {
            createBanner();
        }
    }

    /**
     * Create banner ad
     */
    private void createBanner() {
        if(bannerConfig != null) {
            Activity activity = getActivity();

            bannerConfig.adContainer.removeAllViews();
            banner = (AdView)LayoutInflater.from(activity).inflate(bannerConfig.bannerLayoutId, null);
            banner.setAdListener(bannerListener);
            bannerConfig.adContainer.addView(banner);

            // A layout ID of 0 or less means no extra view.
            if(bannerConfig.extraViewLayoutId > 0) {
                bannerExtraView = LayoutInflater.from(activity).inflate(bannerConfig.extraViewLayoutId, null);
                // Starts hidden; BannerAdListener shows it only after a failed load.
                bannerExtraView.setVisibility(View.GONE);
                bannerExtraView.setOnClickListener(bannerConfig.extraViewClickListener);

                // Sized to the screen width and the same height showBanner gives the ad container.
                bannerConfig.adContainer.addView(bannerExtraView, new ViewGroup.LayoutParams(DialogHelper.getDisplayMetrics(activity).widthPixels, AdSize.SMART_BANNER.getHeightInPixels(activity)));
            }
        }
    }

    /**
     * Set the interstitial unit ID used to enable and disable the interstitial ad
     *
     * @param unitId Interstitial unit ID. Set it to null for disabling
     */
    public void setInterstitialUnitId(String unitId) {
        this.interstitialUnitId = unitId;

        maybeLoadInterstitial();
    }

    /**
     * Show the interstitial ad (if loaded)
     * @param callback Called when the interstitial ad is closed or could not be shown
     * @return true if the interstitial ad could be shown, false otherwise
     */
    public boolean showInterstitial(Runnable callback) {
        // The callback always runs exactly once: immediately on every failure path, or after the
        // ad closes.
        if(!isAdsEnabled() || interstitialUnitId == null) {
            if(callback != null) {
                callback.run();
            }
            return false;
        }

        if(AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> Trying to show interstitial ad... " + getActivity().getLocalClassName());

        if(interstitialAd != null && interstitialAd.isLoaded()) {
            // At most one interstitial every two minutes; after a show at time T ms, the next is
            // allowed at T + 120000.
            if((lastInterstitialTime == null || System.currentTimeMillis() >= lastInterstitialTime + (DateUtils.MINUTE_IN_MILLIS * 2))) {
                lastInterstitialTime = System.currentTimeMillis();

                interstitialAd.show();
                interstitialCallback = callback;

                if(AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> Interstitial ad shown " + getActivity().getLocalClassName());

                interstitialShowing = true;

                return true;
            } else {
                if(AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> It's too early to show an interstitial " + getActivity().getLocalClassName());
            }
        } else {
            if(AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> Interstitial ad not loaded " + getActivity().getLocalClassName());
        }

        if(callback != null) {
            callback.run();
        }

        return false;
    }

    /**
     * Shows the interstitial ad if it is already loaded
     */
    public boolean tryShowInterstitial() {
        return showInterstitial(null);
    }

    /**
     * Retries showing the interstitial after returning to the screen; does nothing once the
     * interstitial was cancelled (its unit ID cleared)
     */
    public void retryShowInterstitialIfNotCancelled() {
        tryShowInterstitial();
    }

    /**
     * Turns ads off when the stored purchase state says they were removed, and refreshes them
     */
    public void updatePurchaseState() {
        if(!AppSettings.shouldShowAds(getActivity())) {
            setPersonalization(AdsPersonalization.DISABLED);
        }
        refreshAds();
    }

    /**
     * Set the title of the screen showing the ads
     *
     * @param title The new title
     */
    public void setTitle(String title) {
        getActivity().setTitle(title);
    }

    /**
     * Load the interstitial ad
     */
    final void loadInterstitial() {
        // Any pending retry is cancelled, since this call replaces it.
        handler.removeCallbacks(interstitialRetry);

        // An ad that is currently showing is never replaced.
        if(!isAdsEnabled() || interstitialUnitId == null || interstitialShowing) {
            return;
        }

        int currentOrientation = getActivity().getResources().getConfiguration().orientation;
        // The current ad is kept only while the orientation it was requested in still matches;
        // otherwise a new one is requested.
        if(interstitialOrientation != null && currentOrientation == interstitialOrientation && interstitialAd != null && (interstitialAd.isLoaded() || interstitialAd.isLoading())) {
            return;
        }

        if(interstitialAd != null) {
            // Detached so that callbacks from the discarded ad no longer reach this manager.
            interstitialAd.setAdListener(null);
        }

        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(interstitialUnitId);
        interstitialAd.setAdListener(interstitialListener);
        interstitialAd.loadAd(buildAdRequest());
        interstitialOrientation = currentOrientation;

        if(AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> Loading interstitial ad (" + currentOrientation + ")... " + getActivity().getLocalClassName());
    }

    /**
     * Update the visibility of the banner ad according to the current state
     */
    private void updateBannerVisibility() {
        if(isAdsEnabled()) {
            showBanner();
        } else {
            hideAds();
        }
    }

    /**
     * Perform interstitial ad loading if needed
     */
    private void maybeLoadInterstitial() {
        if(isAdsEnabled()) {
            loadInterstitial();
        }
    }

    /**
     * Create an ad request
     */
    private AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // PERSONALIZED and DISABLED send a request without extras.
        if (personalization == AdsPersonalization.NOT_PERSONALZIED) {
            // Request non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        } else if (personalization ==  AdsPersonalization.DESIGNED_FOR_FAMILIES) {
            // Request ads designed for families
            Bundle extras = new Bundle();
            extras.putBoolean("is_designed_for_families", true);
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            builder.tagForChildDirectedTreatment(true);
        }

        // These identifiers are added only in debug builds.
        if(AppFlags.debug) {
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            builder.addTestDevice("83ED633520614DB255152BDCA48D3664");
            builder.addTestDevice("68E738F791F23F3FDB9A21CAB0107CAE");
            builder.addTestDevice("B3FB01401548DB331B4DE0CAA43FD1C4");
            builder.addTestDevice("1BBEAAC661929A7B154ADC2883994CF1");
            builder.addTestDevice("9EEE70D3C6BD29DCB1DFE4C295D2C430");
            builder.addTestDevice("46FE666023D4A42CBBAA0CC287FF84BD");
            builder.addTestDevice("FA13FFBA3D7CC29008CA91BBE1DE31F9");
            builder.addTestDevice("255ADBFBA43AE2AC8ABF2A9038368F40");
            builder.addTestDevice("BAD70A01BEBFFEBEB9DEE4FD8DB98EFC");
        }

        return builder.build();
    }

    /**
     * Check WiFi connection
     * @return True if there is a WiFi connection
     */
    final boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        // A connecting network counts as connected; no active network means false.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            return false;
        }

        return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Show and load the banner ad if configured
     */
    private void showBanner() {
        if(bannerConfig != null && bannerConfig.adsOnlyView != null && bannerConfig.adsOnlyView.getVisibility() != View.VISIBLE) {
            bannerConfig.adsOnlyView.setVisibility(View.VISIBLE);
        }

        if(bannerConfig != null && bannerConfig.adContainer != null) {
            bannerConfig.adContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AdSize.SMART_BANNER.getHeightInPixels(getActivity())));
        }

        // A load is requested only when the banner changes to visible, so repeated refreshAds
        // calls do not re-request.
        if (banner != null && banner.getVisibility() != View.VISIBLE) {
            banner.setVisibility(View.VISIBLE);
            banner.loadAd(buildAdRequest());
            if(AppFlags.debug) Log.v("VOICE_CHANGER", "AdmobAds -> Loading banner ad... " + getActivity().getLocalClassName());
        }
    }

    /**
     * Hide any ad which is visible
     */
    private void hideAds() {
        if(bannerConfig != null && bannerConfig.adContainer != null) {
            // The fixed ad height is dropped so the container collapses to its content.
            bannerConfig.adContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        if(bannerConfig != null && bannerConfig.adsOnlyView != null && bannerConfig.adsOnlyView.getVisibility() != View.GONE) {
            bannerConfig.adsOnlyView.setVisibility(View.GONE);
        }
        if(banner != null && banner.getVisibility() != View.GONE) {
            banner.setVisibility(View.GONE);
        }
        if(bannerExtraView != null && bannerExtraView.getVisibility() != View.GONE) {
            bannerExtraView.setVisibility(View.GONE);
        }
    }
}
