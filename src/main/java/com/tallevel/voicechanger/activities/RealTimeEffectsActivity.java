/*
 * Runs a native audio engine while the activity is in the foreground. onResume acquires the shared
 * FMOD instance from the application, starts the engine with the device output rate and fixed
 * buffer sizes, and runs startRunnable. onPause reverses this: it removes pending callbacks, ends
 * the engine and releases FMOD. The running flag guards cBegin and cEnd, so each is called at most
 * once per resume-pause cycle.
 */
package com.tallevel.voicechanger.activities;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.WindowManager;

import com.tallevel.voicechanger.AppFlags;
import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.activities.base.BaseActivity;

public class RealTimeEffectsActivity extends BaseActivity {
	private native void cSetDebug(boolean debug);
	private native boolean cBegin(int outputRate, int outputBufferSize, int numOutputBuffers);
	private native void cUpdate();
	private native void cEnd();
	
	static {
	    // Both libraries are loaded in this order when the class is initialized, before any native
	    // method can run.
	    System.loadLibrary("fmod");
	    System.loadLibrary("fmod_realtime");
	}

	Handler handler;
	/**
	 * Set to true before cBegin is called, so even a begin that returned false is still ended in
	 * stopEngine.
	 */
	boolean running = false;
	
	protected Runnable startRunnable = new RealTimeRefreshRunnable(this);
	private int sampleRate;
	private int bufferSize;
	private int numBuffers;

	private Toolbar toolbar;

	private AudioManager audioManager;

	private void stopEngine() {
		if (running) {
			running = false;
			cEnd();
		}
	}

	/**
	 * Calls the native update only between a start and a stop.
	 */
	final void updateEngine() {
		if (running) {
			cUpdate();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_realtime);
		
        cSetDebug(false);
        
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
           getSupportActionBar().setDisplayHomeAsUpEnabled(true);
           getSupportActionBar().setHomeButtonEnabled(true);
       }


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
	    audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
	    handler = new Handler();
	    
	    // Only the sample rate is used; framesPerBuffer is just logged.
	    String rate = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
	    String framesPerBuffer = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
	    // Falls back to 44100 Hz when the property is not reported.
	    sampleRate = rate != null ? Integer.parseInt(rate) : 44100;

	    bufferSize = 384; //play with this if you want to minimize latency
	    numBuffers = 4; //play with this if you want to minimize latency
	    
        if (AppFlags.debug) Log.v("VOICE_CHANGER", "sampleRateStr = " + rate + " bufferSizeStr = " + framesPerBuffer + " numBuffers = " + numBuffers);
	}

	@Override
	protected void onPause() {
		// Removes queued startRunnable posts first, so none of them runs after the engine ends.
		handler.removeCallbacks(startRunnable);
    	stopEngine();
    	
		((VoiceChangerApplication)getApplication()).releaseFmod();

		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		((VoiceChangerApplication)getApplication()).acquireFmod();
		
    	// startRunnable runs only if cBegin succeeded or the engine was already running.
    	if (startEngine(sampleRate, bufferSize, numBuffers)) {
    		startRunnable.run();
    	}
	}
	
    private boolean startEngine(int sampleRate, int bufferSize, int numBuffers)
    {
        if (!running)
        {
            running = true;
            return cBegin(sampleRate, bufferSize, numBuffers);
        }
        
        return true;
    }
}
