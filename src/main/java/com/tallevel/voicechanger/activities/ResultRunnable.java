/*
 * Handles the synthesis result on the UI thread. Code 0 moves the file into place through
 * RenameFileTask, which later releases the engine; codes 1 and 2 dismiss the progress dialog and
 * shut the engine down, with an error toast for 1. Other codes do nothing.
 */
package com.tallevel.voicechanger.activities;

import android.widget.Toast;

import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.TextToWavFile;

class ResultRunnable implements Runnable {
    final UiCallbackHandler host;
    final int code;
    final TextToWavFile tts;

    ResultRunnable(UiCallbackHandler argument, int stateCode, TextToWavFile tts) {
        host = argument;
        code = stateCode;
        this.tts = tts;
    }

    @Override
    public void run() {
        if (code == 1) {
            host.activity.progressDialog.dismiss();
            tts.shutdown();
            Toast.makeText(host.activity, R.string.error_cant_open_external_app, Toast.LENGTH_SHORT).show();
        } else if (code == 2) {
            host.activity.progressDialog.dismiss();
            tts.shutdown();
        } else if (code == 0) {
            host.activity.renameTask = new RenameFileTask(this);
            host.activity.renameTask.execute();
        }
    }
}
