/*
 * Runs a native audio engine inside a started Android service, driven by intents whose action
 * strings ask it to play, stop, save, seek or report status. onStartCommand starts the engine
 * under lock when it is not running, loads the recording if the file exists, and then acts on the
 * intent's action. Play and save both go through startPlayTask, which cancels the previous
 * PlaybackAsyncTask and starts a new one. That task holds the same lock while it drives the
 * engine, so an engine rebuild or shutdown waits for it to finish. Status, sound length and play
 * position reach the UI as local broadcasts.
 */
package com.tallevel.voicechanger.services;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.tallevel.voicechanger.AppFlags;
import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.LameMp3Encoder;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.util.MathUtils;
import com.tallevel.voicechanger.util.SharedPrefs;

import java.io.File;
import java.util.Locale;

public class FMODService extends Service {
    /**
     * True between cBegin and cEnd; it is written only while holding lock, and every wrapper
     * method below checks it before a native call.
     */
    protected boolean initialized = false;
    /**
     * Frequency of the loaded sound, or 0 after a failed load; timed effects scale it, and a save
     * writes the WAV file at this rate.
     */
    protected int baseFrequency = 0;
    /**
     * Last value passed to setFrequency, truncated to int; the save task multiplies it into its
     * simulated clock.
     */
    protected int currentFrequency = 0;
    /**
     * Length of the loaded sound in milliseconds, 0 when nothing is loaded, so seeking is skipped.
     */
    protected int soundLength = 0;
    protected int dspBufferSize = 0;
    /**
     * Set to 1 when a task starts, and back to 0 by onPostExecute or onDestroy; sent with every
     * status broadcast.
     */
    protected int status = 0;
    /**
     * Shared with PlaybackAsyncTask.doInBackground, which holds it for the whole pass.
     */
    protected final Object lock = new Object();
    /**
     * Route captured when the engine started: 1 for Bluetooth, 0 otherwise.
     */
    protected int outputRoute;
    /**
     * Set in onDestroy so a finishing save task does not reload the sound into an engine that is
     * being shut down.
     */
    protected boolean stopping = false;

    protected AsyncTask<Integer, Void, Bundle> playTask;

    protected AudioManager audioManager;
 
