package com.mireto.common.utils;

import java.util.regex.Pattern;

/**
 * Checks of what the user typed. null is never valid.
 */
public class Validator {
    /** 11 digits starting with 1[3-9]. */
    private static final String MOBILE = "^1[3-9]\\d{9}$";
    private static final String EMAIL = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";
    /** A BoXue number: digits only. */
    private static final String BOXUE_NO = "^\\d+$";
    /** A login name: a letter, then letters, digits or '_', 4 to 20 in all. */
    private static final String LOGIN_NAME = "^[a-zA-Z][a-zA-Z0-9_]{3,19}$";
    private static final String NUMERIC = "^\\d+$";

    private static boolean matches(String regex, String str) {
        return str != null && Pattern.matches(regex, str);
    }

    public static boolean isMobile(String str) {
        return matches(MOBILE, str);
    }

    public static boolean isEmail(String str) {
        return matches(EMAIL, str);
    }

    public static boolean isBoxueNo(String str) {
        return matches(BOXUE_NO, str);
    }

    public static boolean isLoginName(String str) {
        return matches(LOGIN_NAME, str);
    }

    public static boolean isNumeric(String str) {
        return matches(NUMERIC, str);
    }
}
