/*
 * Picasso target for one promo image in a given language. A loaded bitmap goes to a new thread
 * running BitmapSaveTask, which writes it to targetFile. When any language other than "en" fails,
 * a PromoRetryTask is posted to the main looper to download the English image into the same file.
 * A failed "en" load posts nothing, so the fallback chain ends after English.
 */
package com.tallevel.voicechanger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

final class PromoImageTarget implements Target {
    final String language;
    final File targetFile;
    final Context context;

    PromoImageTarget(String language, File targetFile, Context context) {
        this.language = language;
        this.targetFile = targetFile;
        this.context = context;
    }

    @Override
    public void onPrepareLoad(Drawable errorDrawable) {
        if (AppFlags.debug) Log.v("VOICE_CHANGER", "VoiceToonerPromo prepare loading \"" + this.language + "\" image file...");
        return;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if (AppFlags.debug) Log.v("VOICE_CHANGER", "VoiceToonerPromo downloaded \"" + this.language + "\" image file");
        // Saving runs on its own thread so that PNG compression and the file write stay off the
        // thread delivering this callback.
        new Thread(new BitmapSaveTask(this, bitmap)).start();
        return;
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        if (AppFlags.debug) Log.v("VOICE_CHANGER", "VoiceToonerPromo could not download \"" + this.language + "\" image file");
        if (!"en".equals(this.language)) {
            new Handler(this.context.getMainLooper()).post(new PromoRetryTask(this));
        }
        return;
    }
}
