/*
 * Deletes the file at the given path on its own thread, so the caller does not wait on disk I/O,
 * and ignores whether the delete succeeded.
 */
package com.tallevel.voicechanger.activities;

import java.io.File;

class DeleteFileThread extends Thread {
    final PianoActivity activity;
    final String path;

    DeleteFileThread(PianoActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        super.run();

        new File(path).delete();
    }
}
