/*
 * Reads and writes string, boolean and int settings in one private preferences file named
 * "edu_config", opened again on each call. Writes use apply, so later reads see them at once while
 * the disk write happens in the background.
 */
package com.mireto.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one preferences file. Missing values read as "", false and -1.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "edu_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Because of these defaults, a stored empty string, false or -1 cannot be told apart from
        // a missing key.
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, -1);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
