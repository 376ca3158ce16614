package com.tallevel.voicechanger.activities;

import android.view.View;

import com.tallevel.voicechanger.R;

/**
 * Runs once the storage permission is granted: the unlock button has done its job and hides.
 */
class StoragePermissionListener implements Runnable {
    final AudioFilePickerActivity activity;

    StoragePermissionListener(AudioFilePickerActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.findViewById(R.id.unlock_button).setVisibility(View.GONE);
    }
}
