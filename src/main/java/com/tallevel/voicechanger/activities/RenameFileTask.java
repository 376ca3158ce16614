/*
 * Moves the synthesized temporary WAV onto the recording path in the background. Then, on the UI
 * thread, it closes the progress dialog, releases the speech engine, confirms the save and
 * switches the activity mode.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.util.FileUtils;

import java.io.File;

class RenameFileTask extends AsyncTask<Void, Void, Void> {
    final ResultRunnable parent;

    RenameFileTask(ResultRunnable a) {
        super();
        parent = a;
    }

    @Override
    protected Void doInBackground(Void... params) {
        File src = new File(AppPaths.tmpWavPath);
        File dst = new File(AppPaths.recordWavPath);
        // The old recording is deleted before the rename, and neither result is checked, so a
        // failed move shows only through the file check in onPostExecute.
        dst.delete();
        src.renameTo(dst);
        FileUtils.setNoMediaFlag(dst.getParentFile(), true);
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        parent.tts.shutdown();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        parent.host.activity.progressDialog.dismiss();
        parent.tts.shutdown();
        Toast.makeText(parent.host.activity, R.string.dialog_saved_text, Toast.LENGTH_LONG).show();
        File recordFile = new File(AppPaths.recordWavPath);
        parent.host.activity.setMode(recordFile.exists() ? 2 : 0);
    }
}
