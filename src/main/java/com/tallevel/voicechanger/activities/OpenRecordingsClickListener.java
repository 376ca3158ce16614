package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button handler that opens SavedRecordingsActivity from MainActivity with request code
 * 300. It passes on whether MainActivity was itself opened for a result, and asks the screen to
 * highlight the last recording.
 */
class OpenRecordingsClickListener implements DialogInterface.OnClickListener {
    final VoiceRecordingTask task;

    OpenRecordingsClickListener(VoiceRecordingTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface pDialog, int which) {
        Intent intent = new Intent(this.task.host.activity, SavedRecordingsActivity.class);
        intent.putExtra("extra.SavedRecordingsActivity.ShownForResult", this.task.host.activity.shownForResult);
        intent.putExtra("extra.SavedRecordingsActivity.highlightLast", true);
        this.task.host.activity.startActivityForResult(intent, 300);
    }
}
