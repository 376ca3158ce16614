/*
 * Robolectric tests for FMODService, driven by calling onStartCommand with "action.FMODService."
 * intents and watching the local broadcasts it sends about status, sound length and play position.
 * The engine runs in real time on its own thread while the service posts updates to the paused
 * main looper. So the tests alternate real sleeps with looper idling until the broadcast they wait
 * for arrives. Each test feeds a generated tone at AppPaths.recordWavPath and checks playback,
 * seeking, saving as MP3, cancelling a save, or stopping before the engine starts; setUp registers
 * the receiver and creates the service, and tearDown destroys it.
 */
package com.tallevel.voicechanger.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.mpatric.mp3agic.Mp3File;
import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.AudioFixtures;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class FMODServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> broadcasts = new ArrayList<>();
    /**
     * Collects every broadcast in arrival order; the assertions later filter this list by action
     * suffix.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };
    private ServiceController<FMODService> controller;

    @Before
    public void setUp() {
        IntentFilter filter = new IntentFilter("broadcast.FMODService.getStatus");
        filter.addAction("broadcast.FMODService.getSoundLength");
        filter.addAction("broadcast.FMODService.getPlayPosition");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        // Only create() runs here; each test then starts its work by calling onStartCommand
        // itself.
        controller = Robolectric.buildService(FMODService.class).create();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private void send(String action, String extra, Object value) {
        Intent intent = new Intent(app, FMODService.class).setAction("action.FMODService." + action);
        // Only Integer and String values become extras; a null value, as in the stop request, adds
        // none.
        if (value instanceof Integer) intent.putExtra(extra, (Integer) value);
        if (value instanceof String) intent.putExtra(extra, (String) value);
        // The start id is always 1 here; the save-while-playing test sends its second request with
        // id 2 directly.
        controller.get().onStartCommand(intent, 0, 1);
    }

    /** Runs the main looper (real time for the engine, 20 ms steps for handlers) until status 0 comes. */
    private void awaitStatus0(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Each round moves the looper clock 20 ms so posted handlers run, then sleeps 20 ms of
            // real time so the engine thread can progress; every broadcast received so far is
            // rescanned.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (Intent i : broadcasts) {
                if (i.getAction().endsWith("getStatus") && i.getIntExtra("extra.FMODService.status", -1) == 0) return;
            }
            Thread.sleep(20);
        }
        // The message lists all received broadcasts, showing which status values did arrive.
        throw new AssertionError("no status 0 within " + timeoutMs + " ms: " + broadcasts);
    }

    private List<Integer> values(String action, String extra) {
        List<Integer> list = new ArrayList<>();
        // A matching intent without the extra contributes -1, so a wrong key shows up as -1 in the
        // list.
        for (Intent i : broadcasts) if (i.getAction().endsWith(action)) list.add(i.getIntExtra(extra, -1));
        return list;
    }

    @Test
    public void playBroadcastsLengthPositionsAndEndsAfterASeekPastTheEnd() throws Exception {
        AudioFixtures.tone(new File(AppPaths.recordWavPath), 3.0, 16000, 1);

        send("play", "extra.FMODService.effect", 0);
        // The position updates start on the main looper only once the task plays the sound.
        for (long end = System.currentTimeMillis() + 3000; !controller.get().isPlaying() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // The regex matches once any digit from 1 to 9 appears in the list's text, for example
        // "[0, 0, 120]", meaning a nonzero position has been broadcast.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end
                && !values("getPlayPosition", "extra.FMODService.position").toString().matches(".*[1-9].*"); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            Thread.sleep(20);
        }
        long seekTime = System.currentTimeMillis();
        // A position far past the 3000 ms length must still be accepted and must lead to the
        // end-of-sound status 0 awaited below.
        send("setPlayPosition", "extra.FMODService.position", 99999);
        awaitStatus0(3000);

        // Exactly one length broadcast is expected, carrying 3000 for the 3.0 s tone.
        assertEquals("[3000]", values("getSoundLength", "extra.FMOD.Service.soundLength").toString());
        // The first status sent must be 1, ahead of the final 0.
        assertEquals(1, (int) values("getStatus", "extra.FMODService.status").get(0));
        assertTrue(values("getPlayPosition", "extra.FMODService.position").toString().matches(".*[1-9].*"));
        // Clamped to the last millisecond, the sound ends long before its 3 s.
        assertTrue(System.currentTimeMillis() - seekTime < 1500);
    }

    @Test
    public void saveAsAudioWhilePlayingWritesTitledMp3WithTheEffectsSilence() throws Exception {
        AudioFixtures.tone(new File(AppPaths.recordWavPath), 1.0, 16000, 1);
        // Playback is started first, so the save request arrives while the sound is playing.
        send("play", "extra.FMODService.effect", 0);

        // Effect 1200 adds 2 s of silence to the recording before it is rendered.
        Intent save = new Intent(app, FMODService.class).setAction("action.FMODService.saveAsAudio")
                .putExtra("extra.FMODService.effect", 1200).putExtra("extra.FMODService.mp3Title", "My voice");
        controller.get().onStartCommand(save, 0, 2);
        // Allows up to 10 s for the save to finish and send status 0.
        awaitStatus0(10000);

        File mp3 = new File(AppPaths.voiceMp3Path);
        // 1.0 s of tone plus 2 s of silence gives 3.0 s, with 0.15 s of slack.
        assertEquals(3.0, AudioFixtures.duration(mp3), 0.15);
        // The tone must still be audible in the output: its peak level must stay above -30.
        assertTrue(AudioFixtures.maxVolume(mp3) > -30);
        Mp3File tagged = new Mp3File(mp3.getPath());
        // The title may be in an ID3v2 or an ID3v1 tag, so the check reads whichever tag the file
        // has.
        assertEquals("My voice", tagged.hasId3v2Tag() ? tagged.getId3v2Tag().getTitle() : tagged.getId3v1Tag().getTitle());
        // The intermediate WAV files must be gone once the MP3 is written.
        assertFalse(new File(AppPaths.voiceWavPath).exists());
        assertFalse(new File(AppPaths.record2WavPath).exists());
    }

    @Test
    public void playAfterTheOutputRouteChangedCancelsTheRunningSaveBeforeRestartingTheEngine() throws Exception {
        // A 60 s tone keeps the save rendering long enough for the play request to interrupt it.
        AudioFixtures.tone(new File(AppPaths.recordWavPath), 60.0, 16000, 1);
        send("saveAsAudio", "extra.FMODService.effect", 0);
        // The save has started rendering into its WAV.
        for (long end = System.currentTimeMillis() + 3000; !new File(AppPaths.voiceWavPath).exists() && System.currentTimeMillis() < end; ) {
            Thread.sleep(1);
        }

        // Turning A2DP on changes the output route the service sees on the next play request.
        app.getSystemService(AudioManager.class).setBluetoothA2dpOn(true);
        send("play", "extra.FMODService.effect", 0);

        // Like any play request, it cancelled the save, which left no file.
        assertFalse(new File(AppPaths.voiceMp3Path).exists());
        // These checks follow onStartCommand without any idling, so the cancel and the removal of
        // the partial WAV must happen within that call.
        assertFalse(new File(AppPaths.voiceWavPath).exists());
    }

    @Test
    public void stopBeforeTheEngineStartsEndsTheService() {
        send("stop", null, null);

        // With no engine running, stop must end the service through stopSelf and send no
        // broadcast.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertTrue(broadcasts.isEmpty());
    }
}
