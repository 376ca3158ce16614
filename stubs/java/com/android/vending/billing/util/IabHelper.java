/*
 * Stand-in for the in-app billing helper IabHelper (the code also names it e_2, and its listeners
 * e_2.b_2 = OnIabPurchaseFinishedListener and e_2.c_2 = OnIabSetupFinishedListener; f_2 = IabResult).
 * There is no billing service here: it answers UNPAID on every path (setup reports billing
 * unavailable, no inventory holds a purchase, a purchase flow ends unsuccessful). Only test code
 * sets testPaid to make it answer paid. The licence key is kept as given, never decoded.
 * Results arrive on the main thread, after the call, as from the real service.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /** Set only from tests: makes every call answer as if the user had paid. */
    public static boolean testPaid = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    private final String signatureBase64;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone;
    private boolean disposed;

    public IabHelper(Context context, String base64PublicKey) {
        signatureBase64 = base64PublicKey;
    }

    private void post(Runnable answer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) answer.run();
            }
        });
    }

    private static IabResult paidResult(String message) {
        return testPaid ? new IabResult(BILLING_RESPONSE_RESULT_OK, message)
                : new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        final IabResult result = paidResult("Setup successful.");
        setupDone = result.isSuccess();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(result);
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final IabResult result = setupDone ? paidResult("Inventory refresh successful.")
                : new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up.");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(result, new Inventory(testPaid && result.isSuccess()));
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, final String extraData) {
        final IabResult result = setupDone ? paidResult("Purchase successful.")
                : new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up.");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(result, result.isSuccess() ? new Purchase(sku, extraData) : null);
            }
        });
    }

    /** No purchase screen is ever started here, so no activity result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
        setupDone = false;
    }
}
