/*
 * Static, mutable fields shared across the whole process. versionCode starts at 0 until something
 * assigns it.
 */
package com.mireto.common.model;

public class UpdataInfo {
    public static String url = "http://update.example:8080/app/E-Platform-2.0.apk";
    public static String description = "有最新版本了!";
    public static int versionCode;
}
