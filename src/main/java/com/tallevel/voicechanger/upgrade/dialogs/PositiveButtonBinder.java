package com.tallevel.voicechanger.upgrade.dialogs;

import android.content.DialogInterface;
import android.support.v7.app.m;

class PositiveButtonBinder implements DialogInterface.OnShowListener
{
	final ItemChooserDialog fragment;
	
	PositiveButtonBinder(ItemChooserDialog fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onShow(DialogInterface dialog) 
	{
		((m)dialog).b(DialogInterface.BUTTON_POSITIVE).setOnClickListener
		(
			fragment.optionClickListener
		);		
	}
}
