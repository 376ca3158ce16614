/*
 * Runs when the user finishes seeking in an effect's row. It sets MainActivity's skip flag and
 * sends the item's progress to FMODService as the new play position. ProcessBroadcastReceiver
 * clears the flag when the next position broadcast arrives.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;

import com.tallevel.voicechanger.EffectItem;
import com.tallevel.voicechanger.EffectAdapter.SeekCompletionListener;
import com.tallevel.voicechanger.services.FMODService;

class SeekPositionListener implements SeekCompletionListener {
    final MainActivity activity;

    SeekPositionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeekCompleted(EffectItem pEffectItem) {
        // The next position broadcast is out of date after a seek, so it gets skipped
        this.activity.skipNextPositionUpdate = true;
        Intent intent = new Intent(this.activity, FMODService.class);
        intent.setAction("action.FMODService.setPlayPosition");
        intent.putExtra("extra.FMODService.position", pEffectItem.getProgress());
        // startService delivers the action whether the service is already running or has to be
        // started.
        this.activity.startService(intent);
    }
}
