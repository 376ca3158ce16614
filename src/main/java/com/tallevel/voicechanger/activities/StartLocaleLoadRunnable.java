package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.TextToWavFile;

class StartLocaleLoadRunnable implements Runnable {

    final TextToWavFile item;
    final LocaleLoadListener owner;

    StartLocaleLoadRunnable(final LocaleLoadListener c, final TextToWavFile t) {
        owner = c;
        item = t;
    }

    @Override
    public void run() {
        owner.activity.loadTask = new LocaleListLoadTask(this);
        owner.activity.loadTask.execute();
    }
}
