/*
 * Listens for version changes reported by VersionManager and writes 2 under the "rrta"
 * shared-preference key.
 */
package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.util.SharedPrefs;
import com.tallevel.voicechanger.util.VersionManager;

/**
 * Cuando cambia la versión, actualiza la preferencia "rrta"
 */
class RatingCallback implements VersionManager.OnVersionChangedListener {

    final MainActivity activity;

    RatingCallback(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onVersionChanged(int oldVersion, int newVersion) {
        // Both version numbers are ignored, so every change, up or down, stores the same value.
        SharedPrefs.putInt(activity,"rrta",2);
    }

}
