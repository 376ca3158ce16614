/*
 * Asks for a recording title, proposing a default built from the selected effect's name and the
 * current date and time, then passes the entered title on to start saving.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.text.format.DateFormat;

import com.tallevel.voicechanger.EffectItem;
import com.tallevel.voicechanger.util.DialogHelper;
import com.specialeffects.voicechanger.R;

import java.util.Calendar;

class ShowSaveDialogRunnable implements Runnable
{
	final MainActivity activity;
	final Intent intent;
	
	ShowSaveDialogRunnable(final MainActivity a, final Intent i)
	{
		activity = a;
		intent = i;
	}
			
	public void run()
    {
    	EffectItem item = activity.findEffect(activity.selectedEffect);
        
        Calendar rightNow = Calendar.getInstance();
        // If no effect matches the selection the name is left out, so the default starts with the
        // date; the time is always HH:MM in 24-hour form.
        String defaultTitle = (item != null ? activity.getString(item.getTitleResId()) + " " : "") +
                DateFormat.getDateFormat(activity).format(rightNow.getTime()) +
                String.format(" %02d:%02d", rightNow.get(Calendar.HOUR_OF_DAY), rightNow.get(Calendar.MINUTE));
        
        DialogHelper.createTextInputDialog(activity, R.string.msg_enter_recording_title, defaultTitle, 50, new SaveTitleListener(ShowSaveDialogRunnable.this)).show();
	}
}
