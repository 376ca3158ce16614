/*
 * Receives TextToWavFile callbacks for MainActivity and reposts the initialization and finish
 * results to the UI thread, as DialogStateRunnable and ResultRunnable, since both touch dialogs
 * and views. The start callback is ignored.
 */
package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.TextToWavFile;

class UiCallbackHandler implements TextToWavFile.TextToWavListener {
    final MainActivity activity;

    UiCallbackHandler(MainActivity owner) {
        activity = owner;
    }

    @Override
    public void onInitialized(TextToWavFile helper, int status) {
        activity.runOnUiThread(new DialogStateRunnable(this, status, helper));
    }

    @Override
    public void onStarted(TextToWavFile helper) {
    }

    @Override
    public void onFinished(TextToWavFile helper, int result) {
        activity.runOnUiThread(new ResultRunnable(this, result, helper));
    }
}
