/*
 * Writes a downloaded promo bitmap to the target's file as a PNG, off the main thread, then posts
 * VoiceToonerPromo.imageSavedAction to the main looper of the target's context. The stream is
 * closed in the finally block whatever happened. Errors are only printed.
 */
package com.tallevel.voicechanger;

import android.graphics.Bitmap;
import android.os.Handler;

import java.io.FileOutputStream;

class BitmapSaveTask implements Runnable {
    final PromoImageTarget target;
    final Bitmap bitmap;
    BitmapSaveTask(PromoImageTarget target, Bitmap bitmap) {
        this.target = target;
        this.bitmap = bitmap;
    }

    public void run() {
        // Creates any missing parent directories first, because FileOutputStream does not create
        // them.
        target.targetFile.getParentFile().mkdirs();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(target.targetFile);
            this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            // imageSavedAction is posted only if writing threw no exception.
            if (VoiceToonerPromo.imageSavedAction != null) {
                new Handler(target.context.getMainLooper()).post(VoiceToonerPromo.imageSavedAction);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return;
    }
}
