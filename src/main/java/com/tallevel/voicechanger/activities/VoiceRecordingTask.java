/*
 * Saves the processed voice mp3 into the user's download folder under a unique, time-stamped
 * voice-....mp3 name and reports the outcome in MainActivity. doInBackground moves the file and
 * asks MediaScanner to index it. onPostExecute dismisses the progress dialog and clears
 * pendingAction. It then shows either a two-button dialog that can open the saved recordings or a
 * generic error toast.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.util.DialogHelper;
import com.tallevel.voicechanger.util.FileUtils;
import com.tallevel.voicechanger.util.MediaScanner;

import java.io.File;
import java.util.Calendar;

class VoiceRecordingTask extends AsyncTask<Void, Void, Boolean> {
    final ProcessBroadcastReceiver host;

    VoiceRecordingTask(ProcessBroadcastReceiver processBroadcastReceiver) {
        this.host = processBroadcastReceiver;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Calendar cal = Calendar.getInstance();
        File file = FileUtils.makeUnique(AppSettings.getDownloadDir(this.host.activity), "voice-" + String.format("%02d-%02d-%02d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)) + ".mp3");
        // renameTo moves the file rather than copying it, so voiceMp3Path no longer exists after a
        // successful save. Its boolean return value becomes the task's result.
        boolean renamed = new File(AppPaths.voiceMp3Path).renameTo(file);
        new MediaScanner(this.host.activity, file, 0);
        return renamed;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        this.host.activity.progressDialog.dismiss();
        this.host.activity.pendingAction = 0;
        if (result) {
            // The open_recordings button is handled by OpenRecordingsClickListener, which opens
            // SavedRecordingsActivity.
            DialogHelper.createTwoButtonDialog(this.host.activity, null, this.host.activity.getString(R.string.recording_saved), this.host.activity.getString(android.R.string.ok), this.host.activity.getString(R.string.open_recordings), null, new OpenRecordingsClickListener(this)).show();
        } else {
            Toast.makeText(this.host.activity, R.string.error_generic, Toast.LENGTH_LONG).show();
        }
    }
}
