/*
 * Finishes the purchase activity whenever the dialog it is attached to is cancelled.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

class IabCancelListener implements DialogInterface.OnCancelListener
{
	final IabPurchaseActivity activity;
	
	IabCancelListener(final IabPurchaseActivity act)
	{
		activity = act;
	}
	
	public void onCancel(final DialogInterface arg0)
	{
		activity.finish();
	}
}
