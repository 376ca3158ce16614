/*
 * Runnable that, whenever run, calls startRecording on the piano activity it was built with.
 */
package com.tallevel.voicechanger.activities;

class StartRecordingRunnable implements Runnable
{
	final PianoActivity activity;
	
	StartRecordingRunnable(final PianoActivity act)
	{
		activity = act;
	}
	
	public void run() {
		activity.startRecording();
	}
}
