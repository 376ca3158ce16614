/*
 * Attaches the fragment's selection listener to the OK button once the dialog is shown, since the
 * buttons exist only then; this replaces the default handler, so OK no longer dismisses.
 */
package com.tallevel.voicechanger.upgrade.dialogs;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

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
		((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener
		(
			fragment.optionClickListener
		);		
	}
}
