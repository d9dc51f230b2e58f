/*
 * Writes warning messages to the Android log under the fixed tag "mireto".
 */
package com.mireto.common.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "mireto";

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
