/*
 * Builds an MP4 from a still frame and the selected recording in the background while a
 * cancellable loading dialog is shown. On success the file is passed to the media scanner unless
 * the task was cancelled, the interstitial unit is set, and a video activity is opened for result
 * with the file path. On failure an error toast appears. Cancelling through the dialog only
 * dismisses it.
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

class SaveVideoTask extends AsyncTask<Void, Void, File> {
    final SavedRecordingsActivity activity;

    SaveVideoTask(SavedRecordingsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected File doInBackground(Void... voids) {
        try {
            Calendar cal = Calendar.getInstance();
            // "%02d" pads each field to at least two digits, so month index 2 prints as 03 and the
            // year prints in full. Names only go down to the minute, so two saves in the same
            // minute build the same base name.
            String fileName = "video-" + String.format("%02d-%02d-%02d-%02d-%02d",
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH) + 1,
                    cal.get(Calendar.DAY_OF_MONTH),
                    cal.get(Calendar.HOUR_OF_DAY),
                    cal.get(Calendar.MINUTE))
                    + ".mp4";
            File targetFile;
            new File(AppPaths.videoDir).mkdirs();

            targetFile = FileUtils.makeUnique(AppPaths.videoDir, fileName);

            try {
                VoiceConverter.create().createVideo(activity, AppPaths.frameJpgPath, activity.selectedRecording.getKey(), targetFile.getAbsolutePath(), 320);
                if (!isCancelled())
                    new MediaScanner(activity, targetFile, 0);
            } catch (Exception e) {
                // A conversion failure gives a null result, which onPostExecute turns into the
                // error toast; the frame is still deleted below.
                targetFile = null;
            }

            // The temporary frame image is removed whether the conversion succeeded or not.
            new File(AppPaths.frameJpgPath).delete();

            return targetFile;
        } catch (Exception e) {
            // Failures outside the conversion also become null, so no exception leaves the
            // background thread.
            return null;
        }
    }

    @Override
    protected void onCancelled() {
        activity.loadingDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.loadingDialog.showCancellable(new CancelTaskListener(this));
    }

    @Override
    protected void onPostExecute(File targetFile) {
        activity.loadingDialog.dismiss();

        if (targetFile != null) {
            Toast.makeText(activity, activity.getString(R.string.saved_recordings_activity_toast_saved_video), Toast.LENGTH_SHORT).show();

            activity.getAdManager().setInterstitialUnitId(activity.getString(R.string.interstitial_unit_id));

            Intent intent = new Intent(activity, VideoActivity.class);
            intent.putExtra("extra.VideoActivity.VideoPath", targetFile.getAbsolutePath());
            activity.startActivityForResult(intent, 200);
        } else {
            Toast.makeText(activity, activity.getString(R.string.general_error), Toast.LENGTH_LONG).show();
        }
    }
}
