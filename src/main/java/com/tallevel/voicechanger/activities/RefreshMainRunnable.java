/*
 * Redraws the main screen by calling its refreshUi when run.
 */
package com.tallevel.voicechanger.activities;

class RefreshMainRunnable implements Runnable
{
	final MainActivity activity;
	
	RefreshMainRunnable(final MainActivity act)
	{
		activity = act;
	}
	
	public void run()
	{
		activity.refreshUi();
	}
}
