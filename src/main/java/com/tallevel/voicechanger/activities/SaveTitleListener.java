/*
 * Takes the entered recording title, sets the next action to 3, prepares the service and starts it
 * with the title added as the MP3 title extra.
 */
package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.util.DialogHelper;

class SaveTitleListener implements DialogHelper.OnTextEnteredListener
{
	final ShowSaveDialogRunnable owner;
	
	SaveTitleListener(final ShowSaveDialogRunnable o)
	{
		owner = o;
	}
	
	public void onTextEntered(String str)
    {
        owner.activity.nextAction = 3;
        owner.activity.prepareService();

        owner.intent.putExtra("extra.FMODService.mp3Title", str);
        owner.activity.startService(owner.intent);
    }
}
