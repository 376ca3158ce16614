/*
 * Completion callback for the older TTS API, which TextToWavFile.onInit registers on platforms
 * below API 15. It turns a finished utterance into a converter status: 2 if cancel was requested,
 * 1 if outputPath is null or names no existing file, otherwise 0.
 */
package com.tallevel.voicechanger;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.io.File;

class LegacyUtteranceListener implements TextToSpeech.OnUtteranceCompletedListener {
    final TextToWavFile converter;
    LegacyUtteranceListener(TextToWavFile converter) {
        this.converter = converter;
    }

    public void onUtteranceCompleted(String utteranceId) {
        if (AppFlags.debug) Log.v("VOICE_CHANGER", "TextToWavFile -> OnUtteranceCompleted");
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
}
