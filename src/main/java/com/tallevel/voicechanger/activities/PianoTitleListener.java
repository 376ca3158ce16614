/*
 * Starts a new MP3 save task for the piano recording using the entered title, and keeps the task
 * on the activity.
 */
package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.util.DialogHelper;

class PianoTitleListener implements DialogHelper.OnTextEnteredListener
{
	final PianoSaveDialogRunnable owner;
	
	PianoTitleListener(final PianoSaveDialogRunnable o)
	{
		owner = o;
	}

	public void onTextEntered(String str)
	{
		owner.activity.mp3SaveTask = owner.activity.new Mp3SaveTask(str);

		owner.activity.mp3SaveTask.execute();
	}
}
