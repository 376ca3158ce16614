/*
 * Robolectric test for FileChooserDialog in the mode where the folder currently open is the
 * answer. On a writable folder, pressing the add button reports BUTTON_POSITIVE to the listener,
 * exposes the folder's absolute path and closes the dialog. On a read-only folder the dialog stays
 * open and shows an error alert instead.
 */
package com.tallevel.voicechanger.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.specialeffects.voicechanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileChooserDialogTest {

    @Test
    public void folderModeReturnsTheOpenedFolderAndRefusesAReadOnlyOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> answers = new ArrayList<>();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Records each button code the dialog reports, so the test can tell whether the
                // second press reported anything.
                answers.add(which);
            }
        };
        File folder = new File(Environment.getExternalStorageDirectory(), "chooser");
        // Creating the subfolder also creates the chooser folder itself, so the dialog opens on an
        // existing, writable folder.
        new File(folder, "sub").mkdirs();

        FileChooserDialog chooser = new FileChooserDialog(activity, listener, 0, folder, 1);
        chooser.show();
        chooser.findViewById(R.id.addbutton).performClick();
        assertEquals(1, answers.size());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) answers.get(0));
        assertEquals(folder.getAbsolutePath(), chooser.getSelectedPath());
        assertFalse(chooser.isShowing());

        // /proc/sys can be written by no one, not even root
        FileChooserDialog readOnly = new FileChooserDialog(activity, listener, 0, new File("/proc/sys"), 1);
        readOnly.show();
        readOnly.findViewById(R.id.addbutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Still one answer: the refused press must not call the listener, and the dialog must stay
        // open for another choice.
        assertEquals(1, answers.size());
        assertTrue(readOnly.isShowing());
        // The error is a separate alert, read after idling, whose message must be the
        // folder_not_writable string.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.folder_not_writable),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }
}
