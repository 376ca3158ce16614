/*
 * Main-thread fallback that downloads the English promo image into the file meant for the language
 * that failed.
 */
package com.tallevel.voicechanger;

class PromoRetryTask implements Runnable {
    final PromoImageTarget target;
    PromoRetryTask(PromoImageTarget target) {
        this.target = target;
    }

    public void run() {
        VoiceToonerPromo.downloadImage(target.context, "en", target.targetFile);
    }
}
