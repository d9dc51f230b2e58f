package com.mireto.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.mireto.common.application.MyApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage records ("u" = used, "f" = favourite) as analytics events, the app version, logout and
 * exit.
 */
public class PointUtils {

    public static void recordPoint(Context context, String action, String type, String resId) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("resId", resId);
        MobclickAgent.onEventObject(context, action, map);
    }

    public static void recordPoint(String action, String type, String resId) {
        recordPoint(MyApplication.getAppContext(), action, type, resId);
    }

    /** The app's versionName, e.g. "2.1.0"; "" when unknown. */
    public static String getVersionNum(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Logout: the login is forgotten, every screen closes and the login screen opens. */
    public static void backToPoint(Context context) {
        ConnectUtil.toLogin(context);
    }

    /** Exit: every screen closes. */
    public static void finishToPoint(Context context, Activity activity) {
        AppManager.getAppManager().finishAllActivity();
        activity.finish();
    }
}
