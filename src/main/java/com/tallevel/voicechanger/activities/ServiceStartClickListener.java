/*
 * When the dialog is confirmed, prepares and starts the service with the intent held by the owning
 * runnable.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

class ServiceStartClickListener implements DialogInterface.OnClickListener {
	final StartServiceRunnable owner;
	
	ServiceStartClickListener(final StartServiceRunnable o)
	{
		owner = o;
	}
	
	public void onClick(final DialogInterface dialog, int which)
    {
        owner.activity.prepareService();
        owner.activity.startService(owner.intent);
    }
}
