package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

import com.tallevel.voicechanger.util.AppRater;

class MainPermissionClickListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;
	
	MainPermissionClickListener(final MainActivity act)
    {
    	activity = act;	
    }
	
	public void onClick(final DialogInterface dialog, int which)
    {
        AppRater.disableRatePromptAndSync(activity);          
    }
}
