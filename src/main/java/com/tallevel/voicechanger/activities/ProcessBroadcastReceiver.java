package com.tallevel.voicechanger.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.tallevel.voicechanger.AppFlags;
import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.util.DialogHelper;
import com.tallevel.voicechanger.util.RingtoneHelper;

/**
 * Handles FMODService broadcasts: sound length, play position and status, and after a stop it runs
 * the action waiting in pendingAction.
 */
class ProcessBroadcastReceiver extends BroadcastReceiver {
    final MainActivity activity;

    ProcessBroadcastReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("broadcast.FMODService.getSoundLength".equals(intent.getAction())) {
            // The extra key differs from the position key, so it must match the sender's exact
            // spelling.
            int intExtra = intent.getIntExtra("extra.FMOD.Service.soundLength", 0);
            if (AppFlags.debug) {
                Log.v("VOICE_CHANGER", "MainActivity -> mFMODServiceBroadcastReceiver -> sound length: " + intExtra);
            }
            if (this.activity.playingEffect != null) {
                this.activity.playingEffect.setLevel(intExtra);
            }
        } else if ("broadcast.FMODService.getPlayPosition".equals(intent.getAction())) {
            int intExtra = intent.getIntExtra("extra.FMODService.position", 0);
            // The flag is consumed by exactly one position broadcast, which is dropped.
            if (this.activity.skipNextPositionUpdate) {
                this.activity.skipNextPositionUpdate = false;
            } else if (this.activity.playingEffect != null) {
                this.activity.playingEffect.setProgress(intExtra);
                // The seek bar is rebound only if the item's row is currently visible in the list.
                View findItemView = DialogHelper.findItemView(this.activity.effectsListView, this.activity.playingEffect);
                if (findItemView != null) {
                    this.activity.effectsAdapter.bindSeekBar((SeekBar) findItemView.findViewById(R.id.progressBar), this.activity.playingEffect);
                }
            }
        } else if ("broadcast.FMODService.getStatus".equals(intent.getAction())) {
            int intExtra = intent.getIntExtra("extra.FMODService.status", 0);
            if (AppFlags.debug) {
                Log.v("VOICE_CHANGER", "MainActivity -> mFMODServiceBroadcastReceiver -> onReceive: " + intExtra);
            }
            // Status 0 stops the playing item and clears it; other statuses are only logged.
            if (intExtra == 0) {
                if (this.activity.playingEffect != null) {
                    this.activity.playingEffect.stop();
                    DialogHelper.refreshItemView(this.activity.effectsListView, this.activity.playingEffect);
                    this.activity.playingEffect = null;
                }
                // Playback finished: run the action that was waiting for it
                switch (this.activity.pendingAction) {
                    case 1:
                        new ExportRecordingTask(this).execute(new Void[0]);
                        return;
                    case 2:
                        // Kept on the activity, unlike the other tasks; VideoRecordingTask handles
                        // cancellation through isCancelled and onCancelled.
                        this.activity.videoTask = new VideoRecordingTask(this);
                        this.activity.videoTask.execute(new Void[0]);
                        return;
                    case 3:
                        new VoiceRecordingTask(this).execute(new Void[0]);
                        return;
                    case 4:
                    case 5:
                        // pendingAction 5 maps to mode 2 with the normal mp3 name; 4 maps to mode
                        // 1 with the raw mp3 name.
                        int i = this.activity.pendingAction == 5 ? 2 : 1;
                        RingtoneHelper.saveAsRingtone(this.activity, i, AppPaths.voiceMp3Path, i == 2 ? AppPaths.normalMp3Name : AppPaths.rawMp3Name, true, this.activity.getString(2131623976), this.activity.getString(2131623976), new ProcessResultHandler(this, i));
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
