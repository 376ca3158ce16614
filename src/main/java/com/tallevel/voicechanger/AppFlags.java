/*
 * Holds process-wide mutable flags that the other classes read. The initializers run once, when
 * the class loads, so logDefault, verboseLogs and showUpgradeButton keep the values logEnabled and
 * premium had at that moment and do not follow later changes.
 */
package com.tallevel.voicechanger;

import android.os.Build;

/**
 * Application Flags
 */
public class AppFlags {
    public static boolean debug;
    public static boolean logEnabled = true;
    public static boolean logDefault = logEnabled;

    public static boolean supportsApi14 = Build.VERSION.SDK_INT >= 14;
    public static int retryCount = 5;
    public static boolean verboseLogs = logDefault;

    public static boolean premium = false;
    public static boolean showUpgradeButton = premium;
    public static boolean kidsMode = false;
    public static boolean promoAllowed = true;

}
