/*
 * Builds the text-to-speech language list for the preferences screen. A background step puts a
 * system-language entry first and then lists the engine's supported locales; the UI thread then
 * fills the preference with the names and values and shuts the engine down.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;

import com.tallevel.voicechanger.AppSettings;
import com.specialeffects.voicechanger.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class LocaleListLoadTask extends AsyncTask<Void, Void, Void> {

    final StartLocaleLoadRunnable owner;

    /**
     * The two lists are kept parallel, so index i of displayNames labels index i of values; both
     * are created in onPreExecute, before doInBackground runs.
     */
    protected List<String> displayNames;
    protected List<String> values;

    LocaleListLoadTask(final StartLocaleLoadRunnable c) {
        super();
        owner = c;
    }

    @Override
    protected Void doInBackground(Void... v) {
        List<Locale> locales = owner.tts.getSupportedLocales();

        displayNames.add(owner.owner.activity.getString(R.string.label_system_language));
        values.add(AppSettings.getSystemLocaleValue());

        // Stops early on cancellation, leaving a partial list.
        for (int i = 0; i < locales.size() && !isCancelled(); i++) {
            displayNames.add(locales.get(i).getDisplayName());
            values.add(AppSettings.formatLocale(locales.get(i)));
        }

        return null;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        displayNames = new ArrayList<>();
        values = new ArrayList<>();
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);

        owner.owner.activity.ttsLanguagePref.setEntriesAndValues(displayNames.toArray(new String[displayNames.size()]), values.toArray(new String[values.size()]));

        owner.tts.shutdown();
    }
}
