package com.tallevel.voicechanger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.commonsware.cwac.provider.StreamProvider;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;
import com.specialeffects.voicechanger.R;
import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.RecordingEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SavedRecordingsActivityTest {
    private File dir;
    /**
     * The voice recordings are listed newest first, so third is row 0, untitled is row 1 and first
     * is row 2.
     */
    private File first, untitled, third;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are needed, since without WRITE the screens close, as the last
        // test shows.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Tasks run at once on the calling thread; their results arrive when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The phone creates the share-URI provider at start.
        Robolectric.buildContentProvider(StreamProvider.class).create();
        // The same folder the activity lists, taken from AppSettings.
        dir = new File(AppSettings.getDownloadDir(app));
        first = mp3("voice-2024-01-01-10-00.mp3", "First");
        untitled = mp3("voice-2024-01-02-10-00.mp3", null);
        third = mp3("voice-2024-01-03-10-00.mp3", "Third");
        // The piano file belongs to tab 1; the voice tab counting 3 shows notes.mp3 is left out.
        mp3("piano-2024-01-04-10-00.mp3", "Tune");
        mp3("notes.mp3", "Not a recording");
    }

    /** Writes silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, mono), tagged when title is given. */
    private File mp3(String name, String title) throws Exception {
        File f = new File(dir, name);
        // Each frame is 417 bytes, with only the four header bytes set and the rest zero; 40
        // frames are written back to back.
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF; frame[1] = (byte) 0xFB; frame[2] = (byte) 0x90; frame[3] = (byte) 0xC0;
        // Untagged files are written straight to the final name. Tagged ones go to a ".raw" file
        // first, because Mp3File reads one path and saves the tagged copy to another; the raw file
        // is deleted afterwards.
        File raw = title == null ? f : new File(dir, name + ".raw");
        try (FileOutputStream out = new FileOutputStream(raw)) {
            for (int i = 0; i < 40; i++) out.write(frame);
        }
        if (title != null) {
            Mp3File mp3 = new Mp3File(raw);
            ID3v24Tag tag = new ID3v24Tag();
            tag.setTitle(title);
            mp3.setId3v2Tag(tag);
            mp3.save(f.getPath());
            raw.delete();
        }
        return f;
    }

    /** The phone's media store, as far as tones use it: rows are kept by their URI. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Static so the test can read rows without holding the provider instance; onCreate clears
         * it, so each registration starts empty.
         */
        static final Map<Uri, ContentValues> rows = new HashMap<>();

        @Override public boolean onCreate() { rows.clear(); return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // Ids run from 1 in insert order; the first insert gets the URI with "/1" appended.
            Uri row = ContentUris.withAppendedId(uri, rows.size() + 1);
            rows.put(row, values);
            return row;
        }
        /**
         * Delete and update change nothing and report 0 rows.
         */
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Only the DATA column is answered, and a row comes back only for a URI returned by an
            // earlier insert; any other query gets an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            if (rows.containsKey(uri)) cursor.addRow(new Object[]{rows.get(uri).getAsString(MediaStore.MediaColumns.DATA)});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<SavedRecordingsActivity> open(Intent intent) {
        ActivityController<SavedRecordingsActivity> controller = Robolectric.buildActivity(SavedRecordingsActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), SavedRecordingsActivity.class);
    }

    private static ListView list(SavedRecordingsActivity activity, int page) {
        // The list lives in the view of the pager's page fragment for that tab.
        ListView list = activity.pagerAdapter.getPageAt(page).getView().findViewById(R.id.recordings);
        // Until it is measured and laid out, the ListView has no child rows and getChildAt returns
        // null; 480 × 1600 exactly fits every row used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static String label(ListView list, int i) {
        // Adapter items are RecordingEntry objects, and the label is the text shown for the row.
        return ((RecordingEntry) list.getAdapter().getItem(i)).getLabel();
    }

    /** Taps the row's menu button and picks the action menu item with the given title. */
    private static void pick(ListView list, int row, int titleId) {
        // This row button opens the action menu; in result mode it returns the row instead, as one
        // test shows.
        list.getChildAt(row).findViewById(R.id.list_recording_item_delete).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        String title = list.getContext().getString(titleId);
        for (int i = 0; i < items.getCount(); i++) {
            // Items are matched by their text, so the test does not depend on menu order.
            if (title.equals(items.getItem(i).toString())) {
                menu.getListView().performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // Fails the test if the menu lacks the wanted action.
        throw new AssertionError("no menu item " + title);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listsRecordingsOfEachTabNewestFirstWithTheirTitles() {
        SavedRecordingsActivity activity = open(intent()).get();

        ListView voice = list(activity, 0);
        assertEquals(3, voice.getAdapter().getCount());
        assertEquals("Third", label(voice, 0));
        // An untagged file shows the untitled string inside "-- " and " --".
        assertEquals("-- " + activity.getString(R.string.untitled) + " --", label(voice, 1));
        assertEquals("First", label(voice, 2));

        // Selecting the tab and idling lets its page fragment load before its list is read.
        activity.tabLayout.getTabAt(1).select();
        idle();
        ListView piano = list(activity, 1);
        assertEquals(1, piano.getAdapter().getCount());
        assertEquals("Tune", label(piano, 0));
    }

    @Test
    public void renameWritesTheId3TitleAndShowsIt() throws Exception {
        SavedRecordingsActivity activity = open(intent()).get();
        ListView voice = list(activity, 0);

        // Row 1 is the untagged file.
        pick(voice, 1, R.string.rename_effect);
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edittext)).setText("New name");
        confirm();

        // The title is written to the file's tag and the row updates in place.
        assertEquals("New name", new Mp3File(untitled).getId3v2Tag().getTitle());
        assertEquals("New name", label(voice, 1));

        // An empty title leaves the tag with none: reopened, the row reads untitled.
        pick(voice, 0, R.string.rename_effect);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext)).setText("");
        confirm();
        // A fresh activity reads the tags again, showing the empty title was saved as no title,
        // not just displayed.
        assertEquals("-- " + activity.getString(R.string.untitled) + " --", label(list(open(intent()).get(), 0), 0));
    }

    @Test
    public void deleteAfterConfirmingRemovesFileAndRow() {
        SavedRecordingsActivity activity = open(intent()).get();
        ListView voice = list(activity, 0);

        pick(voice, 0, R.string.delete);
        // Delete asks first, so the file stays until the confirm.
        assertTrue(third.exists());
        confirm();

        assertFalse(third.exists());
        assertEquals(2, voice.getAdapter().getCount());
        // With "Third" gone, "First" moves from row 2 to row 1.
        assertEquals("First", label(voice, 1));
    }

    @Test
    public void shareHandsTheFileContentUriToAChooser() {
        SavedRecordingsActivity activity = open(intent()).get();

        // Row 2 is the file titled "First".
        pick(list(activity, 0), 2, R.string.share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/mpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI from the StreamProvider created in setUp, not a file path.
        assertEquals("content", uri.getScheme());
        assertTrue(uri.getPath().endsWith(first.getName()));
    }

    @Test
    public void openedForResultATappedRowReturnsItsUri() {
        SavedRecordingsActivity activity = open(intent().putExtra("extra.SavedRecordingsActivity.ShownForResult", true)).get();

        // In result mode the row button returns the row's URI instead of opening the menu.
        list(activity, 0).getChildAt(2).findViewById(R.id.list_recording_item_delete).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri uri = shadowOf(activity).getResultIntent().getData();
        assertNotNull(uri);
        assertTrue(uri.getPath().endsWith(first.getName()));
    }

    @Test
    public void aRowPlaysSeeksAndStopsAndSwitchingTabsStopsIt() {
        final MediaPlayer[] player = new MediaPlayer[1];
        // Every source reports 1000 ms, so half of the seek bar corresponds to 500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Captures the player the activity creates, so its state can be checked.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
        SavedRecordingsActivity activity = open(intent()).get();
        View row = list(activity, 0).getChildAt(0);
        View play = row.findViewById(R.id.list_recording_item_play);

        play.performClick();
        idle();
        assertTrue(player[0].isPlaying());
        SeekBar seekBar = row.findViewById(R.id.list_recording_item_player_seekbar);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        seekBar.setProgress(seekBar.getMax() / 2);
        // No real drag happens, so the stop-tracking callback is invoked by hand before the
        // position is checked.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle();
        assertTrue(player[0].getCurrentPosition() >= 500);

        // A second tap on play stops the player and hides the seek bar.
        play.performClick();
        assertFalse(player[0].isPlaying());
        assertEquals(View.GONE, row.findViewById(R.id.list_recording_item_player_seekbar).getVisibility());

        play.performClick();
        idle();
        assertTrue(player[0].isPlaying());
        // Switching to the piano tab stops the playing row.
        activity.tabLayout.getTabAt(1).select();
        idle();
        assertFalse(player[0].isPlaying());
    }

    @Test
    public void ringtoneCopiesTheRecordingToTheRingtonesFolder() {
        SavedRecordingsActivity activity = open(intent()).get();

        File ringtones = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        // Creates the public ringtone folder that the copy is written into.
        ringtones.mkdirs();

        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");

        pick(list(activity, 0), 2, R.string.set_as_ringtone);
        confirm();

        // The copy is named AppPaths.normalMp3Name and must match the source byte for byte in
        // length.
        File tone = new File(ringtones, AppPaths.normalMp3Name);
        assertEquals(first.length(), tone.length());
        // The default ringtone setting must point at the inserted row, whose DATA is the copy's
        // path and whose IS_RINGTONE flag is true.
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        assertEquals(tone.getAbsolutePath(), MediaStoreStandIn.rows.get(uri).getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(MediaStoreStandIn.rows.get(uri).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
    }

    @Test
    public void videoFromThePickedImageOpensTheVideoScreen() throws Exception {
        ActivityController<SavedRecordingsActivity> controller = open(intent());
        SavedRecordingsActivity activity = controller.get();

        pick(list(activity, 0), 2, R.string.make_video);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());

        // Places the bundled frame image at the path the activity reads the picked image from.
        new File(AppPaths.frameJpgPath).getParentFile().mkdirs();
        try (InputStream in = activity.getResources().openRawResource(R.raw.frame);
             FileOutputStream out = new FileOutputStream(AppPaths.frameJpgPath)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        // The picker covers the screen, which starts again before the result arrives.
        controller.pause().stop().restart();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent());
        // Resuming after the result lets the activity build the video, and the idle delivers it.
        controller.resume();
        idle();

        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The path extra must name a video file that is not empty.
        assertTrue(new File(video.getStringExtra("extra.VideoActivity.VideoPath")).length() > 0);
    }

    @Test
    public void bothScreensCloseWithoutStoragePermission() {
        // Only WRITE is denied; READ stays granted from setUp.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        assertTrue(open(intent()).get().isFinishing());
        // The saved-recordings settings screen must close too.
        assertTrue(Robolectric.buildActivity(SavedRecordingsPreferenceActivity.class).setup().get().isFinishing());
    }
}
