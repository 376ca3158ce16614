/*
 * Handles the rate dialog's Later button, choosing between opting out and postponing according to
 * the checkbox.
 */
package com.tallevel.voicechanger.util;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * {@link DialogInterface.OnClickListener} for the negative button in the
 * rate dialog.
 */
final class RateCheckboxClickListener implements DialogInterface.OnClickListener {

    final CheckBox checkBox;
    final Context context;

    RateCheckboxClickListener(CheckBox checkBox, Context context) {
        this.checkBox = checkBox;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Ticked means never ask again; unticked restarts the two-day wait from now.
        if (checkBox.isChecked()) {
            AppRater.disableRatePrompt(context);
        }
        else {
            AppRater.resetFirstLaunchDate(context);
        }
    }

}
