/*
 * Progress callbacks for TextToWavFile on platforms with UtteranceProgressListener, turning each
 * end of synthesis into a converter status. onDone gives 2 after cancel, 1 when outputPath is null
 * or its file is missing, and otherwise 0. onError and onStop give 2 after cancel and otherwise 1.
 * onStart does nothing because synthesizeToFile already reported the start when the request was
 * accepted.
 */
package com.tallevel.voicechanger;

import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.io.File;

class SynthesisProgressListener extends UtteranceProgressListener {
    final TextToWavFile converter;
    SynthesisProgressListener(TextToWavFile converter) {
        this.converter = converter;
    }

    public void onDone(String utteranceId) {
        if (AppFlags.debug) Log.v("VOICE_CHANGER", "TextToWavFile -> onDone");
        if (this.converter.cancelled) {
            this.converter.notifyFinished(2);
        }
        else if (this.converter.outputPath == null || !new File(this.converter.outputPath).exists()) {
            this.converter.notifyFinished(1);
        } else {
            this.converter.notifyFinished(0);
        }
        return;
    }

    public void onError(String utteranceId) {
        if (AppFlags.debug) Log.v("VOICE_CHANGER", "TextToWavFile -> onError");
        if (this.converter.cancelled) {
            this.converter.notifyFinished(2);
        } else {
            this.converter.notifyFinished(1);
        }
        return;
    }

    /**
     * Newer platforms report a stopped synthesis here instead of onDone or onError.
     */
    public void onStop(String utteranceId, boolean interrupted) {
        onError(utteranceId);
    }

    public void onStart(String utteranceId) {
        return;  //Not used
    }
}
