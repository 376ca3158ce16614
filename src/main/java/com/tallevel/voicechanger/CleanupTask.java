/*
 * Moves an old folder's recording into the current temporary directory on a background thread and
 * strips the old folder down to its saved MP3 recordings. AppPaths.TransferCallback.startTransfer
 * creates the task. Its lifecycle hooks forward to that callback on the main thread: onStarted
 * before the work, then onSuccess and onFinished after it, or only onFinished if the task is
 * cancelled.
 */
package com.tallevel.voicechanger;

import android.content.Context;
import android.os.AsyncTask;

import com.tallevel.voicechanger.util.FileUtils;

import java.io.File;

class CleanupTask extends AsyncTask<File,Void,Void> {
    final AppPaths.TransferCallback callback;
    final Context context;

    CleanupTask(AppPaths.TransferCallback transferCallback, Context context) {
        callback = transferCallback;
        this.context = context;
    }

    @Override
    protected Void doInBackground(File... params) {
        File destDir   = params[0];
        File sourceDir = params[1];
        destDir.mkdirs();
        // The destination is created and given the no-media flag before anything is copied into
        // it.
        FileUtils.setNoMediaFlag(destDir, true);

        // Copy the saved file from old location to new location
        File oldRecord = new File(sourceDir, "record.wav");
        File newRecord = new File(AppPaths.recordWavPath);
        // record.wav is copied before the cleanup loop, because that loop deletes it as a name
        // that doesn't match the recording pattern.
        if (oldRecord.exists() && oldRecord.isFile()) {
            FileUtils.copyFile(context, oldRecord, newRecord);
        }

        // Clear the old directory from unnecessary files
        File[] files = sourceDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders and every file not named like voice-changer-*.mp3 are deleted;
                // voice-changer-01.mp3 survives.
                if (!file.isFile() || !file.getName().matches(AppPaths.recordingFilePattern)) {
                    FileUtils.deleteRecursively(file);
                }
            }
        }

        // Delete the folder if it's empty
        // The old directory survives while saved recordings remain in it.
        if (FileUtils.isEmptyDirectory(sourceDir)) {
            FileUtils.deleteRecursively(sourceDir);
        }

        // In debug builds the work is held for three seconds, so the span between onStarted and
        // onFinished lasts at least that long.
        if (AppFlags.debug) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        callback.onFinished();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        callback.onStarted();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        callback.onSuccess();
        callback.onFinished();
    }
}
