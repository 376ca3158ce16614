/*
 * OK handler of the no-speech-functionality dialog: launches the intent that installs speech data.
 * If starting it throws, for example when no app handles the intent, an error toast is shown
 * instead.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.TextToWavFile;

class StartIntentClickListener implements DialogInterface.OnClickListener {
    final DialogStateRunnable parent;

    StartIntentClickListener(DialogStateRunnable argument) {
        parent = argument;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = TextToWavFile.createInstallDataIntent();
            parent.host.activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(parent.host.activity, R.string.error_cant_open_external_app, Toast.LENGTH_SHORT).show();
        }
    }
}
