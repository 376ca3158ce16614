/*
 * Cancels the video-save task when its dialog is cancelled, asking for the worker thread to be
 * interrupted.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

class CancelTaskListener implements DialogInterface.OnCancelListener {
    final SaveVideoTask task;

    CancelTaskListener(SaveVideoTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The check skips a second cancel if the task was already cancelled.
        if (!task.isCancelled())
            task.cancel(true);
    }
}
