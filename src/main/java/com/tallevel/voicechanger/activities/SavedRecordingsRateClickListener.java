/*
 * Dialog button handler for SavedRecordingsActivity that calls AppRater to open the store and
 * switch off further rate prompts.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

import com.tallevel.voicechanger.util.AppRater;

class SavedRecordingsRateClickListener implements DialogInterface.OnClickListener {
    final SavedRecordingsActivity activity;

    SavedRecordingsRateClickListener(SavedRecordingsActivity savedRecordingsActivity) {
        this.activity = savedRecordingsActivity;
    }

    @Override
    public void onClick(DialogInterface pDialog, int which) {
        AppRater.openStoreAndDisableRatePrompt(this.activity);
    }
}
