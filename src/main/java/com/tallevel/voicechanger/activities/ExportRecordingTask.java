/*
 * Moves the processed voice mp3 into the temp folder under a time-stamped name, then either
 * returns it to the caller or shares it. doInBackground does the file work. onPostExecute closes
 * MainActivity's progress dialog, clears pendingAction, schedules temp-file deletion and builds a
 * share Uri. ProcessBroadcastReceiver starts this task when playback stops while pendingAction is
 * 1.
 */
package com.tallevel.voicechanger.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.services.DeleteTempFilesJobIntentService;
import com.tallevel.voicechanger.util.FileUtils;

import java.io.File;
import java.util.Calendar;

class ExportRecordingTask extends AsyncTask<Void, Void, String> {
    final ProcessBroadcastReceiver host;

    ExportRecordingTask(ProcessBroadcastReceiver processBroadcastReceiver) {
        this.host = processBroadcastReceiver;
    }

    @Override
    protected String doInBackground(Void... params) {
        File file = new File(AppPaths.voiceMp3Path);
        Calendar now = Calendar.getInstance();
        // The month is zero-based, hence +1. %02d pads to two digits, so month index 2 prints as 03.
        String fileName = "voice-changer-" + String.format("%02d-%02d-%02d-%02d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)) + ".mp3";
        // The temp folder may not exist yet. mkdirs creates it along with any missing parents, and
        // just returns false if it already exists.
        new File(AppPaths.tmpDir).mkdirs();
        // Exports made within the same minute share a base name such as
        // voice-changer-YYYY-MM-DD-HH-mm.mp3, which is why the name goes through makeUnique.
        File outputFile = FileUtils.makeUnique(AppPaths.tmpDir, fileName);
        file.renameTo(outputFile);
        return outputFile.getAbsolutePath();
    }

    @Override
    protected void onPostExecute(String outputFilePath) {
        this.host.activity.progressDialog.dismiss();
        this.host.activity.pendingAction = 0;
        DeleteTempFilesJobIntentService.scheduleDeletion(this.host.activity);
        // Both branches hand out this content Uri with a read grant, rather than the raw file
        // path.
        Uri shareUri = AppPaths.getShareUri(this.host.activity, new File(outputFilePath));
        // When opened for a result, the file goes back to the caller with read access and this
        // screen closes instead of sharing.
        if (this.host.activity.shownForResult) {
            Intent intent = new Intent("com.tallevel.voicechanger.ACTION_RETURN_FILE");
            intent.setDataAndType(shareUri, "audio/mpeg");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.host.activity.setResult(Activity.RESULT_OK, intent);
            this.host.activity.finish();
            return;
        }
        this.host.activity.prepareShare();
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        shareIntent.setType("audio/mpeg");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null chooser title leaves the system's default heading.
        this.host.activity.startActivity(Intent.createChooser(shareIntent, null));
    }
}
