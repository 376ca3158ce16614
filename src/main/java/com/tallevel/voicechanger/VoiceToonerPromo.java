package com.tallevel.voicechanger;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tallevel.voicechanger.ads.AdManager;
import com.tallevel.voicechanger.util.AppHelper;
import com.tallevel.voicechanger.util.SharedPrefs;
import com.specialeffects.voicechanger.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.Locale;

/**
 * Static state for the VoiceTooner promo dialog. Call init first, because enabled stays false
 * until then and every check below depends on it.
 */
public class VoiceToonerPromo {
    private static boolean enabled;
    private static boolean shown;
    private static String imagePath;
    private static Target imageTarget;

    static Runnable imageSavedAction;

    /**
     * Starts an asynchronous download of the promo image into destFile. The target lives in a
     * static field so it stays strongly referenced while the load runs, since Picasso holds
     * targets only weakly.
     */
    static void downloadImage(Context ctx, String languageCode, final File destFile) {
        if(AppFlags.debug){
            Log.v("VOICE_CHANGER", "VoiceToonerPromo " + "downloading \"" + languageCode + "\" image file..." );
        }

        imageTarget = new PromoImageTarget(languageCode, destFile, ctx);

        // The language code fills the {lang} placeholder, so "en" requests .../en.png.
        Picasso.get().load("https://developer.example/images/voicetooner/promodialog/{lang}.png".replace("{lang}", languageCode)).resizeDimen(R.dimen.promo_image_width, R.dimen.promo_image_height).into(imageTarget);
    }


    /**
     * Whether the VoiceToonerPromo is enabled.
     * @return is enabled.
     */
    public static boolean isEnabled(){
        // The promo is also suppressed whenever ads are disabled.
        return enabled && AdManager.isAdsEnabled();
    }

    /**
     * File path of the promo image.
     * @return promo image's file path.
     */
    private static String getImagePath(){
        // Computed on first use and cached, so AppPaths.tmpDir must already be set by then.
        if(imagePath == null){
            imagePath = new File(AppPaths.tmpDir, "voicetooner.png").getAbsolutePath();
        }
        return imagePath;
    }

    /**
     * Remaining countdown before the promo may be shown.
     * @param ctx Context
     * @return countdown value
     */
    private static int getShowCount(Context ctx){
        // Defaults to 4 when never stored. The promo becomes eligible only once this reaches 0.
        return SharedPrefs.getInt(ctx, "vtnprctns", 4);
    }

    /**
     * Marks the promo as shown and opens the VoiceTooner market page.
     * @param ctx Context
     */
    static void openStore(Context ctx){
        // The flag is written before the store page opens, so the promo is not offered again after
        // this call.
        SharedPrefs.putBoolean(ctx, "vtnrprswn", true);

        AppHelper.openMarketPage(ctx, "com.tallevel.voicetooner");
    }

    /**
     * Whether or not the promo has been already shown.
     * @return shown.
     */
    public static boolean isShown(Context ctx){
        // Once true, the in-memory flag skips further preference reads.
        if(shown){
            return true;
        }
        shown = SharedPrefs.getBoolean(ctx, "vtnrprswn", false);
        return shown;
    }

    /**
     * Initializes the promo behaviour.
     * Downloads the promo image if it is missing.
     * @param ctx Context
     * @param allowed whether the promo is allowed.
     */
    public static void init(Context ctx, boolean allowed) {
        // Requires API 16 or later as well as the caller's permission.
        enabled = (allowed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
        shown = isShown(ctx);

        if(AppFlags.debug){
            Log.v("VOICE_CHANGER", "VoiceToonerPromo " + "enabled: " + enabled);
        }

        if(enabled){
            File file = new File(getImagePath());
            // The file name does not include the language, so an image that already exists is
            // reused even if the device language has changed.
            if(!file.exists()) {
                downloadImage(ctx, Locale.getDefault().getLanguage(), file);
            }
        }
    }


    /**
     * Whether the promo should be shown.
     * @param ctx Context
     * @return should show promo.
     */
    public static boolean shouldShowPromo(Context ctx){
        // All four conditions must hold. With the default count of 4, decrementShowCount must run
        // four times first.
        return (isEnabled() && !isShown(ctx) && getShowCount(ctx) <= 0 && isImageReady());
    }

    /**
     * Whether the promo image is ready or not.
     */
    public static boolean isImageReady(){
        return (isEnabled() && new File(getImagePath()).exists());
    }

    /**
     * Decrements promo show count.
     * @param ctx Context
     */
    public static void decrementShowCount(Context ctx){
        // Never goes below 0, so calls made after it reaches 0 write nothing.
        int count = getShowCount(ctx);
        if(count > 0){
            SharedPrefs.putInt(ctx, "vtnprctns", --count);
        }
    }

    public static void showDialog(Activity activity, DialogInterface.OnDismissListener dismissListener){
        // Marked as shown before the dialog appears, so it is shown at most once, however it is
        // dismissed.
        SharedPrefs.putBoolean(activity,"vtnrprswn", true);

        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Loads the cached image from disk. shouldShowPromo has already checked that the file
        // exists.
        Picasso.get().load("file://" + VoiceToonerPromo.getImagePath()).into(imageView);

        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        adb.setMessage("");
        adb.setPositiveButton(R.string.exit, new ExitClickListener(activity));
        adb.setNegativeButton(R.string.stay, new NoOpClickListener());
        adb.setOnDismissListener(dismissListener);
        adb.setCancelable(false);
        adb.setView(imageView);
        adb.create().show();
    }

    public static void setImageSavedAction(Runnable runnable) {
        imageSavedAction = runnable;
    }
}
