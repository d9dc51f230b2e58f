/*
 * Read-only holder for a version string and its description; both stay null until filled by
 * parsing.
 */
package com.mireto.common.model;

/**
 * Latest app version from /api/tcMobileVersion/getLatestVersionNumber.
 */
public class VersionInfo {
    private String version;
    private String description;

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }
}
