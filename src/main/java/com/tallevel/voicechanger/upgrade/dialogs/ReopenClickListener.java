/*
 * Dismisses the item chooser when the button it is attached to on the new-entries dialog is
 * clicked.
 */
package com.tallevel.voicechanger.upgrade.dialogs;

import android.content.DialogInterface;

class ReopenClickListener implements DialogInterface.OnClickListener
{
	final ItemChooserDialog fragment;
	
	ReopenClickListener(ItemChooserDialog fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		fragment.dismiss();
	}
}
