package com.tallevel.voicechanger.activities;

import android.preference.Preference;

/**
 * Starts a SetNoMediaFlagTask for the clicked preference; returning true marks the click as
 * handled.
 */
class RecordingPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SavedRecordingsPreferenceActivity activity;

    RecordingPreferenceClickListener(SavedRecordingsPreferenceActivity savedRecordingsPreferenceActivity) {
        this.activity = savedRecordingsPreferenceActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        new SetNoMediaFlagTask(this, preference).execute();
        return true;
    }
}
