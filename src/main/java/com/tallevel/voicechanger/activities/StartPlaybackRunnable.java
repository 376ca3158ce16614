/*
 * Starts playback of the recorded WAV in the main activity, but only while its state is 0. It
 * stops the FMOD service, initialises the player from the recording, sets it up, and switches to
 * mode 1 once playback starts. A failed initialisation shows a message dialog and a failed start
 * shows a toast. In any other state it does nothing.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.widget.Toast;

import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.services.FMODService;
import com.tallevel.voicechanger.util.DialogHelper;

class StartPlaybackRunnable implements Runnable {
    final MainActivity activity;

    StartPlaybackRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.state == 0) {
            activity.stopService(new Intent(activity, FMODService.class));

            if (!activity.initPlayer(AppPaths.recordWavPath)) {
                DialogHelper.createMessageDialogWithResId(activity, null, R.string.main_activity_err_fmod_initialize).show();
            } else {
                activity.setupPlayer();
                if (activity.startPlayback()) {
                    activity.setMode(1);
                } else {
                    Toast.makeText(activity, R.string.general_error, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
