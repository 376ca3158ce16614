/*
 * Sorts locales by their full display name, so different countries of one language stay apart. The
 * comparison is the case-sensitive String.compareTo.
 */
package com.tallevel.voicechanger;

import java.util.Comparator;
import java.util.Locale;

class LocaleNameComparator implements Comparator<Locale> {
    final TextToWavFile converter;
    LocaleNameComparator(TextToWavFile converter) {
        this.converter = converter;
    }

    public int compare(Locale item1, Locale item2) {
        return item1.getDisplayName().compareTo(item2.getDisplayName());
    }
}
