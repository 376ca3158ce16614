/*
 * Builds an mp4 from the saved frame image and the processed voice mp3, then opens it in
 * VideoActivity. The output goes into the video folder under a time-stamped video-....mp4 name
 * passed through makeUnique. Any exception yields null, which onPostExecute turns into an error
 * toast. Both cancellation and completion dismiss the progress dialog and reset pendingAction.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.VoiceConverter;
import com.tallevel.voicechanger.util.FileUtils;
import com.tallevel.voicechanger.util.MediaScanner;

import java.io.File;
import java.util.Calendar;

class VideoRecordingTask extends AsyncTask<Void, Void, File> {
    final ProcessBroadcastReceiver host;

    VideoRecordingTask(ProcessBroadcastReceiver processBroadcastReceiver) {
        this.host = processBroadcastReceiver;
    }

    @Override
    protected File doInBackground(Void... params) {
        Calendar cal = Calendar.getInstance();
        String fileName = "video-" + String.format("%02d-%02d-%02d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)) + ".mp4";
        new File(AppPaths.videoDir).mkdirs();
        File file = FileUtils.makeUnique(AppPaths.videoDir, fileName);
        try {
            VoiceConverter.create().createVideo(this.host.activity, AppPaths.frameJpgPath, AppPaths.voiceMp3Path, file.getAbsolutePath(), 320);
            // A cancelled task skips the media scan but still returns the file.
            if (!isCancelled()) {
                new MediaScanner(this.host.activity, file, 0);
            }
        } catch (Exception e) {
            file = null;
        }
        // Both inputs are deleted whether the build succeeded or failed, so after this task
        // neither the voice mp3 nor the frame image remains.
        new File(AppPaths.voiceMp3Path).delete();
        new File(AppPaths.frameJpgPath).delete();
        return file;
    }

    @Override
    protected void onCancelled() {
        this.host.activity.progressDialog.dismiss();
        this.host.activity.pendingAction = 0;
    }

    @Override
    protected void onPostExecute(File result) {
        this.host.activity.progressDialog.dismiss();
        this.host.activity.pendingAction = 0;
        if (result != null) {
            Toast.makeText(this.host.activity, this.host.activity.getString(R.string.video_created), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this.host.activity, VideoActivity.class);
            intent.putExtra("extra.VideoActivity.VideoPath", result.getAbsolutePath());
            this.host.activity.startActivityForResult(intent, 200);
            return;
        }
        Toast.makeText(this.host.activity, this.host.activity.getString(R.string.error_generic), Toast.LENGTH_LONG).show();
    }
}
