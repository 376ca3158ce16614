/*
 * Typed getters and setters over the app's default shared preferences; each put returns the value
 * it stored. putString uses commit, which writes to disk before returning. putBoolean and putInt
 * use apply, which updates memory at once and writes in the background.
 */
package com.tallevel.voicechanger.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class SharedPrefs 
{
	private static SharedPreferences getPrefs(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean putBoolean(Context context, String key, boolean value)
	{
		SharedPrefs.getPrefs(context).edit().putBoolean(key, value).apply();

		return value;
	}

	public static boolean getBoolean(Context context, String key, boolean defaultvalue)
	{
		return SharedPrefs.getPrefs(context).getBoolean(key, defaultvalue);
	}
	
	public static String putString(Context context, String key, String value)
	{
		SharedPrefs.getPrefs(context).edit().putString(key, value).commit();

		return value;
	}

	public static String getString(Context context, String key, String defaultvalue)
	{
		return SharedPrefs.getPrefs(context).getString(key, defaultvalue);
	}
	
	public static int putInt(Context context, String key, int value)
	{
		SharedPrefs.getPrefs(context).edit().putInt(key, value).apply();

		return value;
	}

	public static int getInt(Context context, String key, int defaultvalue)
	{
		return SharedPrefs.getPrefs(context).getInt(key, defaultvalue);
	}
}
