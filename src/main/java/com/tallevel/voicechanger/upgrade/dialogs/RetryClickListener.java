/*
 * Dismisses the item chooser when the button it is attached to on the unlocked-entry dialog is
 * clicked.
 */
package com.tallevel.voicechanger.upgrade.dialogs;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener
{
	final PendingItemsRunnable parent;
	
	RetryClickListener(PendingItemsRunnable parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		parent.fragment.dismiss();
	}
}
