/*
 * Robolectric tests of AudioFilePickerActivity and the bundled FilePickerActivity. The first test
 * follows the system document picker: the open button starts ACTION_OPEN_DOCUMENT, and a delivered
 * result finishes the activity with the picked URI. The second follows the storage permission flow
 * from the rationale dialog to a granted result that hides the unlock button. The third builds the
 * picker intent by hand and checks the extension filter on a real directory and the content URI it
 * returns; texts and collectTextViews read the listing from the view tree.
 */
package com.tallevel.voicechanger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tallevel.voicechanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioFilePickerActivityTest {

    @Test
    public void openButtonReturnsThePickedUri() {
        AudioFilePickerActivity activity = Robolectric.buildActivity(AudioFilePickerActivity.class).setup().get();
        activity.findViewById(R.id.open_file_button).performClick();

        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        // The document request lists its accepted MIME types, with MP3 among them.
        assertTrue(Arrays.asList(open.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)).contains("audio/mpeg"));
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/audio%3A42");
        // receiveResult feeds the picked document back as if the system picker had returned it.
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, new Intent().setData(picked));

        // The activity passes the URI through unchanged and finishes at once.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(picked, shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void permissionButtonAsksForStorageWithItsRationale() {
        AudioFilePickerActivity activity = Robolectric.buildActivity(AudioFilePickerActivity.class).setup().get();
        activity.findViewById(R.id.unlock_button).performClick();

        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) rationale.findViewById(android.R.id.message)).getText().toString();
        // The rationale names the app before any permission is requested.
        assertTrue(message, message.contains(activity.getString(R.string.app_name)));
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The activity requests WRITE_EXTERNAL_STORAGE only after the rationale's positive click.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The grant is set on the shadow first, so any permission check made while handling the
        // result sees it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // A granted result hides the unlock button, as StoragePermissionListener.run does.
        assertEquals(View.GONE, activity.findViewById(R.id.unlock_button).getVisibility());
    }

    @Test
    public void bundledPickerShowsOnlyAudioExtensionsAndReturnsThePickedFile() throws Exception {
        // The permission is granted before the picker starts, since its listing reads external
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        dir.mkdirs();
        // Two audio files, one with an upper-case extension, and one text file give the filter
        // something to accept and something to reject.
        for (String name : new String[]{"song.mp3", "voice.WAV", "notes.txt"}) {
            new File(dir, name).createNewFile();
        }
        // The intent AudioFilePickerActivity builds below API 19.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilePickerActivity.class)
                .putExtra("nononsense.intent.MODE", 0)
                .putExtra("nononsense.intent.START_PATH", dir.getPath())
                .putExtra("com.tallevel.nononsense.intent.EXTENSIONS", AudioFilePickerActivity.FILE_EXTENSIONS);
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, intent).setup().get();

        final List<TextView> shown = new ArrayList<>();
        // The lambda clears and rebuilds the list on every call, so it can be evaluated again and
        // again until the listing shows song.mp3.
        ImagePickerActivityTest.waitFor(() -> {
            shown.clear();
            collectTextViews(picker.getWindow().getDecorView(), shown);
            return texts(shown).contains("song.mp3");
        });
        // voice.WAV passing shows that the extension match ignores case; notes.txt is filtered
        // out.
        assertTrue(texts(shown).contains("voice.WAV"));
        assertFalse(texts(shown).contains("notes.txt"));

        ((View) shown.get(texts(shown).indexOf("song.mp3")).getParent()).performClick();
        // The row holding the song.mp3 label was clicked to select it; OK then returns the
        // selection.
        picker.findViewById(R.id.nnf_button_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Uri picked = shadowOf(picker).getResultIntent().getData();
        // The result is a content URI under the app's own provider authority, not a file URI, and
        // it keeps the file path at the end of its path.
        assertEquals("com.tallevel.voicechanger.provider", picked.getAuthority());
        assertTrue(picked.getPath().endsWith("/Music/song.mp3"));

        // Without the extensions extra every file is listed.
        intent.removeExtra("com.tallevel.nononsense.intent.EXTENSIONS");
        // A second picker built without the extensions extra lists notes.txt, so the filter
        // applies only when the extra is present.
        FilePickerActivity unfiltered = Robolectric.buildActivity(FilePickerActivity.class, intent).setup().get();
        ImagePickerActivityTest.waitFor(() -> {
            shown.clear();
            collectTextViews(unfiltered.getWindow().getDecorView(), shown);
            return texts(shown).contains("notes.txt");
        });
    }

    private static List<String> texts(List<TextView> views) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views) texts.add(view.getText().toString());
        return texts;
    }

    /**
     * Walks the tree depth-first, adding every TextView, including subclasses such as buttons, and
     * descending only into ViewGroups.
     */
    private static void collectTextViews(View view, List<TextView> texts) {
        if (view instanceof TextView) {
            texts.add((TextView) view);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTextViews(group.getChildAt(i), texts);
            }
        }
    }
}
