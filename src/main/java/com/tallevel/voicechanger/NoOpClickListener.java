/*
 * Dialog button handler with an empty body, for buttons whose press needs no action of its own.
 */
package com.tallevel.voicechanger;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    NoOpClickListener() {
    }

    public void onClick(DialogInterface arg0, int arg1) {
    }
}
