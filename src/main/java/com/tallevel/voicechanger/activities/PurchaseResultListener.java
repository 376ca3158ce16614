/*
 * Runs once billing setup ends. It dismisses the setup progress dialog and, if setup succeeded
 * with a helper present, launches the purchase flow for the activity's item with request code 100.
 * Any failure shows a try-again toast and finishes the activity.
 */
package com.tallevel.voicechanger.activities;

import android.widget.Toast;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.tallevel.voicechanger.dialogs.CancelableProgressDialog;
import com.specialeffects.voicechanger.R;

class PurchaseResultListener implements IabHelper.OnIabSetupFinishedListener {

    final IabPurchaseActivity activity;
    final CancelableProgressDialog dialog;

    PurchaseResultListener(final IabPurchaseActivity act, final CancelableProgressDialog progressDialog)
    {
        activity = act;
        dialog = progressDialog;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        dialog.dismiss();

        // A null helper counts as a failure even when setup reports success.
        boolean error = !(result.isSuccess() && activity.billingHelper != null);

        if (!error) {
            // An exception from launching the flow is logged and sent down the same error path.
            try {

                activity.billingHelper.launchPurchaseFlow(activity, activity.getItemDescription(activity.item), 100, activity.purchaseFinishedListener, activity.getItemTitle(activity.item));

            } catch (Exception e) {
                e.printStackTrace();
                error = true;
            }
        }

        if (error)
        {
            Toast.makeText(activity, activity.getString(R.string.msg_error) + ". " + activity.getString(R.string.msg_try_again_later) + ".", Toast.LENGTH_LONG).show();

            activity.finish();
        }
    }
}
