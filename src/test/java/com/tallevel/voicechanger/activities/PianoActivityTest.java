/*
 * Drives the piano screen against a two-second, 16 kHz mono tone that is written to the recording
 * path before each test. Helpers turn fractions of a view's size into touch events, sent either
 * through the window or straight to the piano view. The main looper is idled by hand so posted
 * work and task results land. Tests cover loading the waveform, playing a key from the waveform
 * marker, releasing multi-touch keys, recording into a titled MP3, cancelling the title,
 * refreshing after the recording changes, and the result-picking mode.
 */
package com.tallevel.voicechanger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mpatric.mp3agic.Mp3File;
import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.AudioFixtures;
import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.util.WavWriter;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PianoActivityTest {
    /**
     * Used for permissions, string lookups and the download folder.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PianoActivity activity;
    /**
     * Wall-clock length of the last recordTwoKeys run, from just before the record click to just
     * before stop; the saved MP3's duration must match it within 0.25 s.
     */
    private double recordedSeconds;

    @Before
    public void setUp() throws Exception {
        // Tasks run at once on the calling thread; their results arrive when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The activity reads and writes its audio under external storage, so both storage
        // permissions are granted first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // 2.0 s at 16000 Hz gives the 2000 ms recordedLength checked in the first test.
        AudioFixtures.tone(new File(AppPaths.recordWavPath), 2.0, 16000, 1);
    }

    private PianoActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume and makes its window
        // visible; the idle then delivers the recording load.
        activity = Robolectric.buildActivity(PianoActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A touch at a fraction of the view's size, dispatched through the activity's window. */
    private void touch(View view, int action, float fx, float fy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Coordinates are the view's window origin plus a fraction of its size; for example, fx
        // 0.5 on a 600-pixel view at x 0 gives x 300. Sending through the activity lets normal
        // view dispatch find the target.
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() * fx, at[1] + view.getHeight() * fy, 0);
        activity.dispatchTouchEvent(event);
        // Events obtained from the pool are handed back once dispatched.
        event.recycle();
    }

    private void tapKey(float fx, long holdMillis) throws InterruptedException {
        // A y of 0.9 touches the lower part of the keys, the same height fingers() uses.
        touch(activity.pianoView, MotionEvent.ACTION_DOWN, fx, 0.9f);
        // A real sleep, since the recording's length is measured by wall clock; each 700 ms hold
        // adds real duration.
        Thread.sleep(holdMillis);
        touch(activity.pianoView, MotionEvent.ACTION_UP, fx, 0.9f);
    }

    /** Records while two keys are tapped, stops, and returns the title dialog. */
    private AlertDialog recordTwoKeys() throws InterruptedException {
        long started = System.nanoTime();
        shadowOf(activity).clickMenuItem(R.id.menu_record);
        // recordState is 1 while recording and 0 once stopped, as checked after the stop.
        assertEquals(1, activity.recordState);
        // Advancing the looper by 1000 ms runs the one-second tick. This updates the title to the
        // rec string plus "00:01" and gives the filled progress bar a positive weight.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(app.getString(R.string.rec) + " 00:01", activity.getSupportActionBar().getTitle());
        assertTrue(((LinearLayout.LayoutParams) activity.progressFilled.getLayoutParams()).weight > 0);
        tapKey(0.3f, 700);
        tapKey(0.7f, 700);
        // Stopping closes the WAV first, then waits for playback and asks for a title.
        recordedSeconds = (System.nanoTime() - started) / 1e9;
        shadowOf(activity).clickMenuItem(R.id.menu_stop);
        idle();
        assertEquals(0, activity.recordState);
        assertTrue(activity.dialog.isShowing());
        return activity.dialog;
    }

    private File[] savedPianoFiles() {
        // Only names of "piano-" followed by digits and dashes and ending in ".mp3" count, so
        // other files in the download folder are ignored.
        return new File(AppSettings.getDownloadDir(app)).listFiles((dir, name) -> name.matches("piano-[0-9-]+\\.mp3"));
    }

    /** Draws the screen, which loads the waveform, and returns a field of the loaded data. */
    private Object drawnWaveform(String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Drawing the whole decor view at its laid-out size makes the waveform view load its data;
        // the idle delivers the result.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();
        // waveData and its fields are private to the view and are read by reflection, so renaming
        // them breaks these tests.
        Field field = activity.waveformView.getClass().getDeclaredField("waveData");
        field.setAccessible(true);
        Object data = field.get(activity.waveformView);
        Field value = data.getClass().getDeclaredField(name);
        value.setAccessible(true);
        return value.get(data);
    }

    @Test
    public void opensOnTheRecordingWithItsWaveform() throws Exception {
        start(new Intent(app, PianoActivity.class));

        assertEquals(2000, activity.recordedLength, 50);
        // A peak above 0.1 shows that the tone, not silence, was loaded.
        assertTrue((Float) drawnWaveform("peak") > 0.1f);
    }

    @Test
    public void aKeyPlaysFromTheWaveformMarkerUntilReleased() {
        start(new Intent(app, PianoActivity.class));
        // A tap at the centre moves the marker to half of the 2000 ms recording, about 1000 ms
        // within 100 ms.
        touch(activity.waveformView, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        touch(activity.waveformView, MotionEvent.ACTION_UP, 0.5f, 0.5f);
        // Index -1 reads the tapped marker; a key number reads that key's play marker.
        int marker = activity.waveformView.getMarkerPosition(-1);
        assertEquals(1000, marker, 100);

        touch(activity.pianoView, MotionEvent.ACTION_DOWN, 0.5f, 0.9f);
        // keyChannels maps each held key number to the channel playing it.
        assertEquals(1, activity.keyChannels.size());
        int key = activity.keyChannels.keyAt(0);
        int channel = activity.keyChannels.valueAt(0);
        assertTrue(activity.isChannelPlaying(channel));
        // Playback starts at the marker or later.
        assertTrue(activity.getPosition(channel) >= marker);
        // The next tick marks the key's play position on the waveform.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(activity.waveformView.getMarkerPosition(key) >= marker);

        touch(activity.pianoView, MotionEvent.ACTION_UP, 0.5f, 0.9f);
        // Release removes the key's mapping and stops its channel.
        assertEquals(0, activity.keyChannels.size());
        assertFalse(activity.isChannelPlaying(channel));
    }

    /** One event of fingers at fractions of the piano's width, low on its keys. */
    private void fingers(int action, float... fx) {
        // Pointer ids equal the array index, so a finger keeps the same id from one call to the
        // next.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fx.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fx.length];
        for (int i = 0; i < fx.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = activity.pianoView.getWidth() * fx[i];
            at[i].y = activity.pianoView.getHeight() * 0.9f;
        }
        long now = SystemClock.uptimeMillis();
        // The event carries all pointers at once, with zero meta, button, device, edge, source and
        // flag values and unit precision. It goes straight to the piano view rather than through
        // the window.
        MotionEvent event = MotionEvent.obtain(now, now, action, fx.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        activity.pianoView.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aCancelledGestureReleasesEveryHeldKey() {
        start(new Intent(app, PianoActivity.class));
        fingers(MotionEvent.ACTION_DOWN, 0.3f);
        // Pointer index 1 shifted into the action marks the second finger, at 0.7, going down
        // while the first still holds 0.3.
        fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0.3f, 0.7f);
        assertEquals(2, activity.keyChannels.size());
        int first = activity.keyChannels.valueAt(0);
        int second = activity.keyChannels.valueAt(1);

        // One CANCEL carrying both pointers must release both keys without an UP for each finger.
        fingers(MotionEvent.ACTION_CANCEL, 0.3f, 0.7f);

        assertEquals(0, activity.keyChannels.size());
        assertFalse(activity.isChannelPlaying(first));
        assertFalse(activity.isChannelPlaying(second));
    }

    @Test
    public void recordingSavesATitledPianoMp3AndOpensItInTheSavedList() throws Exception {
        start(new Intent(app, PianoActivity.class));
        AlertDialog titleDialog = recordTwoKeys();
        ((EditText) titleDialog.findViewById(R.id.edittext)).setText("Tune");
        // The positive button saves under the typed title.
        titleDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        File[] saved = savedPianoFiles();
        assertEquals(1, saved.length);
        // The title is written into the MP3's ID3v2 tag.
        assertEquals("Tune", new Mp3File(saved[0]).getId3v2Tag().getTitle());
        assertEquals(recordedSeconds, AudioFixtures.duration(saved[0]), 0.25);
        // The temporary WAV is removed once encoding ends.
        assertFalse(new File(AppPaths.tmpWavPath).exists());

        // The saved-file dialog opens the piano tab of the saved recordings, the new one highlighted.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavedRecordingsActivity.class.getName(), list.getComponent().getClassName());
        // Tab index 1 is the piano tab, which lists the piano- files.
        assertEquals(1, list.getIntExtra("extra.SavedRecordingsActivity.TabToSelect", 0));
        assertTrue(list.getBooleanExtra("extra.SavedRecordingsActivity.highlightLast", false));
    }

    @Test
    public void cancellingTheTitleLeavesNoFile() throws Exception {
        start(new Intent(app, PianoActivity.class));
        File wav = new File(AppPaths.tmpWavPath);
        AlertDialog titleDialog = recordTwoKeys();
        // A canonical WAV header is 44 bytes, so a longer file holds recorded samples.
        assertTrue(wav.length() > 44);

        titleDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The WAV is deleted off the UI thread.
        for (int i = 0; i < 100 && wav.exists(); i++) Thread.sleep(20);
        assertFalse(wav.exists());
        assertEquals(0, savedPianoFiles().length);
    }

    @Test
    public void refreshReloadsTheEngineAndTheWaveformWithTheCurrentRecording() throws Exception {
        start(new Intent(app, PianoActivity.class));
        // Read before the recording changes; the last bucket is above 0.1 because the two-second
        // tone runs to the end.
        float[] before = (float[]) drawnWaveform("maxes");
        // The new recording: a second of tone, then two of silence.
        File tone = AudioFixtures.tone(new File(app.getExternalCacheDir(), "tone.wav"), 1.0, 16000, 1);
        // One second of tone followed by two seconds of silence makes 3 s, hence the 3000 ms
        // checked after refresh.
        WavWriter.writeWithSilence(tone.getPath(), 16000, AppPaths.recordWavPath, 2);

        // Refresh goes through the navigation drawer's menu, so the activity's own item handler
        // runs.
        assertTrue(activity.navigationView.getMenu().performIdentifierAction(R.id.menu_refresh, 0));
        idle();

        assertEquals(3000, activity.recordedLength, 50);
        float[] after = (float[]) drawnWaveform("maxes");
        assertTrue(before[before.length - 1] > 0.1f);
        // The last bucket now falls in the silence and must be exactly 0.
        assertEquals(0f, after[after.length - 1], 0f);
        touch(activity.pianoView, MotionEvent.ACTION_DOWN, 0.5f, 0.9f);
        // A key still plays, so the engine was reloaded with the new file.
        assertTrue(activity.isChannelPlaying(activity.keyChannels.valueAt(0)));
    }

    @Test
    public void openedForAResultLocksTheDrawerAndHandsBackThePickedRecording() {
        // This extra opens the screen in result-picking mode.
        start(new Intent(app, PianoActivity.class).putExtra("extra.PianoActivity.ShownForResult", true));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // In that mode the start drawer is locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));

        // Confirming opens the saved list, also for a result.
        activity.onConfirmed(true);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertTrue(list.getBooleanExtra("extra.SavedRecordingsActivity.ShownForResult", false));
        Intent picked = new Intent().setData(Uri.parse("content://com.tallevel.voicechanger.fileprovider/saved_audio/piano.mp3"));
        // Feeding the list's result back makes the activity return the same URI with RESULT_OK and
        // finish.
        shadowOf(activity).receiveResult(list, Activity.RESULT_OK, picked);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(picked.getData(), shadowOf(activity).getResultIntent().getData());
    }
}
