/*
 * Holds the key names used for stored preferences and the token lifetimes, grouped into User and
 * Token holders whose private constructors prevent creating instances.
 */
package com.mireto.common.application;

public class Constant {
    private Constant() {
    }

    public static class User {
        private User() {
        }

        // SharedPreferences Key
        public static final String PREF_KEY_LOGIN_SUCCESS = "loginSucess";
        public static final String PREF_KEY_USERNAME = "userName";
        public static final String PREF_KEY_PASSWORD = "password";

        // 客户端身份校验
        public static final String CLIENT_INFO_BASIC_AUTH = "YOUR_CLIENT_BASIC_AUTH";

        public static final String PREF_KEY_TOKEN_FOR = "tokenFor";
    }

    public static class Token {
        public static final String PREF_KEY_TOKEN = "token";
        public static final String PREF_KEY_REFRESH_TOKEN = "refresh_token";
        /**
         * The lifetimes below are in minutes: 600 is 10 hours, and 43200 is 30 days (43200 / 60 /
         * 24).
         */
        public static final String PREF_KEY_TOKEN_LAST_TIMESTAMP = "refresh_token_timestamp";
        // token过期时间，单位：分钟
        public static final Integer TOKEN_EXPIRED_IN_MINUTE = 600;
        // 刷新token过期时间，单位：分钟
        public static final Integer REFRESH_TOKEN_EXPIRED_IN_MINUTE = 43200;

        private Token() {
        }
    }
}
