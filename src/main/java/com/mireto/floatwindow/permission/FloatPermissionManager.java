package com.mireto.floatwindow.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The overlay ("draw over other apps") permission of the floating window.
 */
public class FloatPermissionManager {
    private static FloatPermissionManager instance;

    public static synchronized FloatPermissionManager getInstance() {
        if (instance == null) {
            instance = new FloatPermissionManager();
        }
        return instance;
    }

    /** Whether the floating window may be shown; before Android 6 it always may. */
    public boolean applyFloatWindow(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
