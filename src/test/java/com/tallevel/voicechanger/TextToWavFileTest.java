/*
 * Drives TextToWavFile against Robolectric's TextToSpeech shadow and checks that cancelling a
 * running synthesis ends with one onFinished call carrying status 2.
 */
package com.tallevel.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class TextToWavFileTest {

    @Test
    public void cancellingASynthesisReportsCancelledWhenTheEngineStopsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Marking the default locale as available lets the shadow engine accept the language.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        final List<Integer> finished = new ArrayList<>();
        TextToWavFile writer = new TextToWavFile();
        writer.initialize(app, null, new TextToWavFile.TextToWavListener() {
            @Override public void onInitialized(TextToWavFile textToWav, int status) { }
            @Override public void onStarted(TextToWavFile textToWav) { }
            @Override public void onFinished(TextToWavFile textToWav, int status) { finished.add(status); }
        });
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Init success is delivered by hand through the listener the writer registered, before
        // synthesis starts.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        writer.synthesizeToFile("Hello", new File(app.getCacheDir(), "tts.wav").getPath());

        writer.cancel();
        // cancel has to reach the engine's stop.
        assertTrue(tts.isStopped());
        // Since API 23 the engine answers a stop with onStop, not with onDone or onError.
        tts.getUtteranceProgressListener().onStop("utterance", true);

        // The list shows that onFinished ran once, with status 2, after the engine's onStop.
        assertEquals("[2]", finished.toString());
    }
}
