/*
 * Waits for the text-to-speech wrapper to initialise, then hands it to the UI thread to start
 * loading the locale list; start and finish events are ignored.
 */
package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.TextToWavFile;

class LocaleLoadListener implements TextToWavFile.TextToWavListener {

    final MainPreferenceActivity activity;

    LocaleLoadListener(final MainPreferenceActivity act)
    {
        activity = act;
    }

    public void onInitialized(final TextToWavFile textToWavFile, int status) {
        activity.runOnUiThread(new StartLocaleLoadRunnable(this, textToWavFile));
    }

    public void onStarted(final TextToWavFile textToWavFile)
    {

    }

    public void onFinished(final TextToWavFile textToWavFile, int status)
    {

    }
}
