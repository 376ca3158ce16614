package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.util.MediaScanner;

import java.io.File;

/**
 * Deletes the video at the owning VideoActivity's videoPath on a worker thread, then reacts on the
 * main thread. On success it hands the removed file to MediaScanner and finishes the activity. On
 * failure it shows a generic error toast and leaves the screen open.
 */
class DeleteVideoTask extends AsyncTask<Void, Void, Boolean> {
    final VideoDeleteClickListener host;

    DeleteVideoTask(VideoDeleteClickListener videoDeleteClickListener) {
        this.host = videoDeleteClickListener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // File.delete returns false when nothing was removed, which sends onPostExecute to the
        // error branch.
        return new File(this.host.activity.videoPath).delete();
    }

    @Override
    protected void onPostExecute(Boolean pResult) {
        if (pResult) {
            new MediaScanner(this.host.activity.getApplicationContext(), new File(this.host.activity.videoPath), 1);
            this.host.activity.finish();
            return;
        }
        Toast.makeText(this.host.activity, R.string.error_generic, Toast.LENGTH_LONG).show();
    }
}
