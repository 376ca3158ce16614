/*
 * Wraps an optional button listener: the wrapped listener runs first, if present, and the dialog
 * is then cancelled.
 */
package com.tallevel.voicechanger.util;

import android.content.DialogInterface;

final class CancelOnClickListener implements DialogInterface.OnClickListener{
	final DialogInterface.OnClickListener listener;
	
	CancelOnClickListener(DialogInterface.OnClickListener listener){
		this.listener=listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A null listener is allowed, and the dialog is still cancelled.
		if (listener!=null){
			this.listener.onClick(dialog, which);
		}
		dialog.cancel();
	};
}
