package com.tallevel.voicechanger.widgets.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * ListPreference whose entries are loaded later, in the background. Until setEntriesAndValues is
 * called it reports itself as not loaded.
 */
public class AsyncLoadListPreference extends ListPreference {
    private boolean loaded;

    public AsyncLoadListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setEntriesAndValues(CharSequence[] entries, CharSequence[] entryValues) {
        setEntries(entries);
        setEntryValues(entryValues);
        loaded = true;
    }
}
