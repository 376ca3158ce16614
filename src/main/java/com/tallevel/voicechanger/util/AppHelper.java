/*
 * Static helpers for the app's surroundings: checking that Google Play Services can be used,
 * opening a store listing through an Intent, and building Resources for a chosen locale. The
 * methods share no state, and each works only through the Context or Activity it is given.
 */
package com.tallevel.voicechanger.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.Toast;

import com.tallevel.voicechanger.MarketUrls;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.specialeffects.voicechanger.R;

import java.util.Locale;

public class AppHelper {
    /*
     *  This method return true if the Play Services are available.
     *  Otherwise, it may display an error dialog to the user and it return false.
     */
    public static boolean checkPlayServices(final Activity activity, Integer requestCode){
        boolean result = false;
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(activity);
        if (resultCode == ConnectionResult.SUCCESS){
            result = true;
        } else {
            // A dialog is shown only when the caller passes a request code and the error is one
            // the user can resolve; with a null requestCode the method just returns false without
            // showing anything.
            if (requestCode!=null && googleAPI.isUserResolvableError(resultCode)) {
                googleAPI.getErrorDialog(activity, resultCode, requestCode).show();
            }
        }
        return result;
    }

    public static void openFirstAvailableStoreUrl(Context context){
        boolean opened = false;
        if (MarketUrls.storeUrls!=null){
            // URLs are tried in array order, and the first one whose startActivity call does not
            // throw ends the loop, so later URLs are not tried after a success.
            for (String url : MarketUrls.storeUrls){
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url)));
                    opened = true;
                    break;
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        // Reached when the array is null or empty, or when every URL failed to start an activity.
        if (!opened){
            Toast.makeText(context, context.getString(R.string.open_google_play_error), Toast.LENGTH_SHORT).show();
        }
    }

    public static void openMarketPage(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + packageName)));
        } catch (Exception anfe) {
            // Fallback to the web listing when the market scheme cannot be started; an exception
            // thrown here is not caught and reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("http://play.google.com/store/apps/details?id="
                            + packageName)));
        }
    }

    public static Resources getLocalizedResources(Context context, Locale desiredLocale) {
        Configuration conf = context.getResources().getConfiguration();
        // The configuration is copied so that setting the locale does not alter the Configuration
        // held by the context's own Resources.
        conf = new Configuration(conf);
        conf.setLocale(desiredLocale);
        return context.createConfigurationContext(conf).getResources();
    }
}
