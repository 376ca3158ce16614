/*
 * Handles the positive button of the text input dialog by starting synthesis of the typed text
 * into the temporary WAV file.
 */
package com.tallevel.voicechanger.activities;

import android.view.View;
import android.widget.EditText;

import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.R;

class ConfirmInputClickListener implements View.OnClickListener {
    final DialogStateRunnable parent;

    ConfirmInputClickListener(DialogStateRunnable argument) {
        parent = argument;
    }

    @Override
    public void onClick(View v) {
        MainActivity ctx = parent.host.activity;
        EditText edit = ctx.inputDialog.findViewById(R.id.edittext);
        String text = edit.getText().toString().trim();
        // The trimmed text is kept even when it is empty, so the next input dialog opens with it.
        ctx.currentName = text;
        // Empty input returns with the dialog still open, because this listener replaces the
        // button's default dismiss-on-click.
        if (text.length() == 0) {
            return;
        }
        ctx.inputDialog.dismiss();
        ctx.showRenameProgress();
        parent.tts.synthesizeToFile(text, AppPaths.tmpWavPath);
    }
}
