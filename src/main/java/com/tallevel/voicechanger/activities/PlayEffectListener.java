/*
 * Handles a tap on an effect item by making it the activity's playing effect and asking the FMOD
 * service to play that effect. Any previously playing item is stopped and its row redrawn before
 * the new item is started and redrawn, so the old row no longer shows as playing.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;

import com.tallevel.voicechanger.EffectAdapter;
import com.tallevel.voicechanger.EffectItem;
import com.tallevel.voicechanger.services.FMODService;
import com.tallevel.voicechanger.util.DialogHelper;

class PlayEffectListener implements EffectAdapter.ItemClickListener {
    final MainActivity activity;

    PlayEffectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClicked(EffectItem effectItem) {
        if (activity.playingEffect != null) {
            activity.playingEffect.stop();
            DialogHelper.refreshItemView(activity.effectsListView, activity.playingEffect);
        }

        activity.playingEffect = effectItem;
        activity.playingEffect.start();
        DialogHelper.refreshItemView(activity.effectsListView, activity.playingEffect);

        // The service receives effectItem.getEffectId() as the effect to play.
        Intent i = new Intent(activity, FMODService.class);
        i.setAction("action.FMODService.play");
        i.putExtra("extra.FMODService.effect", effectItem.getEffectId());

        // startService delivers this intent even when the service is already running, so each tap
        // reaches it.
        activity.startService(i);
    }
}
