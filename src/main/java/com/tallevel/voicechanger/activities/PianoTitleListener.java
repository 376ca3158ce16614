package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.util.DialogHelper;

class PianoTitleListener implements DialogHelper.OnTextEnteredListener
{
	final PianoSaveDialogRunnable owner;
	
	PianoTitleListener(final PianoSaveDialogRunnable o)
	{
		owner = o;
	}

	public void onTitleEntered(String str)
	{
		owner.activity.saveTask = owner.activity.new SaveTask(str);

		owner.activity.saveTask.execute();
	}
}
