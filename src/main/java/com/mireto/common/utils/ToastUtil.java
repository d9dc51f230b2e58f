/*
 * Shows short or long toasts with the application context, so callers need neither a screen nor a
 * context of their own.
 */
package com.mireto.common.utils;

import android.widget.Toast;

import com.mireto.common.application.MyApplication;

public class ToastUtil {

    public static void showShortToast(String msg) {
        Toast.makeText(MyApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(MyApplication.getAppContext(), msg, Toast.LENGTH_LONG).show();
    }
}
