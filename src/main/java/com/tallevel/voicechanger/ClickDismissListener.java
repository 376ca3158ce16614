/*
 * Dialog button listener that dismisses its dialog, whichever button was pressed.
 */
package com.tallevel.voicechanger;

import android.content.DialogInterface;

final class ClickDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
