/*
 * If the title dialog is cancelled, deletes the piano recording's WAV file asynchronously instead
 * of saving it.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

class PianoSaveCancelListener implements DialogInterface.OnCancelListener
{
	final PianoSaveDialogRunnable owner;

	PianoSaveCancelListener(final PianoSaveDialogRunnable o)
	{
		owner = o;
	}

	public void onCancel(final DialogInterface dialogInterface)
    {
    	owner.activity.deleteFileAsync(owner.activity.wavPath);
    }
}
