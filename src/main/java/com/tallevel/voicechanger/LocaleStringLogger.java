/*
 * Logs a localized promotion message listing ten effect names for each of sixteen locales. The
 * message has a fixed layout: the first line is upper-case, and the second is lower-case with a
 * capital first letter. Resources for each locale come from AppHelper.getLocalizedResources, so
 * the output shows each translation whatever the device language is. Nothing is returned; the only
 * result is the verbose log.
 */
package com.tallevel.voicechanger;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.tallevel.voicechanger.util.AppHelper;

import java.util.Locale;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LocaleStringLogger {
    private static final Locale[] LOCALES = new Locale[] {
            Locale.forLanguageTag("en"), // English
            Locale.forLanguageTag("de"), // German
            Locale.forLanguageTag("es"), // Spanish
            Locale.forLanguageTag("fr"), // French
            Locale.forLanguageTag("hi"), // Hindi
            Locale.forLanguageTag("it"), // Italian
            Locale.forLanguageTag("ja"), // Japanese
            Locale.forLanguageTag("ko"), // Korean
            Locale.forLanguageTag("ms"), // Malay
            Locale.forLanguageTag("nl"), // Dutch
            Locale.forLanguageTag("pt"), // Portuguese
            Locale.forLanguageTag("ru"), // Russian
            Locale.forLanguageTag("th"), // Thai
            Locale.forLanguageTag("tr"), // Turkish
            Locale.forLanguageTag("zh"), // Chinese
            Locale.forLanguageTag("zh-TW") // Chinese (Taiwan)
    };

    public static void logLocaleStrings(Context context) {
        for (Locale locale : LOCALES) {
            Resources resources = AppHelper.getLocalizedResources(context, locale);

            // Effects list
            String effectsList = resources.getString(R.string.effect_giant);
            effectsList += ", " + resources.getString(R.string.effect_demon);
            effectsList += ", " + resources.getString(R.string.effect_creepy);
            effectsList += ", " + resources.getString(R.string.effect_dizzy);
            effectsList += ", " + resources.getString(R.string.effect_echo);
            effectsList += ", " + resources.getString(R.string.effect_chipmonks);
            effectsList += ", " + resources.getString(R.string.effect_underwater);
            effectsList += ", " + resources.getString(R.string.effect_shaky);
            effectsList += ", " + resources.getString(R.string.effect_robot);
            // The joined list is passed to promotion_message as its second argument, with 40 as
            // the first and a line break in front, and only the first two lines of the formatted
            // text are kept.
            effectsList += ", " + resources.getString(R.string.effect_alien);

            // Message
            String message = resources.getString(R.string.promotion_message, 40, "\n" + effectsList);

            // Beautify message
            message = message.split("\n")[0].toUpperCase() + "\n" + capitalizeFirst(message.split("\n")[1].toLowerCase());

            // Print the message
            Log.v("VOICE_CHANGER", "->\n--------" + locale.toLanguageTag() + "--------\n"
                    + message + "\n----------------\n");
        }
    }

    /**
     * Requires a non-empty string, since substring(0, 1) throws on empty input, so the message's
     * second line must have text.
     */
    private static String capitalizeFirst(String word) {
        return word.substring(0, 1).toUpperCase() + word.substring(1, word.length());
    }
}