    /**
     * The service is starting, due to a call to startService()
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cleared on every start command, because the same instance can receive more commands.
        stopping = false;
    	if (intent != null) {
            if (AppFlags.debug)Log.v("VOICE_CHANGER", "FMODService -> onStartCommand: " + intent.getAction());
            // A stop before the engine exists ends the service without starting the engine.
            if ("action.FMODService.stop".equals(intent.getAction()) && !initialized) {
            	stopSelf();
            	return START_NOT_STICKY;
            } else {
                // The engine is rebuilt only on a play request, and only if the Bluetooth route
                // changed since it was started. A running engine keeps the route it was started
                // with. As in onDestroy, a running task is cancelled and left first.
                if (initialized && "action.FMODService.play".equals(intent.getAction()) && outputRoute != getOutputRoute()) {
                    if (AppFlags.debug)Log.v("VOICE_CHANGER", "FMODService -> Restarting FMOD due to system output change");
                    cancelPlayTask();
                    synchronized (lock) {
                        initialized = false;
                        cEnd();
                        ((VoiceChangerApplication)getApplication()).releaseFmod();
                    }
                }

            	if (!initialized) {
                	synchronized (lock) {
                        outputRoute = getOutputRoute();

                        ((VoiceChangerApplication)getApplication()).acquireFmod();

                		// With ltm on, the engine starts at the recording frequency and with flag
                		// 1. With ltm off, it starts with frequency 0, and the flag is 1 only on
                		// Bluetooth, e.g. ltm off and route 0 gives cBegin(0, 0).
                		boolean ltm = SharedPrefs.getBoolean(this, "ltm", false);

                		cBegin(ltm?VoiceChangerApplication.getRecordingFrequency(this):0, (!ltm && outputRoute != 1)?0:1);
                        dspBufferSize = cGetDSPBufferSize();
                        int numBuffers = cGetDSPNumBuffers();
                        initialized = true;
                        if (AppFlags.debug)Log.v("VOICE_CHANGER","FMODService -> cBegin()." +
                                " DSPBufferLength = " + dspBufferSize +
                                ", DSPNumBuffers = " + numBuffers);
            			// Loading here sets baseFrequency and soundLength before any action below
            			// uses them.
            			if (new File(AppPaths.recordWavPath).exists()) {
        					loadSound(AppPaths.recordWavPath);
            			}
                	}
            	}

              	// Each action is tested separately, after the engine is known to be running.
              	if ("action.FMODService.play".equals(intent.getAction())) {
                    int idEffect = intent.getIntExtra("extra.FMODService.effect", 0);
                    startPlayback(idEffect, 0);
            	}

                if ("action.FMODService.stop".equals(intent.getAction())) {
                    // pause also cancels the running task, so its loop ends.
                    if (isPlaying()) {
                        pause();
                    }
                }

                if ("action.FMODService.saveAsAudio".equals(intent.getAction())) {
                    int idEffect = intent.getIntExtra("extra.FMODService.effect", 0);
                    String mp3Title = intent.getStringExtra("extra.FMODService.mp3Title");
                    // Mode 1 renders to a file instead of the speaker.
                    startPlayTask(idEffect, 1, mp3Title);
                }

                if ("action.FMODService.broadcastStatus".equals(intent.getAction())) {
                    broadcastStatus();
                }

                if ("action.FMODService.setPlayPosition".equals(intent.getAction())) {
                    // The position is clamped to the last millisecond, e.g. length 5000 and a
                    // request of 9000 gives 4999.
                    if (soundLength > 0) {
                        setPlayPosition(Math.min(intent.getIntExtra("extra.FMODService.position", 0), soundLength - 1));
                    }
                }
            }
        }

        // The system will not recreate the service after killing it; a new intent is needed.
        return START_NOT_STICKY;
    }

    /**
     * return null because this is not a bound service
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The service is being created
     */
    @Override
    public void onCreate() {
    	audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
    }

    /**
     * The service is being destroyed
     */
    @Override
    public void onDestroy() {
        // Set first, so the task, which reads it after its loop, sees it.
        stopping = true;
    	
        if (AppFlags.debug)Log.v("VOICE_CHANGER", "FMODService -> onDestroy");
        // Stops position broadcasts before the engine goes away.
        handler.removeCallbacks(positionUpdater);
        // The task is only flagged; taking lock below then waits until it leaves doInBackground.
        cancelPlayTask();
        status = 0;
    	
    	synchronized (lock) {
        	if (initialized) {
                initialized = false;
                if (AppFlags.debug)Log.v("VOICE_CHANGER", "FMODService -> cEnd()");
        		cEnd();

                ((VoiceChangerApplication)getApplication()).releaseFmod();
        	}
    	}
    	
    	super.onDestroy();
    }
    
