/*
 * Ends piano recording and asks for a title: the entered text starts an MP3 save, and cancelling
 * deletes the recorded WAV file.
 */
package com.tallevel.voicechanger.activities;

import android.text.format.DateFormat;

import com.tallevel.voicechanger.util.DialogHelper;
import com.specialeffects.voicechanger.R;

import java.util.Calendar;

class PianoSaveDialogRunnable implements Runnable
{
	final PianoActivity activity;

	PianoSaveDialogRunnable(final PianoActivity a)
	{
		activity = a;
	}

	public void run()
	{
		activity.setRecordState(0);

		Calendar rightNow = Calendar.getInstance();
		// The default title is the locale's short date plus a 24-hour time, such as a date
		// followed by " 09:05" for 9:05 am.
		String defaultTitle = DateFormat.getDateFormat(activity).format(rightNow.getTime()) +
				String.format(" %02d:%02d", rightNow.get(Calendar.HOUR_OF_DAY), rightNow.get(Calendar.MINUTE));

		activity.dialog = DialogHelper.createTextInputDialog(activity,
				R.string.msg_enter_recording_title,
				defaultTitle,
				50,
				new PianoTitleListener(PianoSaveDialogRunnable.this));

		activity.dialog.setOnCancelListener(new PianoSaveCancelListener(PianoSaveDialogRunnable.this));
		activity.dialog.show();
	}
}
