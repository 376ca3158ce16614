/*
 * Positive-button listener for the text-input dialog that hands the EditText's current text to the
 * callback.
 */
package com.tallevel.voicechanger.util;

import android.content.DialogInterface;
import android.widget.EditText;

final class InputClickListener implements DialogInterface.OnClickListener{
	final EditText textField;
	final DialogHelper.OnTextEnteredListener callback;
	
	InputClickListener(DialogHelper.OnTextEnteredListener callback, EditText text){
		this.callback = callback; 
		textField = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With a null callback the entered text is ignored.
		if (callback!=null){
			callback.onTextEntered(textField.getText().toString());
		}
	};
}
