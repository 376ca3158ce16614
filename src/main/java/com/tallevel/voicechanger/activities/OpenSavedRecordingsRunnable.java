/*
 * Opens the saved-recordings screen for a result with request code 300, passing on whether the
 * main activity was itself shown for a result.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;

class OpenSavedRecordingsRunnable implements Runnable
{
	final MainActivity activity;
	
	OpenSavedRecordingsRunnable(final MainActivity a)
	{
		activity = a;
	}

	public void run() 
	{
		Intent intent = new Intent(activity, SavedRecordingsActivity.class);
		intent.putExtra("extra.SavedRecordingsActivity.ShownForResult", activity.shownForResult);
		activity.startActivityForResult(intent, 300);
	}
}
