/*
 * Base activity that creates an ad manager bound to itself in onCreate and forwards configuration
 * changes, pause, resume and destroy to it. It also turns the show-ads setting, kids mode and the
 * consent state into an ad personalisation level. The manager is null until onCreate runs, so the
 * forwarding methods depend on that order.
 */
package com.tallevel.voicechanger.activities.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import lib.common.consent.ConsentManager;
import lib.common.consent.ConsentState;

import com.tallevel.voicechanger.AppFlags;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.ads.AdManager;
import com.tallevel.voicechanger.ads.AdsPersonalization;

public abstract class BaseActivity extends AppCompatActivity {
    protected AdManager delegate;

    public AdManager getAdManager() {
        return delegate;
    }

    /**
     * With ads off the result is DISABLED, and in kids mode it is DESIGNED_FOR_FAMILIES. Otherwise
     * UNKNOWN consent gives DISABLED, a yes gives PERSONALIZED and a no gives NOT_PERSONALZIED;
     * any other state falls through to DISABLED.
     */
    public AdsPersonalization getAdConsentStatus() {
        if (AppSettings.shouldShowAds(this)) {
            if (AppFlags.kidsMode)
                return AdsPersonalization.DESIGNED_FOR_FAMILIES;
            else {
                if (ConsentManager.getInstance().getConsentState() == ConsentState.UNKNOWN)
                    return AdsPersonalization.DISABLED;
                else if (ConsentManager.getInstance().getConsentState() == ConsentState.USER_SAID_YES)
                    return AdsPersonalization.PERSONALIZED;
                else if (ConsentManager.getInstance().getConsentState() == ConsentState.USER_SAID_NO)
                    return AdsPersonalization.NOT_PERSONALZIED;
            }
        }

        return AdsPersonalization.DISABLED;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The resources are refreshed with the new configuration before the ad manager is told
        // about it.
        getResources().updateConfiguration(newConfig, Resources.getSystem().getDisplayMetrics());

        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        delegate = new ActivityDelegate();

        delegate.onAttach(this);
    }

    @Override
    protected void onDestroy() {
        // The manager is destroyed before super.onDestroy and paused before super.onPause, while
        // on resume it is notified after super.onResume.
        delegate.destroy();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        delegate.onPause();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        delegate.onResume();
    }

    /**
     * Binds the ad manager to this activity by returning the enclosing instance.
     */
    public class ActivityDelegate extends AdManager {
        @Override
        public Activity getActivity() {
            return BaseActivity.this;
        }
    }
}
