/*
 * Dialog button handler that opens the store through VoiceToonerPromo.openStore for the activity
 * given at construction, whichever button was pressed.
 */
package com.tallevel.voicechanger;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    ExitClickListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface arg0, int arg1) {
        VoiceToonerPromo.openStore(this.activity);
    }
}
