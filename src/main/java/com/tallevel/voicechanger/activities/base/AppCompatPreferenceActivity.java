/*
 * Gives a framework PreferenceActivity AppCompat features by routing the action bar, menu
 * inflation, content views, title and lifecycle events to one AppCompatDelegate. The delegate is
 * created on first use and reused, so every forwarded call reaches the same instance. Subclasses
 * get getSupportActionBar and setSupportActionBar as on an AppCompatActivity.
 */
package com.tallevel.voicechanger.activities.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    private AppCompatDelegate appCompatDelegate;

    /**
     * Creates the delegate with no callback on first access, so calls made before onCreate still
     * get an instance.
     */
    private AppCompatDelegate ensureDelegate() {
        if (appCompatDelegate == null) {
            appCompatDelegate = AppCompatDelegate.create(this, null);
        }
        return appCompatDelegate;
    }

    public ActionBar getSupportActionBar() {
        return ensureDelegate().getSupportActionBar();
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        ensureDelegate().addContentView(view, params);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return ensureDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        ensureDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ensureDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory has to be installed before the delegate's onCreate and before
        // super.onCreate, so that views inflated during creation are AppCompat versions.
        ensureDelegate().installViewFactory();
        ensureDelegate().onCreate(savedInstanceState);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Teardown runs super first and then the delegate, the reverse of onCreate, where the
        // delegate is set up before super.
        super.onDestroy();
        ensureDelegate().onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ensureDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        ensureDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        ensureDelegate().onStop();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Copies title changes into the delegate so the AppCompat action bar shows the new title.
        ensureDelegate().setTitle(title);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Content views are routed through the delegate so they are placed inside AppCompat's
        // decor, together with its action bar area.
        ensureDelegate().setContentView(layoutResID);
    }

    public void setSupportActionBar(Toolbar toolbar) {
        ensureDelegate().setSupportActionBar(toolbar);
    }

    @Override
    public void setContentView(View view) {
        ensureDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        ensureDelegate().setContentView(view, params);
    }
}
