/*
 * Drives a piano screen that replays a recorded sound at pitches chosen by 88 keys, and can record
 * what is played to a WAV file that is later encoded to a tagged MP3. Native engine calls go
 * through wrappers guarded by mEngineReady, so calls made before onStart or after onStop return
 * defaults instead of reaching the engine. Key presses from the piano view start engine channels
 * at the waveform marker's offset, and key releases stop them, with the handles kept per key.
 * Recording runs on a ten-minute countdown; stopping it ends WAV writing and hands off to
 * WaitForPlaybackTask with a save runnable. onStart begins the engine and loads the waveform,
 * onStop tears both down, and the drawer refresh does both in one step.
 */
package com.tallevel.voicechanger.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tallevel.voicechanger.AboutDialog;
import com.tallevel.voicechanger.AppFlags;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.LameMp3Encoder;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.VoiceToonerPromo;
import com.tallevel.voicechanger.ads.AdBanner;
import com.tallevel.voicechanger.ads.AdManager;
import com.tallevel.voicechanger.activities.base.BaseActivity;
import com.tallevel.voicechanger.dialogs.CancelableProgressDialog;
import com.tallevel.voicechanger.upgrade.dialogs.ItemChooserDialog;
import com.tallevel.voicechanger.util.AppHelper;
import com.tallevel.voicechanger.util.AppRater;
import com.tallevel.voicechanger.util.DialogHelper;
import com.tallevel.voicechanger.util.FileUtils;
import com.tallevel.voicechanger.util.MediaScanner;
import com.tallevel.voicechanger.util.SharedPrefs;
import com.tallevel.voicechanger.views.PianoMapView;
import com.tallevel.voicechanger.views.PianoView;
import com.tallevel.voicechanger.views.WaveformView;
import com.specialeffects.voicechanger.R;

import lib.common.permissions.runtime.helper.PermissionHelper;

import java.io.File;
import java.util.Calendar;

import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

/**
 * Acts as the listener for key presses, waveform taps, map selection changes and drawer items, and
 * routes each of them into the engine wrappers and views held below.
 */
