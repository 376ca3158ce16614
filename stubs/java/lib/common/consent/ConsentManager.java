/*
 * Stand-in for the ad-consent SDK's manager. It keeps the user's answer in the app's
 * preferences and asks for it in a plain dialog offering the answers of the mode given to init.
 */
package lib.common.consent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public class ConsentManager {

    /** Told of the consent check's progress and result. */
    public interface Listener {
        void onShowLoading();

        void onHideLoading();

        void onConsentResult(ConsentState consentState);

        boolean shouldShowConsent();
    }

    /** Told of the stored consent state only, without asking the user. */
    public interface ConsentCallback {
        void onProductResult(ConsentState consentState);
    }

    private static ConsentManager instance;

    private final SharedPreferences prefs;
    private final ConsentMode mode;
    private final String privacyUrl;
    private final String publisherId;
    private final String appName;

    private ConsentManager(Context context, ConsentMode mode, String privacyUrl, String publisherId, String appName) {
        this.prefs = context.getSharedPreferences("lib.common.consent", Context.MODE_PRIVATE);
        this.mode = mode;
        this.privacyUrl = privacyUrl;
        this.publisherId = publisherId;
        this.appName = appName;
    }

    public static void init(Context context, ConsentMode mode, String privacyUrl, String publisherId, String appName) {
        instance = new ConsentManager(context.getApplicationContext(), mode, privacyUrl, publisherId, appName);
    }

    public static ConsentManager getInstance() {
        return instance;
    }

    /** Consent applies once init has named a mode. */
    public boolean isConsentRequired() {
        return mode != null;
    }

    public ConsentMode getConsentMode() {
        return mode;
    }

    public ConsentState getConsentState() {
        return ConsentState.valueOf(prefs.getString("state:" + publisherId, ConsentState.UNKNOWN.name()));
    }

    private void setConsentState(ConsentState state) {
        prefs.edit().putString("state:" + publisherId, state.name()).apply();
    }

    public void checkStatus(Context context, ConsentCallback callback) {
        callback.onProductResult(getConsentState());
    }

    /**
     * Reports a known state at once; with none, and when the listener wants it, asks the user
     * once and reports (and keeps) the answer. A dismissed question reports UNKNOWN.
     */
    public void checkStatus(Activity activity, final Listener listener) {
        listener.onShowLoading();
        ConsentState state = getConsentState();
        listener.onHideLoading();

        if (state != ConsentState.UNKNOWN || !listener.shouldShowConsent()) {
            listener.onConsentResult(state);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setMessage(appName + " shows ads. May they be chosen using data about your use of the app?\n\nPrivacy policy: " + privacyUrl)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setConsentState(ConsentState.USER_SAID_YES);
                        listener.onConsentResult(ConsentState.USER_SAID_YES);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onConsentResult(ConsentState.UNKNOWN);
                    }
                });
        if (mode == ConsentMode.YES_AND_NO) {
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setConsentState(ConsentState.USER_SAID_NO);
                    listener.onConsentResult(ConsentState.USER_SAID_NO);
                }
            });
        }
        builder.show();
    }
}
