/*
 * Converts between dp, sp and pixels using the display density, rounding by adding 0.5 before
 * truncating; it also trims leading blanks from text.
 */
package com.mireto.common.utils;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * Drops the blanks (spaces, full-width spaces, line breaks) at the start; null gives "".
     */
    public static String strTrimBegin(String str) {
        if (str == null) {
            return "";
        }
        int i = 0;
        // Besides `Character.isWhitespace`, it also skips the ideographic space and no-break
        // space, which that test does not count.
        while (i < str.length() && (Character.isWhitespace(str.charAt(i)) || str.charAt(i) == '\u3000'
                || str.charAt(i) == '\u00a0')) {
            i++;
        }
        return str.substring(i);
    }
}
