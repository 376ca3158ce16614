/*
 * Applies the recordings-visibility checkbox to the download folder through
 * FileUtils.setNoMediaFlag, off the main thread. onPreExecute shows the activity's progress
 * dialog, and doInBackground reads the checkbox and changes the folder. onPostExecute hides the
 * dialog and shows either a confirmation dialog or an error toast. The preference passed in must
 * be a CheckBoxPreference, or the cast fails.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.util.DialogHelper;
import com.tallevel.voicechanger.util.FileUtils;

import java.io.File;

class SetNoMediaFlagTask extends AsyncTask<Void, Void, Boolean> {
    final Preference preference;
    final RecordingPreferenceClickListener owner;

    SetNoMediaFlagTask(RecordingPreferenceClickListener recordingPreferenceClickListener, Preference preference) {
        this.owner = recordingPreferenceClickListener;
        this.preference = preference;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The checkbox state is read when the task runs. By then, the preference click has already
        // toggled it to the state the user chose.
        boolean checked = ((CheckBoxPreference) this.preference).isChecked();
        return FileUtils.setNoMediaFlag(new File(AppSettings.getDownloadDir(this.owner.activity)), checked);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.owner.activity.progressDialog.show();
    }

    @Override
    protected void onPostExecute(Boolean pResult) {
        super.onPostExecute(pResult);
        this.owner.activity.progressDialog.dismiss();
        if (pResult) {
            DialogHelper.createMessageDialogWithResId(this.owner.activity, null, R.string.recordings_visibility_changed).show();
        } else {
            Toast.makeText(this.owner.activity, this.owner.activity.getString(R.string.error_generic), Toast.LENGTH_LONG).show();
        }
    }
}
