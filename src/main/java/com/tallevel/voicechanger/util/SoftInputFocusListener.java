/*
 * Forces the soft keyboard to stay visible on the dialog's window once the watched view gains
 * focus; losing focus changes nothing.
 */
package com.tallevel.voicechanger.util;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

final class SoftInputFocusListener implements View.OnFocusChangeListener{
	final AlertDialog dialog;
	
	SoftInputFocusListener(AlertDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus == true){
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}
}
