/*
 * Exercises MainActivity end to end with one real FMODService instance. The tests cover first
 * start, importing or receiving audio as the recording, text to speech, playback volume, playing,
 * saving and sharing effects, handing an effect back to a caller, ringtones, video making and
 * clearing the cache. Service intents the screen starts are recorded by the shadow application and
 * passed to the service by serve, and idling the main looper lets the screen handle what comes
 * back. setUp makes AsyncTasks run inline, so their results also wait for an idle. start answers
 * the consent question, and tearDown stops the screen before it destroys the service.
 */
package com.tallevel.voicechanger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.android.vending.billing.util.IabHelper;
import com.commonsware.cwac.provider.StreamProvider;
import com.mpatric.mp3agic.Mp3File;
import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.AudioFixtures;
import com.tallevel.voicechanger.EffectItem;
import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.services.FMODService;
import com.tallevel.voicechanger.util.FileUtils;
import com.tallevel.voicechanger.util.RingtoneHelper;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application shared by the screen and the service; its shadow records the services and
     * activities they start.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built once per test in setUp; serve calls its onStartCommand directly, so Android never
     * starts it on its own.
     */
    private ServiceController<FMODService> service;
    /**
     * Kept so tearDown can take the screen through pause, stop and destroy; it stays null in any
     * test that never calls start.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Tasks run at once on the calling thread; their results arrive when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        service = Robolectric.buildService(FMODService.class).create();
        // The share provider must exist so the content URIs used for sharing and for results
        // returned to a caller can be made and resolved.
        Robolectric.buildContentProvider(StreamProvider.class).create();
    }

    @After
    public void tearDown() {
        // Stopping unregisters the screen's receiver, so it hears no later test's service.
        if (controller != null) controller.pause().stop().destroy();
        // The service is destroyed after the screen, once the screen's receiver is already
        // unregistered.
        service.destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen as the launcher does and answers the first start's consent question. */
    private MainActivity start(Intent intent) {
        // setup takes the screen through create, start and resume and makes it visible before the
        // first idle.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        // Consent uses the framework AlertDialog, unlike the support dialogs elsewhere, and the
        // type and isShowing checks let later starts with no question pass through.
        if (consent instanceof android.app.AlertDialog && consent.isShowing()) {
            ((android.app.AlertDialog) consent).getButton(Dialog.BUTTON_POSITIVE).performClick();
            idle();
        }
        return activity;
    }

    private MainActivity startWithRecording() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Puts a one-second tone at recordWavPath before start, so the screen opens with a
        // recording and shows its effect list.
        AudioFixtures.tone(new File(AppPaths.recordWavPath), 1.0, 16000, 1);
        return start(new Intent(app, MainActivity.class));
    }

    /** Hands the FMODService actions the screen started to the service, then delivers its answers. */
    private void serve() {
        idle();
        // Drains every queued service intent; intents without an action are skipped, and each of
        // the others reaches onStartCommand with flags 0 and start id 1.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getAction() != null) service.get().onStartCommand(i, 0, 1);
        }
        // The second idle lets the screen's receiver handle whatever the service sent back.
        idle();
    }

    private View row(int position) {
        ListView list = activity.findViewById(R.id.effects_list);
        // populateItems makes the ListView build its child views, so getChildAt returns a real row
        // instead of null.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    /** Plays the first effect, then taps it again: it stops and its menu offers the actions. */
    private void chooseAction(int itemId) {
        row(0).findViewById(R.id.primary_button).performClick();
        // The second tap stops the preview, and the loop after it drains both taps' service
        // intents, so serve later hands the service only the chosen action.
        row(0).findViewById(R.id.primary_button).performClick();
        // The preview's play and stop are not part of the action.
        while (shadowOf(app).getNextStartedService() != null) { }
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // performIdentifierAction returns true only when the menu has an item with this id and
        // handled it, so a missing action fails here.
        assertTrue(popup.getMenu().performIdentifierAction(itemId, 0));
        idle();
    }

    /** Saves the first effect to the download folder under the given title. */
    private void saveWithTitle(String text) {
        chooseAction(R.id.save_effect);
        AlertDialog title = (AlertDialog) ShadowDialog.getLatestDialog();
        // The typed title goes into the dialog's edittext, and the positive button queues the save
        // that serve then runs.
        title.<EditText>findViewById(R.id.edittext).setText(text);
        title.getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    private void importFile(File file) {
        activity.findViewById(R.id.import_button).performClick();
        // The picker is read with getNextStartedActivityForResult so its request code is kept, and
        // receiveResult can route the answer back to the screen.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AudioFilePickerActivity.class.getName(), picker.getComponent().getClassName());
        // receiveResult hands the file's URI back to the screen as the picker's answer.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    @Test
    public void freshInstallAsksConsentThenOffersOnlyGettingARecording() {
        start(new Intent(app, MainActivity.class));

        assertTrue(activity.findViewById(R.id.import_button).isShown());
        assertTrue(activity.findViewById(R.id.tts_button).isShown());
        assertFalse(activity.findViewById(R.id.recording_panel).isShown());
        assertFalse(activity.findViewById(R.id.effects_list).isShown());
        assertFalse(activity.isFinishing());
        // Unpaid: ads stay, and the list ends with the row that offers the five locked effects.
        assertFalse(activity.removeAdsPurchased);
        assertTrue(AppSettings.shouldShowAds(app));
        // Unpaid, the list has 18 effects plus the unlock row, 19 in all, and the unlock row is
        // marked by a title id of -1. Paid, it has 18 + 5 = 23 effects, as the later test shows.
        assertEquals(19, activity.effectsAdapter.getCount());
        assertEquals(-1, activity.effectsAdapter.getItem(18).getTitleResId());
    }

    @Test
    public void importGivesARecordingFromWavAndMp3AndAnErrorForOtherFiles() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(new Intent(app, MainActivity.class));
        File dir = app.getExternalCacheDir();
        File record = new File(AppPaths.recordWavPath);

        importFile(AudioFixtures.tone(new File(dir, "in.wav"), 1.0, 44100, 2));
        assertEquals(app.getString(R.string.import_recording_imported), ShadowToast.getTextOfLatestToast());
        // The stereo WAV is imported, and the new recording is probed as a single channel.
        assertEquals("1", AudioFixtures.probe(record, "stream=channels"));
        assertTrue(activity.findViewById(R.id.effects_list).isShown());

        // The recording is deleted first, so its 2-second length afterwards proves the MP3 import
        // wrote a new file.
        record.delete();
        importFile(AudioFixtures.tone(new File(dir, "in.mp3"), 2.0, 44100, 1));
        assertEquals(app.getString(R.string.import_recording_imported), ShadowToast.getTextOfLatestToast());
        assertEquals(2.0, AudioFixtures.duration(record), 0.1);

        File text = new File(dir, "notes.txt");
        // A plain text file, which the import cannot transcode and answers with its own error
        // toast.
        try (FileWriter w = new FileWriter(text)) { w.write("no audio here"); }
        importFile(text);
        assertEquals(app.getString(R.string.import_recording_transcode_error), ShadowToast.getTextOfLatestToast());
        // The earlier recording stays usable.
        assertEquals(2.0, AudioFixtures.duration(record), 0.1);
    }

    @Test
    public void aMissingFileWithoutStoragePermissionAsksForItAndThenTriesAgain() {
        start(new Intent(app, MainActivity.class));

        // No storage permission and a missing file: the screen first shows a dialog explaining why
        // it needs the permission.
        importFile(new File(app.getExternalCacheDir(), "gone.wav"));
        android.app.AlertDialog reason = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(reason.isShowing());
        reason.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission result is delivered by hand with the screen's own request code; a grant
        // result of 0 is PERMISSION_GRANTED, and on it the screen retries the import.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        idle();

        // Asked again with the permission, the still missing file is an unknown error.
        assertEquals(app.getString(R.string.import_recording_unknown_error), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppPaths.recordWavPath).exists());
    }

    @Test
    public void anAudioFileSentToTheAppBecomesTheRecording() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File wav = AudioFixtures.tone(new File(app.getExternalCacheDir(), "sent.wav"), 1.5, 22050, 1);
        // ACTION_SEND with EXTRA_STREAM, as when another app shares an audio file with this one.
        start(new Intent(Intent.ACTION_SEND).setClass(app, MainActivity.class).setType("audio/wav")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(wav)));
        // An extra idle lets the import started from the send intent finish.
        idle();

        assertEquals(1.5, AudioFixtures.duration(new File(AppPaths.recordWavPath)), 0.1);
        assertTrue(activity.findViewById(R.id.effects_list).isShown());
    }

    @Test
    public void paidRemoveAdsHidesTheBannerAndListsEveryEffectWithoutTheUnlockRow() {
        // testPaid is static and is on only during start, so the inventory read at startup sees
        // the purchase while later tests see it unpaid.
        IabHelper.testPaid = true;
        try {
            start(new Intent(app, MainActivity.class));
        } finally {
            IabHelper.testPaid = false;
        }

        assertTrue(activity.removeAdsPurchased);
        // inventoryLoading is already false, so the inventory query ended during start.
        assertFalse(activity.inventoryLoading);
        assertFalse(AppSettings.shouldShowAds(app));
        assertEquals(View.GONE, activity.findViewById(R.id.ad_container).getVisibility());
        assertEquals(23, activity.effectsAdapter.getCount());
        Set<String> names = new HashSet<>();
        // getString fails for the unlock row's -1 title id, and the set size of 23 shows that no
        // effect title repeats.
        for (int i = 0; i < 23; i++) names.add(app.getString(activity.effectsAdapter.getItem(i).getTitleResId()));
        assertEquals(23, names.size());
    }

    @Test
    public void textToSpeechKeepsTheDialogOpenOnBlankTextAndMakesTheRecording() {
        // Registers the default locale as available so the text to speech setup accepts it.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        start(new Intent(app, MainActivity.class));

        activity.findViewById(R.id.tts_button).performClick();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The test drives the engine's callbacks itself: initialization succeeds, and any
        // synthesis to a file reports success.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        tts.simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        idle();
        AlertDialog input = activity.inputDialog;
        EditText text = input.findViewById(R.id.edittext);
        text.setText("   ");
        input.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Text made only of spaces leaves the dialog open, so its positive button does not simply
        // dismiss it.
        assertTrue(input.isShowing());

        text.setText("Hello robot");
        input.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(input.isShowing());
        assertEquals("Hello robot", tts.getLastSynthesizeToFileText());
        assertTrue(new File(AppPaths.recordWavPath).exists());
        assertEquals(app.getString(R.string.dialog_saved_text), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.effects_list).isShown());
    }

    @Test
    public void playingTheRecordingHidesTheEffectsUntilItEndsAndTheSliderSetsTheVolume() throws Exception {
        startWithRecording();
        // ShadowMediaPlayer is told that the recording lasts 1000 ms and has no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppPaths.recordWavPath), new ShadowMediaPlayer.MediaInfo(1000, 0));

        activity.findViewById(R.id.play_button).performClick();
        // mode is 1 while the recording plays, 2 once it has ended with a recording present, and 0
        // after the cache is cleared.
        assertEquals(1, activity.mode);
        assertFalse(activity.findViewById(R.id.effects_list).isShown());
        shadowOf(activity.<android.widget.SeekBar>findViewById(R.id.volume_slider)).getOnSeekBarChangeListener()
                .onProgressChanged(activity.findViewById(R.id.volume_slider), 100, true);
        // The slider's progress of 100 gives a left volume of 0.5.
        assertEquals(0.5f, shadowOf(activity.player).getLeftVolume(), 0.001f);

        // Idling 1100 ms, past the 1000 ms length, lets playback complete and the effect list
        // return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(2, activity.mode);
        assertTrue(activity.findViewById(R.id.effects_list).isShown());
    }

    @Test
    public void playingAnEffectShowsItRunningUntilTheServiceStops() throws Exception {
        startWithRecording();
        EffectItem first = activity.effectsAdapter.getItem(0);

        row(0).findViewById(R.id.primary_button).performClick();
        assertTrue(first.isRunning());
        // peek leaves the intent queued, so serve still hands it to the service.
        Intent play = shadowOf(app).peekNextStartedService();
        assertEquals("action.FMODService.play", play.getAction());
        assertEquals(first.getEffectId(), play.getIntExtra("extra.FMODService.effect", 0));

        serve();
        assertFalse(first.isRunning());
        assertNull(activity.playingEffect);
        // Once the service has played the effect, the item is no longer running, playingEffect is
        // cleared and the duration is 1000 ms, the length of the one-second tone.
        assertEquals(1000, first.getDuration());
    }

    @Test
    public void savingAnEffectWithATitleLeavesATitledMp3InTheDownloadFolder() throws Exception {
        startWithRecording();

        saveWithTitle("Robot test");
        serve();

        File[] saved = new File(AppSettings.getDownloadDir(app)).listFiles();
        // Exactly one file is saved; its name is voice- followed by a four-digit group and four
        // two-digit groups, ending in .mp3.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("voice-\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\.mp3"));
        // The typed title is stored as the ID3v2 title of the MP3.
        assertEquals("Robot test", new Mp3File(saved[0].getPath()).getId3v2Tag().getTitle());
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void sharingAnEffectHandsTheMp3ToAChooser() throws Exception {
        startWithRecording();

        // Tapping the second row's delete_button and serving leads to the chooser checked below.
        row(1).findViewById(R.id.delete_button).performClick();
        serve();

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/mpeg", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(AppPaths.getFileProviderAuthority(), uri.getAuthority());
        // pendingAction is back to 0 once the share has been handed off.
        assertEquals(0, activity.pendingAction);
    }

    /** Back on the progress dialog, then a preview played to its end: it runs nothing else. */
    private void cancelThenPreview() {
        idle();
        // Cancelling the progress dialog acts as Back during the save or share.
        activity.progressDialog.cancel();
        idle();
        // The stopped service never answers the cancelled action.
        while (shadowOf(app).getNextStartedService() != null) { }
        row(0).findViewById(R.id.primary_button).performClick();
        serve();
        // Nothing from the cancelled action may follow the preview: no started activity, no error
        // toast and no saved file. list() returns null when the download folder does not exist.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(ShadowToast.showedToast(app.getString(R.string.error_generic)));
        String[] saved = new File(AppSettings.getDownloadDir(app)).list();
        assertTrue(saved == null || saved.length == 0);
    }

    @Test
    public void aCancelledSaveOrShareLeavesNothingForTheNextPreview() throws Exception {
        startWithRecording();

        saveWithTitle("Robot test");
        cancelThenPreview();

        // Runs the same check for a cancelled share.
        row(1).findViewById(R.id.delete_button).performClick();
        cancelThenPreview();
    }

    @Test
    public void openedForContentAUsedEffectGoesBackToTheCaller() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AudioFixtures.tone(new File(AppPaths.recordWavPath), 1.0, 16000, 1);
        // ACTION_GET_CONTENT for audio means another app asked for a sound, so the effect is
        // returned to it instead of being shared.
        start(new Intent(Intent.ACTION_GET_CONTENT).setClass(app, MainActivity.class).setType("audio/*"));

        row(0).findViewById(R.id.delete_button).performClick();
        serve();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("audio/mpeg", shadowOf(activity).getResultIntent().getType());
        assertEquals("content", shadowOf(activity).getResultIntent().getData().getScheme());
    }

    @Test
    public void ringtoneAndNotificationRegisterTheTone() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        // Registers this test's MediaStoreProvider under MediaStore.AUTHORITY so the screen's
        // media store inserts and queries reach it.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        startWithRecording();

        for (int itemId : new int[]{R.id.set_as_ringtone, R.id.set_as_notification}) {
            // Ringtone first, then notification, each confirmed and then served.
            chooseAction(itemId);
            // Writing settings replaces the current default: the screen asks first.
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            serve();
        }

        // The ringtone is saved as rawMp3Name in the public ringtones folder, and the notification
        // as normalMp3Name in the notifications folder.
        File ringtone = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), AppPaths.rawMp3Name);
        File notification = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS), AppPaths.normalMp3Name);
        assertTrue(ringtone.exists());
        assertTrue(notification.exists());
        assertEquals(ringtone.getPath(), RingtoneHelper.getDefaultRingtonePath(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals(notification.getPath(), RingtoneHelper.getDefaultRingtonePath(app, RingtoneManager.TYPE_NOTIFICATION));
    }

    /** The phone's media store: keeps the rows inserted and answers for them by id. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows are kept in insertion order, and the row at index n - 1 answers for id n.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The id is the list size after adding, so the first insert gets id 1 and the second
            // gets id 2.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            // Answers with a one-column cursor holding only the DATA value, whatever projection
            // was asked for; an id of 2 reads rows.get(1), and an unknown id throws
            // IndexOutOfBoundsException.
            cursor.addRow(new Object[]{rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.DATA)});
            return cursor;
        }

        /**
         * Every row is reported as audio/mpeg.
         */
        @Override public String getType(Uri uri) { return "audio/mpeg"; }

        /**
         * Delete and update change nothing and report zero rows.
         */
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void makingAVideoRendersTheEffectOverThePickedImageAndOpensIt() throws Exception {
        startWithRecording();

        chooseAction(R.id.make_video);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        // The default frame is copied to frameJpgPath before the picker's RESULT_OK is delivered
        // with no data, so the screen finds its image there.
        FileUtils.copyRawResource(app, R.raw.frame, new File(AppPaths.frameJpgPath));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null);
        serve();

        Intent video = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The path of the rendered video arrives as an extra on the VideoActivity intent.
        File mp4 = new File(video.getStringExtra("extra.VideoActivity.VideoPath"));
        // probe prints one codec type per line, so "video,audio" means a video stream followed by
        // an audio stream.
        assertEquals("video,audio", AudioFixtures.probe(mp4, "stream=codec_type").replace('\n', ','));
        // The intermediate voiceMp3Path file is deleted once the video is made.
        assertFalse(new File(AppPaths.voiceMp3Path).exists());
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void clearCacheRemovesTheRecording() throws Exception {
        startWithRecording();

        // Clears the cache through the options menu; the confirm dialog's positive button does the
        // clearing.
        shadowOf(activity).clickMenuItem(R.id.clear_cache);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(new File(AppPaths.recordWavPath).exists());
        // mode 0 means there is no recording, so the effect list is hidden again.
        assertEquals(0, activity.mode);
        assertFalse(activity.findViewById(R.id.effects_list).isShown());
        assertEquals(app.getString(R.string.main_activity_cache_cleared), ShadowToast.getTextOfLatestToast());
    }
}