public class PianoActivity extends BaseActivity implements PianoView.OnKeyDownListener,
        PianoView.OnKeyUpListener, WaveformView.OnPositionListener, PianoMapView.OnSelectionListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Equals e^(ln 2 / 12), which is 2^(1/12), about 1.05946: the pitch factor for one semitone.
     * Twelve steps multiply to exactly 2, one octave.
     */
    private static final float SEMITONE_RATIO = (float) Math.pow(Math.E, Math.log(2.0f) / 12.0f);


    /**
     * Lets the engine do its periodic work. This is a no-op until beginEngine has run and again
     * after endEngine.
     */
    final void updateEngine()
    {
        if(mEngineReady)
        {
            cUpdate();
        }
    }

    /**
     * Returns 0 when the engine is not running, so callers can't tell that case apart from a
     * channel sitting at position 0.
     */
    final int getPosition(int channel)
    {
        int position = 0;

        if(mEngineReady)
        {
            position = cGetPosition(channel);
        }

        return position;
    }

    final boolean isChannelPlaying(int channel)
    {
        boolean isPlaying = false;

        if(mEngineReady)
        {
            isPlaying = cIsPlaying(channel);
        }

        return isPlaying;
    }

    /**
     * Does nothing when the engine is down. That lets onKeyUp and the drawer refresh release keys
     * after endEngine without reaching native code.
     */
    private void stopChannel(int channel)
    {
        if(mEngineReady)
        {
            cStop(channel);
        }
    }

    /**
     * Returns -1 when the engine is already running and leaves it as it is, so a second call never
     * starts a second engine. The flag is set before cBegin, so it stays set even if cBegin
     * reports a failure through its return value.
     */
    private float beginEngine(int mode, String path, int recordingFrequency, int route)
    {
        float sampleRate = -1;

        if(!mEngineReady)
        {
            mEngineReady = true;
            sampleRate = cBegin(mode, path, recordingFrequency, route);
        }

        return sampleRate;
    }

    /**
     * Clears the flag before calling cEnd, so no wrapper can reach the engine while it is shutting
     * down.
     */
    private void endEngine()
    {
        if(mEngineReady)
        {
            mEngineReady = false;
            cEnd();
        }
    }

    private int getSoundLength()
    {
        int length = 0;
        if(mEngineReady)
        {
            length = cGetSoundLength();
        }
        return length;
    }

    /**
     * Returns -1 when the engine is not running. Otherwise it returns whatever cPlay gives back,
     * which onKeyDown stores as a channel handle or, in mode 3, as an index.
     */
    private int playNote(float frequency, int offset)
    {
        int channel = -1;
        if(mEngineReady)
        {
            channel = cPlay(frequency, offset);
        }
        return channel;
    }

    final boolean isWavWriting()
    {
        boolean isWavWriting = false;
        if(mEngineReady)
        {
            isWavWriting = cIsWavWriting();
        }
        return isWavWriting;
    }

    private boolean startWavWriting(String wavPath)
    {
        boolean rc = false;
        if(mEngineReady)
        {
            rc = cStartWavWriting(wavPath);
        }
        return rc;
    }

    private void stopWavWriting()
    {
        if(mEngineReady)
        {
            cStopWavWriting();
        }
    }

    /**
     * True while a key's channel still sounds; WaitForPlaybackTask polls it off the UI thread.
     */
    final boolean isPlaying()
    {
        // In mode 3 only channel 0 is checked. In other modes the loop scans all 88 key slots and
        // returns true at the first stored channel that still plays, so the answer is false once
        // every held key has ended.
        if(playMode == 3)
        {
            return isChannelPlaying(0);
        }
        for(int key = 0; key < 88; key++)
        {
            Integer channel = keyChannels.get(key);
            if(channel != null && isChannelPlaying(channel))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts down the recording limit and drives the elapsed-time title and the progress bar.
     * mTotalMillis keeps the full length, because CountDownTimer only reports the time left.
     */
    class RecordingTimer extends CountDownTimer
    {
        protected long mTotalMillis;

        public RecordingTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
            mTotalMillis = millisInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Converts time left into time spent. With the 600000 ms limit and 598700 ms left,
            // progress is 1300 ms, which rounds to 1 second.
            long progress = mTotalMillis - millisUntilFinished;
            int elapsedSeconds = Math.round((float)progress / 1000);
            showElapsedTime(elapsedSeconds);

            updateProgressBar(progress, mTotalMillis);
        }

        @Override
        public void onFinish() {
            // When the limit runs out, saving starts with a 2000 ms delay before stopping, unlike
            // the manual stop, which passes 0.
            startSaving(2000);
        }
    }

    /**
     * Guards every native call. Only beginEngine sets it and only endEngine clears it.
     */
    protected boolean mEngineReady = false;
    /**
     * Pitch factors indexed by key 0 to 87, filled by initFrequencies; despite the name they are
     * ratios, not hertz.
     */
    protected float[] frequencies;

    /**
     * Key index to the value cPlay returned, used in modes 1 and 2. An entry exists only between
     * that key's down and up events.
     */
    protected SparseArray<Integer> keyChannels;
    /**
     * Same mapping as keyChannels but used in mode 3, and an entry is stored only when cPlay
     * returned 0 or more.
     */
    protected SparseArray<Integer> keyFrequencies;

    /**
     * Play start in milliseconds chosen on the waveform. It survives onStop and onStart, and
     * update resets it to 0 unless told to keep it.
     */
    protected int waveformOffset = 0;

    protected String title;

    /**
     * 0 when idle and 1 while recording. setRecordState is the only place that changes it, and
     * menus and guards compare against these two values.
     */
    protected int recordState;
    protected RecordingTimer countDownTimer;

    protected String wavPath;
    protected String mp3Path;
    protected String soundPath;
    protected int recordedLength;
    /**
     * Value returned by cBegin, used as the encoder's sample rate. It becomes -1 if beginEngine
     * finds the engine already running.
     */
    protected float sampleRate;

    protected boolean shownForResult;
    /**
     * Engine mode passed to cBegin. It also picks which per-key map onKeyDown and onKeyUp use and
     * how isPlaying checks for sound.
     */
    protected int playMode = 1;

    protected android.support.v7.app.AlertDialog dialog;
    protected CancelableProgressDialog progressDialog;

    protected AudioManager audioManager;

    protected DrawerLayout mDrawer;
    protected ActionBarDrawerToggle mDrawerToggle;

    //UI
    protected CoordinatorLayout coordinatorLayout;
    protected Toolbar toolbar;
    protected PianoMapView pianoMap;
    protected PianoView pianoView;
    protected WaveformView waveformView;
    protected int waveformColor;
    protected int waveformHighlightColor;

    protected View progressFilled;
    protected View progressRemaining;
    protected LinearLayout controlsLayout;
    protected View adContainer;

    //Permissions
    protected PermissionHelper mPermissionHelper;

    //Refreshing data
    protected Handler handler;
    /**
     * Holds the periodic work runnable. onStart and update run it once, and onStop and update
     * remove it from the handler queue.
     */
    protected Runnable updateRunnable = new PianoTickRunnable(this);

    //Main Menu
    protected NavigationView navigationView;

    //Encoding
    class Mp3SaveTask extends AsyncTask<Void, Void, Boolean>
    {
        /**
         * Title written into the ID3 tag. When it is null, a fixed fallback string is written
         * instead.
         */
        protected String songTitle;
        final PianoActivity activity = PianoActivity.this;

        public Mp3SaveTask(String songTitle)
        {
            this.songTitle = songTitle;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            boolean ok = true;

            if(AppFlags.debug) Log.v("VOICE_CHANGER", "PianoActivity -> MP3 encoding...");
            // Any MP3 left at the temporary path is deleted first, so the encoder always writes a
            // fresh file.
            new File(mp3Path).delete();
            try
            {
                // Encodes the temporary WAV into the temporary MP3 at the engine's sample rate.
                // Any exception marks the whole save as failed, which skips tagging and renaming.
                LameMp3Encoder.getInstance().encode(wavPath, 69, mp3Path, (int)sampleRate);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ok = false;
            }

            // Tagging errors are only printed and never change ok, so a file whose tag could not
            // be written is still renamed and reported as saved.
            if(!isCancelled() && ok)
            {
                try
                {
                    if(AppFlags.debug) Log.v("VOICE_CHANGER", "PianoActivity -> Writing ID3 Tag...");
                    File mp3File = new File(mp3Path);
                    MusicMetadataSet metadataSet = new MyID3().read(mp3File);
                    MusicMetadata metadata = (MusicMetadata) metadataSet.getSimplified();
                    metadata.setArtist(getString(R.string.app_name) + " (http://sound-app.example)");
                    metadata.setSongTitle(songTitle != null ? songTitle : "http://sound-app.example");
                    metadata.setComment("http://sound-app.example");
                    new MyID3().update(mp3File, metadataSet, metadata);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            if(!isCancelled() && ok)
            {
                Calendar date = Calendar.getInstance();
                // Builds a name from year, month, day, hour and minute, each at least two digits.
                // The month gets 1 added because Calendar months start at 0.
                String fileName = "piano-" + String.format("%02d-%02d-%02d-%02d-%02d", date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE)) + ".mp3";
                // makeUnique works out a name in the download folder that does not clash with an
                // existing file, so two saves in the same minute don't overwrite each other.
                File newFile = FileUtils.makeUnique(AppSettings.getDownloadDir(PianoActivity.this), fileName);
                // The result of the rename becomes the task's result, so a failed move shows the
                // error toast even though encoding worked. The media scan that follows runs on the
                // new path whether or not the rename worked.
                ok = new File(mp3Path).renameTo(newFile);
                new MediaScanner(PianoActivity.this, newFile, 0);
            }

            // A cancel that arrives after the rename finds nothing at mp3Path to delete, so the
            // saved file stays.
            if(isCancelled())
            {
                if(AppFlags.debug) Log.v("VOICE_CHANGER", "PianoActivity -> Cancelled, deleting files...");

                new File(mp3Path).delete();
            }

            // The temporary WAV is deleted on every path: success, failure or cancel.
            new File(wavPath).delete();

            return ok;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // Runs on the UI thread instead of onPostExecute when the task was cancelled, so the
            // dialog has to be closed here as well.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressDialog();
        }

        @Override
        protected void onPostExecute(Boolean b) {
            super.onPostExecute(b);

            progressDialog.dismiss();

            if(b)
            {
                // On success this shows a two-button dialog whose click listener is built on this
                // task; on failure only a toast appears.
                DialogHelper.createTwoButtonDialog(PianoActivity.this,
                        null, getString(R.string.file_saved),
                        getString(android.R.string.ok),
                        getString(R.string.settings),
                        null, new ConfirmClickListener(this))
                        .show();
            }
            else
            {
                Toast.makeText(PianoActivity.this, R.string.error_saving_file, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Encoding task held so that stopEncoder can cancel it when the activity stops.
     */
    protected Mp3SaveTask mp3SaveTask;

    //Finishing
    protected AsyncTask<Void, Void, Void> finishTask;

    //Constructor. Initialize arrays
    public PianoActivity()
    {
        super();

        // Both maps are created here, before any lifecycle call, so key events can never find them
        // null.
        keyChannels = new SparseArray<Integer>();
        keyFrequencies = new SparseArray<Integer>();
    }

    /**
     * Moves marker -1 to the touched waveform position. onKeyDown reads that marker as the play
     * offset.
     */
    @Override
    public void onPosition(int position) {
        // The offset is kept in waveformOffset so that onStart and update can put the marker back
        // after the waveform reloads.
        waveformOffset = position;

        waveformView.addMarker(-1, waveformColor, waveformOffset, 1);
    }

    //Forward touch events to the permission helper before the normal dispatching
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper sees every touch first; returning the normal dispatch result keeps all views
        // working as usual.
        mPermissionHelper.handleTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    //Called from the piano view's key down listener
    @Override
    public void onKeyDown(int key)
    {
        // Reads the marker back from the view instead of using waveformOffset, so both play modes
        // start from whatever the view currently shows.
        int markerOffsetMs = waveformView.getMarkerPosition(-1);

        if(playMode == 1 || playMode == 2)
        {
            // A marker at or past the end would start beyond the sound, so playback restarts from
            // 0. With recordedLength 5000, a marker at 5000 plays from 0 and a marker at 4999
            // plays from 4999.
            int offsetMs = markerOffsetMs >= recordedLength ? 0 : markerOffsetMs;
            int channel = playNote(frequencies[key], offsetMs);
            // Stored even when the channel is -1. onKeyUp hands whatever is stored to stopChannel.
            keyChannels.put(key, channel);

            if(AppFlags.debug) Log.v("VOICE_CHANGER", "PianoActivity -> onKeyDown. key: " + key + ", channel: " + channel);
        }
        else if(playMode == 3)
        {
            int offsetMs = markerOffsetMs >= recordedLength ? 0 : markerOffsetMs;
            int freqIndex = playNote(frequencies[key], offsetMs);
            if(freqIndex >= 0) keyFrequencies.put(key, freqIndex);

            if(AppFlags.debug) Log.v("VOICE_CHANGER", "PianoActivity -> onKeyDown. key: " + key + ", freqIndex: " + freqIndex);
        }
        // The map highlight is set whatever the mode, even when no channel started.
        pianoMap.setKeyPressed(key, true);
    }

    //Called from the piano view's key up listener
    @Override
    public void onKeyUp(int key)
    {
        // Uses the same mode test as onKeyDown, so each release looks in the map its press wrote
        // to. If playMode changed between the two events, the stored entry would stay behind.
        if(playMode == 1 || playMode == 2)
        {
            Integer channel = keyChannels.get(key);
            if(channel != null)
            {
                stopChannel(channel);
                // Removing the entry lets isPlaying ignore the key and keeps the next press of the
                // same key from reusing an old handle.
                keyChannels.remove(key);
            }

            if(AppFlags.debug) Log.v("VOICE_CHANGER", "PianoActivity -> onKeyUp. key: " + key + ", channel: " + channel);
        }
        else if(playMode == 3)
        {
            Integer freqIndex = keyFrequencies.get(key);
            if(freqIndex != null)
            {
                stopChannel(freqIndex);
                keyFrequencies.remove(key);
            }

            if(AppFlags.debug) Log.v("VOICE_CHANGER", "PianoActivity -> onKeyUp. key: " + key + ", freqIndex: " + freqIndex);
        }
        pianoMap.setKeyPressed(key, false);
    }

    // Close the open drawer on the back key
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(AppFlags.debug) Log.v("VOICE_CHANGER", "MainActivity -> onKeyDown");

        // Back closes an open drawer and consumes the key. Otherwise the key goes to the default
        // handling, which can leave the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK && mDrawer.isDrawerOpen(GravityCompat.START))
        {
            mDrawer.closeDrawer(GravityCompat.START);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    //Update menu items visibility
    private void updateMenuVisibility()
    {
        // Menu items in the navigation drawer. Refresh is hidden while recording, because update
        // would end the engine that is writing the WAV.
        Menu navMenu = navigationView.getMenu();
        navMenu.findItem(R.id.menu_refresh).setVisible(recordState == 0);
        navMenu.findItem(R.id.menu_unlock).setVisible(false);
        navMenu.findItem(R.id.menu_remove_ads).setVisible(AppFlags.logDefault && AppSettings.shouldShowAds(this));
        navMenu.findItem(R.id.menu_rate).setVisible(AppRater.wasShown(this));
        navMenu.findItem(R.id.menu_other_apps).setVisible(VoiceToonerPromo.isImageReady());
        navMenu.findItem(R.id.menu_facebook).setVisible(!AppFlags.kidsMode);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Record and stop are shown one at a time, based on recordState.
        // supportInvalidateOptionsMenu in setRecordState makes this run again after every state
        // change.
        menu.findItem(R.id.menu_record).setVisible(recordState == 0);
        menu.findItem(R.id.menu_stop).setVisible(recordState == 1);

        //Zoom options
        menu.findItem(R.id.menu_zoom_in).setVisible(pianoMap.canZoomIn());
        menu.findItem(R.id.menu_zoom_reset).setVisible(!pianoMap.canZoomIn());

        return super.onPrepareOptionsMenu(menu);
    }

    //Update record state
    protected void setRecordState(final int state)
    {
        // Setting the current state again does nothing. Because recordState starts at 0, the
        // setRecordState(0) call in onStart only has an effect after a stop that happened
        // mid-recording.
        if(state != recordState)
        {
            // Any running countdown is cancelled on every change. For state 1, a new timer is
            // created just below.
            if(countDownTimer != null) countDownTimer.cancel();

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, state == 0 ? R.color.piano_status_bar : R.color.piano_status_bar_recording));
            }
            toolbar.setBackgroundColor(ContextCompat.getColor(this, state == 0 ? R.color.piano_toolbar : R.color.piano_toolbar_recording));

            // Hides the progress controls while idle and shows them while recording.
            controlsLayout.setVisibility(state == 0 ? View.INVISIBLE : View.VISIBLE);

            if(state == 1)
            {
                showElapsedTime(0);
                // Ten minutes is 600000 ms, with a tick every 200 ms; when it runs out, onFinish
                // saves the take.
                countDownTimer = new RecordingTimer(10 * 60000, 200); //10 minutes limit
                countDownTimer.start();
            }

            if(state == 0 && getSupportActionBar() != null) getSupportActionBar().setTitle(title);

            recordState = state;

            //Update menu options
            supportInvalidateOptionsMenu();
            updateMenuVisibility();
        }
    }

    protected void showElapsedTime(int elapsedSeconds)
    {
        // Shows minutes and seconds with two digits each; 75 seconds becomes 01:15.
        if(getSupportActionBar() != null) getSupportActionBar().setTitle(getString(R.string.rec) + " " + String.format("%02d:%02d", elapsedSeconds / 60, elapsedSeconds % 60));
    }

    //Start saving to disk
    protected void startSaving(int delayTillStopping)
    {
        // The timer is cancelled first so onFinish cannot start a second save. WAV writing stops
        // before the task starts, so the file on disk is complete when the save runnable runs.
        if(countDownTimer != null) countDownTimer.cancel();
        stopWavWriting();

        finishTask = new WaitForPlaybackTask(this, delayTillStopping, new PianoSaveDialogRunnable(this));
        finishTask.execute();
    }

    //Called from the saved-file dialog: open the saved recordings, the new one highlighted
    protected void onConfirmed(boolean highlightLast)
    {
        openSavedRecordings(highlightLast);
    }

    //Open the list of saved recordings
    private void openSavedRecordings(boolean highlightLast)
    {
        //Update title
        getAdManager().setTitle(getString(R.string.app_title_saved_recordings));

        // Sends along whether this screen itself was opened for a result, so the list can return a
        // choice through onActivityResult.
        Intent intent = new Intent(this, SavedRecordingsActivity.class);
        intent.putExtra("extra.SavedRecordingsActivity.ShownForResult", shownForResult);
        intent.putExtra("extra.SavedRecordingsActivity.TabToSelect", 1);
        intent.putExtra("extra.SavedRecordingsActivity.highlightLast", highlightLast);
        startActivityForResult(intent, 300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 300)
        {
            // When this screen was opened for a result, an OK from the saved list is passed on to
            // the caller and the screen closes. Otherwise, coming back from the list may show an
            // interstitial ad.
            if(shownForResult && resultCode == Activity.RESULT_OK)
            {
                setResult(RESULT_OK, data);
                finish();
            }
            else
            {
                getAdManager().tryShowInterstitial();
                getAdManager().clearInterstitialUnitId();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(AppFlags.debug) Log.v("VOICE_CHANGER", "PianoActivity -> onCreate");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.piano_layout);

        //Intent extras
        shownForResult = getIntent().getBooleanExtra("extra.PianoActivity.ShownForResult", false);

        //Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        //Nav Drawer
        mDrawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, toolbar, R.string.app_name, R.string.app_name);
        // Opened for a result, the drawer is locked shut and the toolbar's navigation button acts
        // as back. Otherwise the toggle opens the drawer and this activity handles item clicks.
        if(!shownForResult)
        {
            mDrawer.addDrawerListener(mDrawerToggle);
            mDrawerToggle.syncState();
            navigationView.setNavigationItemSelectedListener(this);
        }
        else
        {
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            toolbar.setNavigationOnClickListener(new PianoBackClickListener(this));
        }

        //Set title
        title = getString(R.string.app_name) + " - " + getString(R.string.app_title_piano);
        setTitle(title);

        //Initialize audio manager
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        //Initialize save audio file path
        soundPath = AppPaths.recordWavPath;
        wavPath = AppPaths.tmpWavPath;
        mp3Path = AppPaths.voiceMp3Path;

        //Register progress dialogs
        progressDialog = CancelableProgressDialog.create(this, null, getString(R.string.file_being_saved) + "...", true);

        //Get views
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        pianoMap = findViewById(R.id.piano_map);
        pianoView = findViewById(R.id.piano_view);
        waveformView = findViewById(R.id.waveform_view);
        progressFilled = findViewById(R.id.progress_filled);
        progressRemaining = findViewById(R.id.progress_remaining);
        controlsLayout = findViewById(R.id.controls_layout);
        adContainer = findViewById(R.id.ad_container);

        //Set listeners
        pianoMap.setOnSelectionListener(this);
        pianoView.setOnKeyDownListener(this);
        pianoView.setOnKeyUpListener(this);
        waveformView.setOnPositionListener(this);

        //Initialize colors
        waveformColor = ContextCompat.getColor(this, R.color.piano_marker);
        waveformHighlightColor = ContextCompat.getColor(this, R.color.piano_marker_playing);

        //Keep screen turned on while app is started
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Initialize handler
        handler = new Handler();

        //Ads
        AdBanner adBanner = new AdBanner(R.layout.piano_buttons,
                findViewById(R.id.ad_placeholder), null);
        // The unlock button is added to the ad banner only when AppFlags.premium is set.
        if(AppFlags.premium)
        {
            adBanner.setButton(R.layout.unlock_premium_button, new PianoUnlockEffectsClickListener(this));
        }
        getAdManager().setBannerConfig(adBanner);

        //Initialize permissions Helper
        mPermissionHelper = new PermissionHelper(coordinatorLayout, R.string.permission_required);

        //Initialize pianoMap
        PianoMapView.Selection selection = pianoMap.getSelectionKeys();
        pianoView.setKeyLayout(selection.width, selection.blackIndices.toArray(new Integer[]{}), selection.firstIndex);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.piano_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == R.id.menu_record)
        {
            final PermissionHelper.PermissionRequest req = new PermissionHelper.PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Ignores record while a recording is under way or the save dialog is showing. That
            // blocks double taps from starting a second recording.
            if(recordState != 0 || (dialog != null && dialog.isShowing()))
            {
                if(AppFlags.debug) Log.v("VOICE_CHANGER", "Double recording button press avoided");
            }
            else
            {
                req.setMessage(String.format(getString(R.string.app_permission_message_save_file), getString(R.string.app_name_short)));
                // Recording only starts after the storage permission request completes, by running
                // this action.
                req.setAction(new StartRecordingRunnable(this));

                mPermissionHelper.request(this, req);
            }
            return true;
        }
        else if(item.getItemId() == R.id.menu_stop || (item.getItemId() == android.R.id.home && recordState == 1))
        {
            // A stop is ignored unless a recording is actually running and no dialog is open.
            if(recordState != 1 || (dialog != null && dialog.isShowing()))
            {
                if(AppFlags.debug) Log.v("VOICE_CHANGER", "Double stop button press avoided");
            }
            else
            {
                startSaving(0);
            }
            return true;
        }
        else if(item.getItemId() == R.id.menu_zoom_in)
        {
            // Each zoom step pushes the map's new selection into the key layout and refreshes the
            // menu so the right zoom item shows. Neither zoom branch returns, so the item also
            // goes to the default handling.
            pianoMap.zoomIn();
            PianoMapView.Selection selection = pianoMap.getSelectionKeys();
            pianoView.setKeyLayout(selection.width, selection.blackIndices.toArray(new Integer[]{}), selection.firstIndex);
            supportInvalidateOptionsMenu();
        }
        else if(item.getItemId() == R.id.menu_zoom_reset)
        {
            pianoMap.resetZoom();
            PianoMapView.Selection selection = pianoMap.getSelectionKeys();
            pianoView.setKeyLayout(selection.width, selection.blackIndices.toArray(new Integer[]{}), selection.firstIndex);
            supportInvalidateOptionsMenu();
        }
        else if(android.R.id.home == item.getItemId())
        {
            // Plain home, when not recording, closes the screen.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        if(AppFlags.debug) Log.v("VOICE_CHANGER", "PianoActivity -> onStart");

        super.onStart();

        //Update ad visibility
        adContainer.setVisibility(AdManager.isAdsEnabled() ? View.VISIBLE : View.GONE);

        int key;

        //Update record state
        setRecordState(0);

        //Acquire Fmod
        ((VoiceChangerApplication)getApplication()).acquireFmod();

        //Start engine
        boolean useLtm = SharedPrefs.getBoolean(this, "ltm", false);
        int recordingFrequency = 0;
        if(useLtm)
        {
            recordingFrequency = VoiceChangerApplication.getRecordingFrequency(this);
        }
        int audioRoute = useLtm ? 1 : getAudioRoute();
        sampleRate = beginEngine(playMode, soundPath, recordingFrequency, audioRoute);
        // Length comes from the engine just started, and onKeyDown uses it to clamp the marker
        // offset.
        recordedLength = getSoundLength();

        //Initialize frequencies array
        initFrequencies();

        //Clear waveform markers
        for(key = 0; key < 88; key++)
        {
            waveformView.hideMarker(key);
        }

        //Assign audio file to waveform
        waveformView.setAudioFile(soundPath, recordedLength);
        waveformView.addMarker(-1, waveformColor, waveformOffset, 1);
        waveformView.reloadWaveform();

        //Start updating
        updateRunnable.run();
    }

    /**
     * Reloads the engine with the current recording (drawer refresh), ending and beginning it as
     * onStop and onStart do. Unless keepOffset is set, the start marker goes back to 0.
     */
    protected void update(boolean keepOffset)
    {
        // Stops queued periodic work and releases the held keys before ending the engine, so
        // nothing still refers to channels of the old engine.
        handler.removeCallbacks(updateRunnable);
        pianoView.releaseAllPointers();
        endEngine();

        soundPath = AppPaths.recordWavPath;
        // The offset is reset before the marker is added, so the marker and the next key press
        // both start at 0.
        if(!keepOffset) waveformOffset = 0;
        boolean useLtm = SharedPrefs.getBoolean(this, "ltm", false);
        // The ltm preference is read again, so a change made since onStart applies to the reloaded
        // engine.
        int recordingFrequency = useLtm ? VoiceChangerApplication.getRecordingFrequency(this) : 0;
        sampleRate = beginEngine(playMode, soundPath, recordingFrequency, useLtm ? 1 : getAudioRoute());
        recordedLength = getSoundLength();

        for(int key = 0; key < 88; key++)
        {
            waveformView.hideMarker(key);
        }
        waveformView.setAudioFile(soundPath, recordedLength);
        waveformView.addMarker(-1, waveformColor, waveformOffset, 1);
        waveformView.loadWaveform();

        updateRunnable.run();
    }

    protected int getAudioRoute()
    {
        // Route 0 is the fallback when there is no audio manager.
        if(audioManager == null)
        {
            if(AppFlags.debug) Log.e("VOICE_CHANGER", "mAudioManager is NULL");
            return 0;
        }
        // Any Bluetooth output, A2DP or SCO, selects route 1; everything else is route 0.
        if(audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn())
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateMenuVisibility();
        // Marks the piano entry in the drawer each time the screen comes back.
        navigationView.setCheckedItem(R.id.menu_record_piano);
    }

    protected void initFrequencies()
    {
        int note;

        // The array is created once and refilled on every call, so other code holding a reference
        // to it sees the new values.
        if(frequencies == null)
        {
            frequencies = new float[88];
        }
        for(note = 0; note < 88; note++)
        {
            // Key 39 gets factor 1, the recording's own pitch. Key 51 gets 2.0, one octave up; key
            // 27 gets 0.5, one octave down; and key 0 gets 2^(-39/12), about 0.105.
            frequencies[note] = (float) Math.pow(SEMITONE_RATIO, note - 39);
        }
    }

    @Override
    protected void onStop() {
        if(AppFlags.debug) Log.v("VOICE_CHANGER", "PianoActivity -> onStop");
        // Cancels the countdown so onFinish cannot start saving after teardown.
        if(countDownTimer != null) countDownTimer.cancel();

        //Cleanup
        stopEncoder();
        cancelFinishTask();
        progressDialog.dismiss();
        if(dialog != null) dialog.dismiss();
        // The engine ends before the shared audio library is released, the reverse of the order in
        // onStart.
        endEngine();
        ((VoiceChangerApplication)getApplication()).releaseFmod();
        handler.removeCallbacks(updateRunnable);
        pianoView.releaseAllPointers();
        waveformView.cancelLoad();
        // Deleted off the UI thread, so stopping the activity doesn't wait on file I/O.
        deleteFileAsync(wavPath);

        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the drawer toggle in step with the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    protected void stopEncoder()
    {
        // The task is cancelled without interrupting its thread. cancelEncoding is what makes the
        // encoder return early, after which the task sees isCancelled and removes its MP3.
        if(mp3SaveTask != null && !mp3SaveTask.isCancelled())
        {
            mp3SaveTask.cancel(false);

            LameMp3Encoder.getInstance().cancelEncoding();
        }
    }

    protected void cancelFinishTask()
    {
        if(finishTask != null && !finishTask.isCancelled())
        {
            // Unlike the encoder task, this task is interrupted, so a pending wait ends at once.
            finishTask.cancel(true);
        }
    }

    protected void deleteFileAsync(String path)
    {
        if(AppFlags.debug) Log.v("VOICE_CHANGER", "Deleting file async: " + path);
        new DeleteFileThread(this, path).start();
    }

    protected void updateProgressBar(long progress, long totalMillis)
    {
        // The two weights always add up to 1000. At 150000 of 600000 ms, the filled part gets 250
        // and the remaining part 750.
        int filledWeight = (int)(((float) progress / totalMillis) * 1000);
        LinearLayout.LayoutParams filledLayoutParams = (LinearLayout.LayoutParams) progressFilled.getLayoutParams();
        filledLayoutParams.weight = filledWeight;
        progressFilled.setLayoutParams(filledLayoutParams);
        LinearLayout.LayoutParams remainingLayoutParams = (LinearLayout.LayoutParams) progressRemaining.getLayoutParams();
        remainingLayoutParams.weight = 1000 - filledWeight;
        progressRemaining.setLayoutParams(remainingLayoutParams);
    }

    protected void showProgressDialog()
    {
        // Cancelling the dialog calls back through PianoCancelListener.
        progressDialog.showCancellable(new PianoCancelListener(this));
    }

    protected void startRecording()
    {
        // Recording state and the timer start only if the engine accepted the WAV path. A failure
        // leaves recordState at 0 and shows the save error.
        boolean recordingStarted = startWavWriting(wavPath);

        if(recordingStarted)
        {
            setRecordState(1);
        }
        else
        {
            Toast.makeText(this, R.string.error_saving_file, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The helper gets the result after the default handling, so the action attached to a
        // request can run once permission is granted.
        mPermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onSelectionChanged(PianoMapView.Selection selection) {
        // Called when the selection on the map changes, to keep the piano keys in step with it.
        pianoView.setKeyLayout(selection.width, selection.blackIndices.toArray(new Integer[]{}), selection.firstIndex);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Every item, including unknown ones, reaches the drawer close after the switch, and the
        // method always reports the item as handled.
        switch(menuItem.getItemId())
        {
            case R.id.menu_about:
                AboutDialog.showAboutDialog(this);
                break;
            case R.id.menu_feedback:
                VoiceChangerApplication.getInstance().sendFeedbackEmail(PianoActivity.this);
                break;
            case R.id.menu_facebook:
                // If the first view intent throws, for example because no app handles it, the
                // second intent is started instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("fb://page/YOUR_PAGE_ID")));
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.facebook.com/YOUR_PAGE_NAME")));
                }
                break;
            case R.id.menu_unlock:
                new ItemChooserDialog().show(getSupportFragmentManager(), "drawer_unlock_effects");
                break;
            case R.id.menu_rate:
                DialogHelper.createOkCancelDialog(PianoActivity.this, null,
                        AppRater.getRateMessage(PianoActivity.this),
                        new PianoRateClickListener(PianoActivity.this)).show();
                break;
            case R.id.menu_invite:
                // Uses the invites screen only when API 14 support is flagged and Play Services
                // pass the check; otherwise the app falls back to a plain share.
                if(AppFlags.supportsApi14 && AppHelper.checkPlayServices(this, null))
                {
                    startActivity(new Intent(this, GoogleAppInvitesActivity.class));
                }
                else
                {
                    VoiceChangerApplication.getInstance().shareApp(PianoActivity.this);
                }
                break;
            case R.id.menu_remove_ads:
                Intent removeAdsIntent = new Intent(this, IabPurchaseActivity.class);
                removeAdsIntent.putExtra("IabPurchaseActivity.extra.item", "IabPurchaseActivity.item.removeAds");
                startActivity(removeAdsIntent);
                break;
            case R.id.menu_refresh:
                // Refresh reloads the recording, which needs storage access first, so update runs
                // through the permission request's action.
                final PermissionHelper.PermissionRequest req = new PermissionHelper.PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                req.setMessage(String.format(getString(R.string.app_permission_message_read_files), getString(R.string.app_name_short)));
                req.setAction(new PianoRefreshRunnable(PianoActivity.this));

                mPermissionHelper.request(PianoActivity.this, req);
                break;
            case R.id.menu_record_voice:
                startActivity(new Intent(PianoActivity.this, MainActivity.class));
                // Switching to voice recording finishes this screen, so back does not come back to
                // it.
                PianoActivity.this.finish();
                break;
            case R.id.menu_other_apps:
                VoiceToonerPromo.showDialog(PianoActivity.this, null);
                break;
            default:
                break;
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Native methods
     */
    static {
        // Both libraries load once, when the class is initialized, before any native method below
        // can be called; fmod loads first.
        System.loadLibrary("fmod");
        System.loadLibrary("fmod_piano");
    }

    /**
     * Returns the engine's sample rate, which beginEngine passes on to sampleRate. Each native
     * method below is called only through a wrapper above that checks mEngineReady.
     */
    private native float cBegin(int mode, String path, int recordingFrequency, int route);
    private native void cEnd();
    private native boolean cIsPlaying(int channel);
    private native int cGetPosition(int channel);
    private native void cUpdate();
    private native void cStop(int channel);
    private native int cGetSoundLength();
    /**
     * Takes a key's pitch factor from frequencies and a start offset in milliseconds; the return
     * value is what the key maps store.
     */
    private native int cPlay(float frequency, int offset);
    private native boolean cIsWavWriting();
    /**
     * Returns whether WAV writing started, and startRecording moves to the recording state only
     * when this is true.
     */
    private native boolean cStartWavWriting(String path);
    private native void cStopWavWriting();
}
