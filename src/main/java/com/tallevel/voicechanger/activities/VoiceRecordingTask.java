package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.util.DialogHelper;
import com.tallevel.voicechanger.util.FileUtils;
import com.tallevel.voicechanger.util.MediaScanner;

import java.io.File;
import java.util.Calendar;

/**
 * Moves the voice mp3 into the download directory under a unique timestamped name and reports
 * whether the rename worked.
 */
class VoiceRecordingTask extends AsyncTask<Void, Void, Boolean> {
    final ProcessBroadcastReceiver host;

    VoiceRecordingTask(ProcessBroadcastReceiver processBroadcastReceiver) {
        this.host = processBroadcastReceiver;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Calendar instance = Calendar.getInstance();
        File file = FileUtils.makeUnique(AppSettings.getDownloadDir(this.host.activity), "voice-" + String.format("%02d-%02d-%02d-%02d-%02d", new Object[]{Integer.valueOf(instance.get(1)), Integer.valueOf(instance.get(2) + 1), Integer.valueOf(instance.get(5)), Integer.valueOf(instance.get(11)), Integer.valueOf(instance.get(12))}) + ".mp3");
        boolean renameTo = new File(AppPaths.voiceMp3Path).renameTo(file);
        // The media scanner is started for the target path whatever the rename returned.
        new MediaScanner(this.host.activity, file, 0);
        return Boolean.valueOf(renameTo);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        this.host.activity.progressDialog.dismiss();
        this.host.activity.pendingAction = 0;
        if (result.booleanValue()) {
            // The second button of this dialog opens the saved recordings via
            // OpenRecordingsClickListener.
            DialogHelper.createTwoButtonDialog(this.host.activity, null, this.host.activity.getString(2131624174), this.host.activity.getString(android.R.string.ok), this.host.activity.getString(2131624203), null, new OpenRecordingsClickListener(this)).show();
        } else {
            Toast.makeText(this.host.activity, 2131624072, 1).show();
        }
    }
}
