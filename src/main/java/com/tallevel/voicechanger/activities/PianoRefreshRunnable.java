/*
 * Runs the piano screen's update with false as its only argument.
 */
package com.tallevel.voicechanger.activities;

class PianoRefreshRunnable implements Runnable
{
	final PianoActivity activity;
	
	PianoRefreshRunnable(final PianoActivity act)
	{
		activity = act;
	}
		
	public void run()
    {		
		activity.update(false);
    }	
}
