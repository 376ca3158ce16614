/*
 * Cancels the dialog whose button was clicked, whatever button index it receives.
 */
package com.tallevel.voicechanger.dialogs;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick (DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
