/*
 * Dialog click listener for MainActivity that opens the store and turns off the rate prompt
 * through AppRater.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

import com.tallevel.voicechanger.util.AppRater;

class MainRateClickListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;
	
	MainRateClickListener(final MainActivity act)
    {
    	activity = act;	
    }
	
	public void onClick(final DialogInterface dialog, int which)
    {
        // The which argument is ignored, so every button given this listener acts the same.
        AppRater.openStoreAndDisableRatePrompt(activity);          
    }
}
