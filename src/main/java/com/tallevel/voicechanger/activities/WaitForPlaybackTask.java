/*
 * Shows the piano activity's progress dialog, then in the background waits out an optional delay
 * and waits until playback stops. Afterwards it dismisses the dialog and runs the callback on the
 * main thread.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;

class WaitForPlaybackTask extends AsyncTask<Void, Void, Void> {
    final PianoActivity activity;
    final int delayMs;
    final Runnable callback;

    WaitForPlaybackTask(PianoActivity activity, int delayMs, Runnable callback) {
        this.activity = activity;
        this.delayMs = delayMs;
        this.callback = callback;
    }

    // To run code in background thread
    @Override
    protected Void doInBackground(Void... voids) {
        try {
            if (delayMs > 0) {
                Thread.sleep(delayMs);
            }

            // Polls every 500 ms. For example, with delayMs 1000 and playback ending at 1.2 s, the
            // loop sees it stopped at about 1.5 s.
            while (activity.isPlaying()) {
                Thread.sleep(500);
            }
        } catch (InterruptedException e) {

        }

        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        activity.progressDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        activity.progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);

        activity.progressDialog.dismiss();
        callback.run();
    }
}
