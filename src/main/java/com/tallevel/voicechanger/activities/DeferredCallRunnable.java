/*
 * Wraps a call to the activity's importRecording with the task's URI, so that call can run as a
 * Runnable.
 */
package com.tallevel.voicechanger.activities;

class DeferredCallRunnable implements Runnable {
    final ImportRecordingTask task;

    DeferredCallRunnable(ImportRecordingTask t) {
        task = t;
    }

    @Override
    public void run() {
        task.activity.importRecording(task.uri);
    }
}
