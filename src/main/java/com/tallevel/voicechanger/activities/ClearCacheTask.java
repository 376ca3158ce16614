/*
 * Deletes the cached recording and the converted MP3 off the main thread. It then switches the
 * main activity back to mode 0 and shows a "cache cleared" toast on the main thread.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.R;

import java.io.File;

class ClearCacheTask extends AsyncTask<Void, Void, Void> {
    final ClearCacheListener owner;

    ClearCacheTask(ClearCacheListener owner) {
        this.owner = owner;
    }

    // To run code in background thread
    @Override
    protected Void doInBackground(Void... voids) {
        // Each delete's boolean result is ignored, so a file that is already missing is not
        // treated as an error.
        new File(AppPaths.recordWavPath).delete();
        new File(AppPaths.voiceMp3Path).delete();

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);

        owner.activity.setMode(0);
        Toast.makeText(owner.activity, owner.activity.getString(R.string.main_activity_cache_cleared), Toast.LENGTH_LONG).show();
    }
}
