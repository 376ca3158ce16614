package com.tallevel.voicechanger.upgrade.dialogs;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
	final ItemChooserDialog fragment;
	
	CancelClickListener(ItemChooserDialog fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// Nothing to do; the dialog is dismissed on its own
	}
}
