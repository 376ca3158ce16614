/*
 * Robolectric tests for the saved-recordings settings screen. They check that its first list entry
 * toggles a .nomedia file in the download folder, and that a new screen reads the checkbox state
 * back from that file. They also check that a custom download folder makes the screen show a
 * "downloads" entry instead of the checkbox. Each test builds a fresh activity after preparing
 * permissions and files, so the screen reads its state when it is created.
 */
package com.tallevel.voicechanger.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.preference.CheckBoxPreference;

import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.util.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SavedRecordingsPreferenceActivityTest {

    @Test
    public void hideCheckboxCreatesAndRemovesNomediaAndStartsFromIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With Runnable::run as the executor, AsyncTask work runs inline on the calling thread, so
        // the file already exists or is gone when the click and the looper idle return.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File nomedia = new File(AppSettings.getDownloadDir(app), ".nomedia");

        SavedRecordingsPreferenceActivity activity = Robolectric.buildActivity(SavedRecordingsPreferenceActivity.class).setup().get();
        CheckBoxPreference hrmp = (CheckBoxPreference) activity.findPreference("hrmp");
        // No .nomedia file exists yet, so the checkbox starts unchecked.
        assertFalse(hrmp.isChecked());

        // Clicking list position 0 toggles the hrmp checkbox; the idle then runs the work the
        // click left on the main looper before the asserts.
        activity.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hrmp.isChecked());
        assertTrue(nomedia.exists());

        activity.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(nomedia.exists());

        // A file made outside the screen must be picked up by a new instance, which then shows the
        // checkbox checked.
        nomedia.createNewFile();
        SavedRecordingsPreferenceActivity again = Robolectric.buildActivity(SavedRecordingsPreferenceActivity.class).setup().get();
        assertTrue(((CheckBoxPreference) again.findPreference("hrmp")).isChecked());
    }

    @Test
    public void aDownloadFolderOutsideTheAudioFolderShowsItInsteadOfTheHideCheckbox() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storing a "downloads" path under the app's external files dir gives the screen a folder
        // it treats as outside its audio folder.
        SharedPrefs.putString(app, "downloads", new File(app.getExternalFilesDir(null), "Downloads").getPath());

        SavedRecordingsPreferenceActivity activity = Robolectric.buildActivity(SavedRecordingsPreferenceActivity.class).setup().get();

        assertFalse(activity.isFinishing());
        assertNotNull(activity.findPreference("downloads"));
        assertNull(activity.findPreference("hrmp"));
    }
}
