/*
 * Dialog button listener that dismisses its dialog; the changelog dialog uses it for its OK
 * button.
 */
package com.tallevel.voicechanger.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener{
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	};
}
