package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.util.DialogHelper;
import com.tallevel.voicechanger.util.FileUtils;

import java.io.File;

/**
 * Applies the checkbox state of the clicked preference to the download directory through
 * FileUtils.setNoMediaFlag, off the UI thread.
 */
class ToggleRecordingTask extends AsyncTask<Void, Void, Boolean> {
    final Preference preference;
    final RecordingPreferenceClickListener owner;

    ToggleRecordingTask(RecordingPreferenceClickListener recordingPreferenceClickListener, Preference preference) {
        this.owner = recordingPreferenceClickListener;
        this.preference = preference;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Precondition: the preference must be a CheckBoxPreference or this cast throws.
        boolean checked = ((CheckBoxPreference) this.preference).isChecked();
        return Boolean.valueOf(FileUtils.setNoMediaFlag(new File(AppSettings.getDownloadDir(this.owner.activity)), checked));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The progress dialog stays up until onPostExecute dismisses it.
        this.owner.activity.progressDialog.show();
    }

    @Override
    protected void onPostExecute(Boolean pResult) {
        super.onPostExecute(pResult);
        this.owner.activity.progressDialog.dismiss();
        if (pResult.booleanValue()) {
            DialogHelper.createMessageDialogWithResId(this.owner.activity, null, 2131624169).show();
        } else {
            // Toast duration 1 is LENGTH_LONG.
            Toast.makeText(this.owner.activity, this.owner.activity.getString(2131624072), 1).show();
        }
    }
}
