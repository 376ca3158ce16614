/*
 * Robolectric test for the changelog shown after an upgrade. It stores 3112 as the previously seen
 * version, starts MainActivity and looks for a dialog whose message begins with "v3.". It expects
 * only entries newer than v3.1.12, newest first, and the stored version moved to 3601.
 */
package com.tallevel.voicechanger.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.tallevel.voicechanger.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VersionManagerTest {

    @Test
    public void upgradeFrom3112ShowsTheNewerEntriesNewestFirst() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("versionmanager", Context.MODE_PRIVATE).edit().putInt("vu_current_version", 3112).commit();

        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        String changelog = null;
        // Scans every dialog shown so far and keeps the last one whose message starts with "v3."
        // as the changelog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null && message.getText().toString().startsWith("v3.")) {
                changelog = message.getText().toString();
            }
        }
        assertNotNull(changelog);
        assertTrue(changelog.startsWith("v3.6.1:"));
        // Newest first: the v3.6.1 entry must come before the v3.2.3 one.
        assertTrue(changelog.indexOf("v3.6.1:") < changelog.indexOf("v3.2.3:"));
        assertFalse(changelog.contains("v3.1.12"));
        // Showing the changelog must also store 3601 as the current version.
        assertEquals(3601, app.getSharedPreferences("versionmanager", Context.MODE_PRIVATE).getInt("vu_current_version", 0));
    }
}
