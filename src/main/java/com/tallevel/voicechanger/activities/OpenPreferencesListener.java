/*
 * OK handler of the missing-language dialog: opens MainPreferenceActivity from the activity that
 * owns the dialog, where the speech language list lives.
 */
package com.tallevel.voicechanger.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class OpenPreferencesListener implements DialogInterface.OnClickListener {
    final DialogStateRunnable parent;

    OpenPreferencesListener(DialogStateRunnable argument) {
        parent = argument;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity ctx = parent.host.activity;
        ctx.startActivity(new Intent(ctx, MainPreferenceActivity.class));
    }
}
