package com.mireto.common.application;

/**
 * App-wide settings.
 */
public class Config {
    /** Provision file of the speech evaluation engine, extracted from the assets. */
    public static String provisionFilename = "chivox.provision";

    /** Key (and IV) of AESCipher, 16 bytes. A placeholder: the real key belongs to the server. */
    public static final String AES_KEY = "YOUR_AES_KEY_16B";
}
