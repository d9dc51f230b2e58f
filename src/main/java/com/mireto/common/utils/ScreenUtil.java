/*
 * Reads screen facts from resources and configuration: orientation, tablet size class, navigation
 * bar presence and height, and display pixels.
 */
package com.mireto.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class ScreenUtil {

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** A tablet: a large or extra-large screen. */
    public static boolean isPadOnly(Context context) {
        int layout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size values are ordered small, normal, large, xlarge, so ">= LARGE" matches both
        // large and extra-large screens.
        return layout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        // Looks up the framework's own boolean resource by name. An id of 0 means the device has
        // no such resource, and that reads as no bar.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Gives the bottom spacer view the height of the navigation bar, when there is one.
     */
    public static void initNavigationBar(Context context, View view) {
        if (hasNavBar(context)) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // The view must already have layout params, which it gets from its parent layout. When
            // there is no bar, the height from the layout stays.
            lp.height = getNavigationBarHeight(context);
            view.setLayoutParams(lp);
        }
    }

    /**
     * @return {width, height} of the screen in pixels
     */
    public static int[] getScreenVisiable(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
