package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.TextToWavFile;
import com.tallevel.voicechanger.util.DialogHelper;

class DialogStateRunnable implements Runnable {
    final UiCallbackHandler host;
    final int code;
    final TextToWavFile dialog;

    DialogStateRunnable(UiCallbackHandler argument, int stateCode, TextToWavFile tts) {
        host = argument;
        code = stateCode;
        dialog = tts;
    }

    /**
     * Acts on the init status: 0 opens the name input, 1 shows an error, 2 only releases the
     * helper, 3 offers to install speech data, 4 points to preferences for a language. Any other
     * status just dismisses the progress dialog.
     */
    @Override
    public void run() {
        host.activity.progressDialog.dismiss();
        int state = code;
        if (state != 0) {
            int msgId;
            if (state != 1) {
                if (state != 2) {
                    if (state != 3) {
                        if (state == 4) {
                            msgId = R.string.dialog_no_tts_language_text;
                            String extra = host.activity.getString(R.string.dialog_no_tts_language_text_extra);
                            android.content.DialogInterface.OnClickListener listener =
                                    new OpenPreferencesListener(this);
                            DialogHelper.createOkCancelDialog(
                                    host.activity,
                                    null,
                                    host.activity.getString(msgId) + "\n\n" + extra,
                                    listener).show();
                            dialog.shutdown();
                        }
                    } else {
                        int titleId = R.string.dialog_no_tts_functionality_text;
                        String extra = host.activity.getString(R.string.dialog_no_tts_functionality_text_extra);
                        android.content.DialogInterface.OnClickListener listener =
                                new StartIntentClickListener(this);
                        DialogHelper.createOkCancelDialog(
                                host.activity,
                                null,
                                host.activity.getString(titleId) + "\n\n" + extra,
                                listener).show();
                        dialog.shutdown();
                    }
                } else {
                    dialog.shutdown();
                }
            } else {
                DialogHelper.createMessageDialogWithResId(
                        host.activity,
                        R.string.error_cant_open_external_app,
                        R.string.error).show();
                dialog.shutdown();
            }
        } else {
            // Status 0 keeps the helper alive for synthesis; the input is prefilled with the last
            // name and capped at getMaxInputLength.
            MainActivity ctx = host.activity;
            ctx.inputDialog = DialogHelper.createTextInputDialog(
                    ctx,
                    R.string.dialog_recording_text,
                    ctx.currentName,
                    Integer.valueOf(TextToWavFile.getMaxInputLength()),
                    null);
            host.activity.inputDialog.show();
            // The buttons get their own listeners so blank input can keep the dialog open and
            // cancel can release the helper.
            host.activity.inputDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(new ConfirmInputClickListener(this));
            host.activity.inputDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setOnClickListener(new CancelClickListener(this));
        }
    }
}
