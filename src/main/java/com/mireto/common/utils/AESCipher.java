/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, converting between UTF-8
 * text and Base64 without line breaks. Each call builds a fresh Cipher.
 */
package com.mireto.common.utils;

import android.util.Base64;

import com.mireto.common.application.Config;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with Config.AES_KEY as key and IV; the cipher text travels as Base64.
 * Used for the passwords sent to the server.
 */
public class AESCipher {

    public static String aesEncryptString(String content) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String aesDecryptString(String content) throws Exception {
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(content, Base64.NO_WRAP));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = Config.AES_KEY.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key bytes also serve as the IV, which CBC requires to be 16 bytes. So
        // `Config.AES_KEY` must encode to exactly 16 UTF-8 bytes, or `init` throws.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return cipher;
    }
}
