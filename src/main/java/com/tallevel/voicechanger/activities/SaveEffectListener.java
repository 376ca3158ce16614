/*
 * Saves the recording with the tapped effect as audio through the FMOD service when storage
 * permission is held. Otherwise it stores the effect id on the activity and asks for permission.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;

import com.tallevel.voicechanger.EffectAdapter;
import com.tallevel.voicechanger.EffectItem;
import com.tallevel.voicechanger.services.FMODService;

class SaveEffectListener implements EffectAdapter.ItemClickListener {
    final MainActivity activity;

    SaveEffectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClicked(EffectItem effectItem) {
        if (activity.storagePermissionGranted) {
            Intent i = new Intent(activity, FMODService.class);
            i.setAction("action.FMODService.saveAsAudio");
            i.putExtra("extra.FMODService.effect", effectItem.getEffectId());
            // pendingAction 1 marks this as an audio save before the service starts.
            activity.pendingAction = 1;
            activity.showProgressDialog();
            activity.startService(i);
        } else {
            // The effect id is kept on the activity so it is available after the permission
            // request returns.
            activity.pendingEffect = effectItem.getEffectId();
            activity.permissionRequester.request();
        }
    }
}
