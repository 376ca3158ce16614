/*
 * Runs on the UI thread after the speech engine reports its initialization status, and turns that
 * status into the next dialog. Success opens a text input dialog whose buttons get
 * ConfirmInputClickListener and CancelClickListener, and both read this object's host and engine.
 * The failure paths shut the engine down, and some show a dialog whose OK button leads to an
 * install screen or to preferences. The progress dialog shown during initialization is dismissed
 * first.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.TextToWavFile;
import com.tallevel.voicechanger.util.DialogHelper;

class DialogStateRunnable implements Runnable {
    final UiCallbackHandler host;
    /**
     * Initialization result: 0 is success and 1 to 4 pick the failure paths below; any other value
     * only dismisses the progress dialog, without shutting down the engine.
     */
    final int status;
    final TextToWavFile tts;

    DialogStateRunnable(UiCallbackHandler argument, int status, TextToWavFile tts) {
        host = argument;
        this.status = status;
        this.tts = tts;
    }

    @Override
    public void run() {
        host.activity.progressDialog.dismiss();
        if (status != 0) {
            int msgId;
            if (status != 1) {
                if (status != 2) {
                    if (status != 3) {
                        if (status == 4) {
                            // Shows the language message plus its extra text, with an OK button
                            // that opens MainPreferenceActivity.
                            msgId = R.string.dialog_no_tts_language_text;
                            String extra = host.activity.getString(R.string.dialog_no_tts_language_text_extra);
                            DialogHelper.createOkCancelDialog(
                                    host.activity,
                                    null,
                                    host.activity.getString(msgId) + "\n\n" + extra,
                                    new OpenPreferencesListener(this)).show();
                            tts.shutdown();
                        }
                    } else {
                        // Here the OK button starts the speech-data install intent instead.
                        int messageId = R.string.dialog_no_tts_functionality_text;
                        String extra = host.activity.getString(R.string.dialog_no_tts_functionality_text_extra);
                        DialogHelper.createOkCancelDialog(
                                host.activity,
                                null,
                                host.activity.getString(messageId) + "\n\n" + extra,
                                new StartIntentClickListener(this)).show();
                        tts.shutdown();
                    }
                } else {
                    tts.shutdown();
                }
            } else {
                DialogHelper.createMessageDialogWithResId(
                        host.activity,
                        R.string.error_cant_open_external_app,
                        R.string.error).show();
                tts.shutdown();
            }
        } else {
            MainActivity ctx = host.activity;
            // The input dialog is stored on the activity so the button listeners can read its text
            // field and dismiss or cancel it.
            ctx.inputDialog = DialogHelper.createTextInputDialog(
                    ctx,
                    R.string.dialog_recording_text,
                    ctx.currentName,
                    TextToWavFile.getMaxInputLength(),
                    null);
            host.activity.inputDialog.show();
            // Listeners are set after show() because getButton returns the buttons only once the
            // dialog is shown; replacing them also stops the automatic dismiss on click.
            host.activity.inputDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(new ConfirmInputClickListener(this));
            host.activity.inputDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setOnClickListener(new CancelClickListener(this));
        }
    }
}
