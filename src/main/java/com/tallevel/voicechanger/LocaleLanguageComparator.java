/*
 * Orders locales by display language and, within one language, puts those with a country or
 * variant before those without. For example, en_US against en gives -1 + 0 + 0 + 0 = -1, so en_US
 * comes first, and en_US against en_GB gives -1 + 1 = 0. TextToWavFile's duplicate pass depends on
 * this order.
 */
package com.tallevel.voicechanger;

import java.util.Comparator;
import java.util.Locale;

class LocaleLanguageComparator implements Comparator<Locale> {
    final TextToWavFile converter;
    LocaleLanguageComparator(TextToWavFile converter) {
        this.converter = converter;
    }

    public int compare(Locale item1, Locale item2) {
        int result = item1.getDisplayLanguage().compareTo(item2.getDisplayLanguage());
        if (result == 0) {
            result += ((item1.getCountry() != null && item1.getCountry().length() > 0) ? -1 : 0);
            result += ((item1.getVariant() != null && item1.getVariant().length() > 0) ? -1 : 0);
            result += ((item2.getCountry() != null && item2.getCountry().length() > 0) ? 1 : 0);
            result += ((item2.getVariant() != null && item2.getVariant().length() > 0) ? 1 : 0);
        }
        return result;
    }
}
