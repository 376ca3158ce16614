/*
 * Starts a background cache-clearing task when a dialog button is pressed; the task reaches the
 * main activity through this listener's field.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

class ClearCacheListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ClearCacheListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ClearCacheTask(this).execute();
    }
}
