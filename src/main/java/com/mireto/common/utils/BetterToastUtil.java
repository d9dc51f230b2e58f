package com.mireto.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.mireto.common.application.MyApplication;

/**
 * One toast reused: a new message replaces the shown one instead of queueing behind it.
 */
public class BetterToastUtil {
    private static Toast toast;

    public static void showToast(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(String msg) {
        showToast(MyApplication.getAppContext(), msg);
    }
}
