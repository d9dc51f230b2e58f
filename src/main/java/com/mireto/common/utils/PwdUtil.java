package com.mireto.common.utils;

import java.net.URLEncoder;

/**
 * The parameter of a share link: the shared item encrypted (AESCipher) and URL-encoded.
 */
public class PwdUtil {

    public static String encrypt(String content) throws Exception {
        return URLEncoder.encode(AESCipher.aesEncryptString(content), "UTF-8");
    }
}
