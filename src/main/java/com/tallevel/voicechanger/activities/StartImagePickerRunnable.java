/*
 * Opens the image picker screen for a result with request code 100.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;

class StartImagePickerRunnable implements Runnable {
	final MainActivity activity;
	
	StartImagePickerRunnable(final MainActivity act)
	{
		activity = act;
	}
			
	public void run()
	{
		activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class), 100);
	}
}
