/*
 * Preference-screen counterpart of the base activity. It builds a private ad manager bound to
 * itself in onCreate and forwards configuration changes, pause, resume and destroy to it in the
 * same order. Unlike the base activity, it offers no getter for the manager and no consent
 * mapping.
 */
package com.tallevel.voicechanger.activities.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.tallevel.voicechanger.ads.AdManager;

public abstract class BasePreferenceActivity extends AppCompatPreferenceActivity
{
    protected AdManager delegate;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        getResources().updateConfiguration(newConfig, Resources.getSystem().getDisplayMetrics());

        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so the AppCompat delegate is ready before the ad manager is
        // created.
        super.onCreate(savedInstanceState);

        delegate = new PreferenceDelegate();

        delegate.onAttach(this);
    }

    @Override
    protected void onDestroy() {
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

    private class PreferenceDelegate extends AdManager {
        @Override
        protected Activity getActivity() {
            return BasePreferenceActivity.this;
        }
    }
}
