/*
 * On the UI thread, creates and starts the locale list task for the initialised speech engine,
 * keeping the task on the preferences activity.
 */
package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.TextToWavFile;

class StartLocaleLoadRunnable implements Runnable {

    final TextToWavFile tts;
    final LocaleLoadListener owner;

    StartLocaleLoadRunnable(final LocaleLoadListener c, final TextToWavFile t) {
        owner = c;
        tts = t;
    }

    @Override
    public void run() {
        owner.activity.loadTask = new LocaleListLoadTask(this);
        owner.activity.loadTask.execute();
    }
}
