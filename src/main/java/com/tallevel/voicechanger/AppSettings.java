/*
 * Reads and writes small app settings in shared preferences: the ads flags, the invite count, the
 * download folder and the text-to-speech locale. Ad and invite values are stored as
 * AesCipher-encrypted strings. Every read treats a missing or undecryptable value as its default,
 * false or 0, instead of throwing. Locales are stored as three hyphen-joined parts by formatLocale
 * and read back by parseLocale. initDefaults must run after AppPaths.initPaths, since the download
 * folder falls back to AppPaths.audioDir.
 */
package com.tallevel.voicechanger;

import android.content.Context;
import android.preference.PreferenceManager;

import com.tallevel.voicechanger.util.AesCipher;
import com.tallevel.voicechanger.util.SharedPrefs;

import java.io.File;
import java.util.Locale;

public class AppSettings {

    /**
     * Both the key and the value are encrypted with the same arguments, and readAdsArb looks the
     * entry up by encrypting arb with those arguments; failures are only printed.
     */
    public static void storeAdsFlag(Context context, boolean adsOn) {
        try {
            SharedPrefs.putString(
                    context,
                    AesCipher.encrypt(context, "arb", "ads_voice", 1),
                    AesCipher.encrypt(context, String.valueOf(adsOn), "ads_voice", 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when nothing is stored or when decrypting or parsing fails, so a damaged value
     * counts as no invites.
     */
    public static int getInviteCount(Context context) {
        String invitesStr = SharedPrefs.getString(context, "gappinvs", "");
        if ("".equals(invitesStr)) {
            return 0;
        }
        try {
            invitesStr = AesCipher.decrypt(context, invitesStr, "APP-INVITES", 1);
            return Integer.parseInt(invitesStr);
        } catch (Exception e) {
            return 0;
        }
    }

    public static void setInviteCount(Context context, int count) {
        try {
            SharedPrefs.putString(
                    context,
                    "gappinvs",
                    AesCipher.encrypt(context, Integer.toString(count), "APP-INVITES", 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ads are shown only if AppFlags.logEnabled is set and neither stored flag decodes to true;
     * Boolean.parseBoolean makes any text other than true, in any letter case, count as false.
     */
    public static boolean shouldShowAds(Context context) {
        return AppFlags.logEnabled
                && !readAdsArb(context)
                && !readAdsAru(context);
    }

    private static boolean readAdsAru(Context context) {
        boolean result = false;
        try {
            String aru = SharedPrefs.getString(
                    context,
                    AesCipher.encrypt(context, "aru", "ads_voice", 1),
                    "");
            if (!"".equals(aru)) {
                aru = AesCipher.decrypt(context, aru, "ads_voice", 1);
                result = Boolean.parseBoolean(aru);
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    private static boolean readAdsArb(Context context) {
        boolean result = false;
        try {
            String arb = SharedPrefs.getString(
                    context,
                    AesCipher.encrypt(context, "arb", "ads_voice", 1),
                    "");
            if (!"".equals(arb)) {
                arb = AesCipher.decrypt(context, arb, "ads_voice", 1);
                result = Boolean.parseBoolean(arb);
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Falls back to AppPaths.audioDir when no folder is stored, then creates the folder if it is
     * missing; the mkdirs result is not checked, so if creation fails the path is returned anyway.
     */
    public static String getDownloadDir(Context context) {
        String downloadDir = SharedPrefs.getString(
                context,
                "downloads",
                "");
        if (downloadDir.isEmpty()) {
            downloadDir = AppPaths.audioDir;
        }

        File outDir = new File(downloadDir);
        if (!outDir.exists()) {
            outDir.mkdirs();
        }

        return downloadDir;
    }

    /**
     * The default from getSystemLocaleValue splits into a single part, so parseLocale returns the
     * device default locale when no language has been chosen.
     */
    public static Locale getTtsLocale(Context context) {
        return parseLocale(SharedPrefs.getString(
                context,
                "tts_lang",
                getSystemLocaleValue()));
    }

    public static void initDefaults(Context context) {
        // With readAgain true, defaults from the preferences XML are applied to any key that has
        // no value yet; values already stored are kept.
        PreferenceManager.setDefaultValues(context, R.xml.preferences, true);
        // Stores the resolved download folder once, so later changes to AppPaths.audioDir don't
        // replace a folder already saved.
        if (SharedPrefs.getString(context, "downloads", null) == null) {
            SharedPrefs.putString(context, "downloads", getDownloadDir(context));
        }
    }

    /**
     * Accepts only language-country-variant with exactly three parts: en-US-null gives Locale(en,
     * US) and de-null-null gives Locale(de). A null input, any other part count, or a variant
     * without a country falls back to the default locale.
     */
    public static Locale parseLocale(String lang){
        Locale result = Locale.getDefault(); // default
        if(lang != null){
            String[] parts = lang.split("-");
            if(parts.length == 3){
                if(parts[1].equals("null") && parts[2].equals("null")){
                    result = new Locale(parts[0]);
                }else if(!parts[1].equals("null") && parts[2].equals("null")){
                    result = new Locale(parts[0], parts[1]);
                }else if(!parts[1].equals("null") && !parts[2].equals("null")){
                    result = new Locale(parts[0], parts[1], parts[2]);
                }
            }
        }
        return result;
    }

    /**
     * An empty country or variant is written as the word null, so Locale.US becomes en-US-null and
     * parseLocale can rebuild it.
     */
    public static String formatLocale(Locale loc){
        return loc.getLanguage() + "-"
                + ((loc.getCountry() != null && loc.getCountry().length() > 0) ? loc.getCountry() : "null") + "-"
                + ((loc.getVariant() != null && loc.getVariant().length() > 0) ? loc.getVariant() : "null");
    }

    public static String getSystemLocaleValue(){
        return ".";
    }
}
