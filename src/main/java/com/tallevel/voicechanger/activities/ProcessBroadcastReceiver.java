/*
 * Receives FMODService broadcasts for MainActivity and keeps the playing effect's row, and any
 * follow-up work, in step with them. Sound-length and position broadcasts update the playing
 * EffectItem and its seek bar. A status of 0 stops and clears that item, then starts the work
 * chosen by MainActivity.pendingAction. Each started task, or ProcessResultHandler in the tone
 * cases, later dismisses the progress dialog and resets pendingAction to 0.
 */
package com.tallevel.voicechanger.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.util.Log;
import android.view.View;

import com.tallevel.voicechanger.AppFlags;
import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.util.DialogHelper;
import com.tallevel.voicechanger.util.RingtoneHelper;

class ProcessBroadcastReceiver extends BroadcastReceiver {
    final MainActivity activity;

    ProcessBroadcastReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("broadcast.FMODService.getSoundLength".equals(intent.getAction())) {
            // A missing extra reads as 0.
            int soundLength = intent.getIntExtra("extra.FMOD.Service.soundLength", 0);
            if (AppFlags.debug) {
                Log.v("VOICE_CHANGER", "MainActivity -> mFMODServiceBroadcastReceiver -> sound length: " + soundLength);
            }
            // A length can arrive while nothing is playing, in which case it is dropped.
            if (this.activity.playingEffect != null) {
                this.activity.playingEffect.setDuration(soundLength);
            }
        } else if ("broadcast.FMODService.getPlayPosition".equals(intent.getAction())) {
            int position = intent.getIntExtra("extra.FMODService.position", 0);
            // SeekPositionListener sets this flag after a seek, so exactly one position report is
            // discarded and the flag is cleared.
            if (this.activity.skipNextPositionUpdate) {
                this.activity.skipNextPositionUpdate = false;
            } else if (this.activity.playingEffect != null) {
                this.activity.playingEffect.setProgress(position);
                // Only the playing effect's row is rebound, and only when findItemView returns a
                // view for it.
                View itemView = DialogHelper.findItemView(this.activity.effectsListView, this.activity.playingEffect);
                if (itemView != null) {
                    this.activity.effectsAdapter.bindSeekBar(itemView.findViewById(R.id.progressBar), this.activity.playingEffect);
                }
            }
        } else if ("broadcast.FMODService.getStatus".equals(intent.getAction())) {
            int status = intent.getIntExtra("extra.FMODService.status", 0);
            if (AppFlags.debug) {
                Log.v("VOICE_CHANGER", "MainActivity -> mFMODServiceBroadcastReceiver -> onReceive: " + status);
            }
            // Any status other than 0 changes nothing here.
            if (status == 0) {
                if (this.activity.playingEffect != null) {
                    this.activity.playingEffect.stop();
                    DialogHelper.refreshItemView(this.activity.effectsListView, this.activity.playingEffect);
                    // Clearing playingEffect turns later length and position broadcasts into
                    // no-ops until another effect starts playing.
                    this.activity.playingEffect = null;
                }
                // Playback finished: run the action that was waiting for it
                switch (this.activity.pendingAction) {
                    case 1:
                        new ExportRecordingTask(this).execute();
                        return;
                    case 2:
                        // Stored on the activity so the running video task can be reached from
                        // there.
                        this.activity.videoTask = new VideoRecordingTask(this);
                        this.activity.videoTask.execute();
                        return;
                    case 3:
                        new VoiceRecordingTask(this).execute();
                        return;
                    case 4:
                    case 5:
                        // pendingAction 5 sets a notification sound with the normal mp3 name; 4
                        // sets a ringtone with the raw mp3 name.
                        int ringtoneType = this.activity.pendingAction == 5 ? RingtoneManager.TYPE_NOTIFICATION : RingtoneManager.TYPE_RINGTONE;
                        // The source is always voiceMp3Path. The outcome goes to
                        // ProcessResultHandler, which keeps ringtoneType in order to choose its
                        // message.
                        RingtoneHelper.saveAsRingtone(this.activity, ringtoneType, AppPaths.voiceMp3Path, ringtoneType == RingtoneManager.TYPE_NOTIFICATION ? AppPaths.normalMp3Name : AppPaths.rawMp3Name, true, this.activity.getString(R.string.app_name_short), this.activity.getString(R.string.app_name_short), new ProcessResultHandler(this, ringtoneType));
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
