package com.tallevel.voicechanger.util;

import android.content.Context;
import android.content.DialogInterface;

/**
 * {@link DialogInterface.OnClickListener} for the positive button in the
 * rate dialog.
 */
final class RateNowClickListener implements DialogInterface.OnClickListener {

    final Context context;

    RateNowClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppRater.openStoreAndDisableRatePrompt(context);
    }

}
