/*
 * Checks that the preference screen fills its speech-language list only after the text-to-speech
 * engine reports success, and that a pick from that list becomes the app's TTS locale. The test
 * makes tasks run synchronously and registers two available languages with the shadow engine. It
 * then fires the engine's init callback by hand and idles the main looper so the loaded list is
 * delivered. Finally it drives the list dialog through item clicks and reads the stored locale
 * back through AppSettings.
 */
package com.tallevel.voicechanger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.tallevel.voicechanger.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainPreferenceActivityTest {

    @Test
    public void languageListFillsFromTheEngineAndThePickIsTheTtsLocale() {
        // The language scan then runs inside the init callback itself, but its result is still
        // posted, hence the looper idle that follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);

        MainPreferenceActivity activity = Robolectric.buildActivity(MainPreferenceActivity.class).setup().get();
        // Nothing is loaded until the engine's init callback fires below.
        assertFalse(activity.ttsLanguagePref.isLoaded());
        // The app's consent mode offers only "yes", so the data-usage entry is taken off
        assertNull(activity.findPreference("data_usage_consent"));

        // The speech engine binds
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Robolectric never calls the init listener on its own, so the test invokes it with
        // SUCCESS to start the scan.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.ttsLanguagePref.isLoaded());
        List<CharSequence> names = Arrays.asList(activity.ttsLanguagePref.getEntries());
        List<CharSequence> values = Arrays.asList(activity.ttsLanguagePref.getEntryValues());
        // Entry 0 is the system-language option, with value ".", placed ahead of the engine's
        // locales.
        assertEquals("System language", names.get(0));
        assertEquals(".", values.get(0));
        // Values join language, country and variant with dashes, so a locale with no variant ends
        // in "null"; the US value is looked up the same way further down.
        assertTrue(values.contains("fr-FR-null"));
        assertTrue(names.contains(Locale.US.getDisplayName()));
        // The engine is shut down once the list is built, so the preference keeps no live engine.
        assertTrue(shadowOf(tts).isShutdown());

        // Pick English (United States) from the list dialog
        activity.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        int index = values.indexOf("en-US-null");
        dialog.getListView().performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog stores the chosen value, and AppSettings turns "en-US-null" back into
        // Locale.US.
        assertEquals(Locale.US, AppSettings.getTtsLocale(RuntimeEnvironment.getApplication()));
    }
}
