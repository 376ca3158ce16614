/*
 * Stops the piano screen's encoder when the dialog it is attached to is cancelled.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

class PianoCancelListener implements DialogInterface.OnCancelListener
{
	final PianoActivity activity;

	PianoCancelListener(final PianoActivity a)
	{
		super();
		activity = a;
	}

	public void onCancel(final DialogInterface dialogInterface)
	{
		activity.stopEncoder();
	}
}
