/*
 * Dialog button listener that cancels the dialog it belongs to, whichever button was pressed.
 */
package com.tallevel.voicechanger.util;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener{
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	};
}