    public void broadcastSoundLength() {
    	Intent intent = new Intent("broadcast.FMODService.getSoundLength");
    	intent.putExtra("extra.FMOD.Service.soundLength", soundLength);
    	LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void updateStatus(int pStatus) {
        setStatus(pStatus, null);
    }

    public void setStatus(int pStatus, Bundle pAsyncTaskStatus) {
        status = pStatus;
        sendStatusBroadcast(pAsyncTaskStatus);
    }

    public void broadcastStatus() {
        sendStatusBroadcast(null);
    }

    /**
     * Extras from the task's Bundle are merged next to the status value.
     */
    public void sendStatusBroadcast(Bundle asyncTaskStatus) {
        Intent intent = new Intent("broadcast.FMODService.getStatus");
        intent.putExtra("extra.FMODService.status", status);
        if (asyncTaskStatus != null)intent.putExtras(asyncTaskStatus);
    	LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * cancel(false) does not interrupt the thread: the task's loop polls isCancelled. The encoder
     * is cancelled too, so an MP3 encode in progress stops early.
     */
    protected void cancelPlayTask() {
        if (playTask != null && !playTask.isCancelled()) {
            if (AppFlags.debug) {
                if (playTask.getStatus() == AsyncTask.Status.RUNNING) {
                    Log.v("VOICE_CHANGER", "FMODService -> Canceling mFMODAsyncTask..." + playTask.hashCode());
                }
            }
            playTask.cancel(false);
            LameMp3Encoder.getInstance().cancelEncoding();
        }
    }
    
    /**
     * 1 when audio is routed to Bluetooth, 0 otherwise
     */
    protected int getOutputRoute() {
    	// Before onCreate sets audioManager, the route counts as not Bluetooth.
    	if (audioManager == null) {
    		if (AppFlags.debug)Log.e("VOICE_CHANGER", "mAudioManager is NULL");
    		return 0;
    	}
		
    	return (audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn())?1:0;
    }
    
    /**
     * For a save, the count of seconds of silence added after the recording. Unlisted effects
     * return 0 and get no silence.
     */
    final int getExtraSilenceSeconds(int idEffect) {
    	switch (idEffect) {
    	case 200:
    	case 300:
    	case 600:
    	case 2800:
    	case 3100:
    	case 3900:
    	case 4000:
    	case 4500:
    		return 1;
    	case 1200:
    	case 2300:
    	case 4100:
    	case 4600:
    		return 2;
    	case 1300:
    	case 1400:
    	case 2100:
    		return 3;
    	default:
    		return 0;
    	}
    }

    /**
     * Pitch band passed to cPrepareForPlay: 3 or 2 for the listed effects, and 1 for all others,
     * e.g. 4300 gives 3.
     */
    final int getPitchBand(int idEffect) {
        switch (idEffect) {
        case 4300:
            return 3;
        case 4000:
        case 4100:
        case 4200:
            return 2;
        case 4400:
            return 2;
        case 4500:
        case 4600:
            return 3;
        default:
            return 1;
        }
    }

    /**
     * Only effect 700 uses band mode 1.
     */
    final int getBandMode(int idEffect) {
    	switch (idEffect) {
    	case 700:
    		return 1;
    	default:
    		return 0;
    	}
    }
    
    /**
     * Called once per loop iteration of the task, with the play position in playback or a
     * simulated clock when saving. It modulates pitch, frequency, volume or vocoder with time.
     */
    void applyTimedEffect(int idEffect, long timeMs) {
    	if (!initialized)return;

        switch (idEffect) {
        case 1600:
        case 2100:
            // sin(t * 0.1) has a period of about 63 ms, so the pitch switches between the two
            // values about every 31 ms.
            cSetPitchShift(Math.sin(timeMs * 0.1f) < 0.0 ? 0.85f : 0.95f);
        	break;
        case 1900:
        	cSetPitchShift(Math.sin(timeMs * 0.1f) > 0.0 ? 1.15f : 1.45f);
        	break;
        case 2000:
        	cSetPitchShift(Math.sin(timeMs * 0.1f) > 0.0 ? 1.7f : 2.0f);
        	break;
        case 1800: {
        	// With t = 0.025 * timeMs, f first becomes t minus the largest multiple of 3 not above
        	// its integer part, so f lies in 0 to 3 and repeats every 120 ms. The next line turns
        	// it into (f - 1)^2, e.g. timeMs 40 gives 0, and timeMs 0 or 120 gives 1.
        	float iT = 0.025f * timeMs;
        	float f= iT - (int)iT / 3 * 3;
        	f = (f - 2.0f) * f + 1.0f;
            setFrequency(baseFrequency * MathUtils.map(f, 0.0f, 1.0f, 0.8f, 0.85f));
            // Volume stays 1 while f is at most 1.3, then falls to 1.3 / f, e.g. f = 2.6 gives
            // 0.5.
            cSetVolume(f == 0?1.0f:Math.min(1.0f, 1.3f/f));
            break;
        }
        case 2800: {
        	float f = (float)Math.sin(timeMs * 0.1f);
        	setFrequency(baseFrequency * (f > 0.0f?0.6f:1.4f));
        	break;
        }
        case 2400: {
            float f = (float)Math.sin(timeMs * 0.01f);
            // sin(t * 0.01) has a period of about 628 ms.
            setFrequency(baseFrequency * MathUtils.map(f, -1.0f, 1.0f, 0.85f, 1.5f));
        	break;
        }
        case 3200: {
            final int duration = 1500;
            float factor = 1.0f;
            // There are three cases: a sound of 1500 ms or less, the part before the last 1500 ms,
            // and the last 1500 ms. Each squares a mapped value, and the bounds are square roots,
            // so at its upper bound the factor reaches 1 - 0.9 = 0.1, 1 - 0.5 = 0.5 and 0.5 - 0.4
            // = 0.1.
            if (soundLength <= duration) {
            	factor = (float)Math.pow(MathUtils.map(timeMs, 0.0f, soundLength, 0.0f, (float)Math.sqrt(0.9f)), 2.0);
            	factor = -factor + 1.0f;
            } else if (timeMs < soundLength - duration) {
            	factor = (float)Math.pow(MathUtils.map(timeMs, 0.0f, soundLength - duration, 0.0f, (float)Math.sqrt(0.5f)), 2.0);
            	factor = -factor + 1.0f;
            } else {
            	factor = (float)Math.pow(MathUtils.map(timeMs, soundLength - duration, soundLength, 0.0f, (float)Math.sqrt(0.4f)), 2.0);
            	factor = -factor + 0.5f;
            }
            setFrequency(baseFrequency * factor);
        	break;
        }
        case 3300: {
            // The factor grows with the cube of progress, e.g. halfway gives 1 + 0.75^3 = about
            // 1.42, and the end gives 1 + 3.375 = 4.375.
            float factor = (float)Math.pow((float)timeMs / soundLength * 1.5f, 3.0) + 1.0f;
            setFrequency(baseFrequency * factor);
        	break;
        }
        case 4900: {
        	float[] aNotes = new float[] { 0.37457648f, 0.39684996f, 0.42044792f, 0.5612308f, 0.5946033f, 0.6299603f };
        	int[] aPattern = new int[] { 1, 5, 0, 2, 4, 3, 1, 3, 4, 2, 5, 0 };
        	// One pattern step every 700 ms, and the 12 steps repeat every 8400 ms, e.g. 1500 ms
        	// gives step 2, pattern entry 0, so aNotes[0] * 261.63.
        	long noteStep = timeMs / 700;
        	int patternIndex = (int)(noteStep % aPattern.length);
        	int noteIndex = aPattern[patternIndex];
        	float freq = aNotes[noteIndex] * 261.63f;
        	cSetVocoder(freq, 0.0f, 0.0f);
        	break;
        }
        }
    }

    protected void prepareForPlay(int pPitchBand, int pBandMode) {
        if (initialized) {
            cPrepareForPlay(pPitchBand, pBandMode);
        }
    }

    protected void playPrepared() {
        if (initialized) {
            cPlayPrepared();
        }
    }

    protected void update() {
        if (initialized) {
            cUpdate();
        }
    }

    /**
     * Returns 0 when the engine is not running or not playing.
     */
    protected int getPlayPosition() {
        int playPosition = 0;

        if (initialized && cIsPlaying()) {
            playPosition = cGetPosition();
        }

        return playPosition;
    }

    /**
     * Seeks are ignored unless a sound is playing.
     */
    protected void setPlayPosition(int pPosition) {
        if (initialized && cIsPlaying()) {
            cSetPosition(pPosition);
        }
    }

    protected boolean isPlaying() {
        return initialized?cIsPlaying():false;
    }

    protected void setFileOutput(String filename, int freq) {
        if (initialized) {
            cSetFileOutput(filename, freq);
        }
    }
    
    protected void setSpeakerOutput() {
    	if (initialized) {
    		cSetSpeakerOutput();
    	}
    }
    
    protected void setFrequency(float freq) {
        if (initialized) {
        	currentFrequency = (int)freq;
        	cSetFrequency(freq);
        }
    }

    /**
     * Created with the service on the main thread, so the position updater runs there.
     */
    protected Handler handler = new Handler();
    
    protected Runnable positionUpdater = new PositionUpdater(this);
    
    public void broadcastPlayPosition() {
    	Intent intent = new Intent("broadcast.FMODService.getPlayPosition");
        intent.putExtra("extra.FMODService.position", getPlayPosition());
    	LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * currentFrequency is reset to the base value, so the save clock and the timed effects start
     * from an unmodified rate.
     */
    public void applyEffect(int idEffect) {
    	if (!initialized)return;
    	
        // Remove previous effects
        cRemoveEffects(baseFrequency);
        
        // Apply effect
        currentFrequency = baseFrequency;
        cAddEffect(idEffect, currentFrequency);
    }

    /**
     * Returns true without loading when the engine is not running. Files ending in .mp3 in any
     * case are opened as streams, and any other file as a sound.
     */
    public boolean loadSound(String file) {

        boolean result = true;

        if (initialized) {
            boolean isMp3 = file.toLowerCase(Locale.getDefault()).endsWith(".mp3");

            if (isMp3) {
                if (AppFlags.debug)Log.v("VOICE_CHANGER", "Creating stream: " + file);
                result = cCreateStream(file);
            } else {
                if (AppFlags.debug)Log.v("VOICE_CHANGER", "Creating sound: " + file);
                result = cCreateSound(file);
            }

            if (result) {
                currentFrequency = baseFrequency = (int) cGetSoundFrequency();
                soundLength = cGetSoundLength();
                if (AppFlags.debug)Log.v("VOICE_CHANGER", "Sound loaded: " + file + "\n" + baseFrequency + "Hz " + soundLength + " ms");
            } else {
                // A failed load zeroes the values, so seeking is skipped until a load succeeds.
                baseFrequency = currentFrequency = 0;
                soundLength = 0;
                if (AppFlags.debug)Log.v("VOICE_CHANGER", "Error loading: " + file);
            }
        }

        return result;
    }

    public void startPlayTask(int idEffect, int playbackMode, String mp3Title) {
        if (!initialized)return;

        // Only one task runs at a time; the old one leaves its loop before the new one gets lock.
        cancelPlayTask();

        // Position broadcasts happen only for playback; any pending updater is removed first, so
        // two cannot run.
        if (playbackMode == 0) {
            broadcastSoundLength();
            handler.removeCallbacks(positionUpdater);
            handler.postDelayed(positionUpdater, 33);
        }

        // Status 1 is broadcast before the task starts.
        updateStatus(1);

        playTask = new PlaybackAsyncTask(this, playbackMode, idEffect, mp3Title);
        playTask.execute(idEffect);
    }

    public void startPlayback(int idEffect, int playbackMode) {
        startPlayTask(idEffect, playbackMode, null);
    }

    protected void pause() {
        if (AppFlags.debug)Log.v("VOICE_CHANGER", "FMODService -> pause()");
        if (initialized) {
            cancelPlayTask();
        	// Runs without lock, so it can pause while the task is still in its loop.
        	cPause(true);
        }
    }

    
    /**
     * Implemented in the native libraries loaded by the static block.
     */
    private native void cBegin(int frequency, int speakerphone);
    private native void cEnd();
    private native boolean cCreateStream(String filename);
    private native boolean cCreateSound(String filename);
    private native void cAddEffect(int idEffect, int frequency);
    private native void cRemoveEffects(int frequency);
    private native void cSetFileOutput(String filename, int freq);
    private native void cSetSpeakerOutput();
    private native boolean cIsPlaying();
    private native float cGetSoundFrequency();
    private native void cSetFrequency(float freq);
    private native void cUpdate();
    private native int cGetDSPBufferSize();
    private native int cGetDSPNumBuffers();
    private native void cPlayPrepared();
    private native void cPause(boolean pause);
    private native int cGetPosition();
    private native int cGetSoundLength();
    private native void cSetPosition(int pos);
    private native void cSetVolume(float factor);
    private native void cSetEchoDelay(int delay, float decayFactor);
    private native void cPrepareForPlay(int pitchBand, int bandMode);
    private native void cSetPitchShift(float factorSemitone);
    private native void cSetVocoder(float freqHard, float freqSoft, float freqSoftVolume);

    static {
    	// Runs when the class is first loaded, before any native method can be called.
    	System.loadLibrary("fmod");
    	System.loadLibrary("fmod_wrapper");
    }
}
