package com.tallevel.voicechanger.activities;

class PianoUpdateRunnable implements Runnable
{
	final PianoActivity activity;
	
	PianoUpdateRunnable(final PianoActivity act)
	{
		activity = act;
	}
	
	public void run() {
		activity.startRecording();
	}
}
