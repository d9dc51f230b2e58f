/*
 * Describes one ranked resource in voice-test statistics.
 */
package com.mireto.student.entity;

import java.io.Serializable;
import java.text.DecimalFormat;

public class VoiceTestRank implements Serializable {
    private static final long serialVersionUID = -651393455760882220L;

    private String resourceId;
    private String text;
    private String origName;
    private Double osAvg;
    private Integer osCount;

    /**
     * Formats to one decimal place, e.g. 90 gives "90.0", but null gives "0" with no decimal.
     */
    public String getOsAvg() {
        return osAvg != null ? new DecimalFormat("0.0").format(osAvg) : "0";
    }

    public int getOsCount() {
        return osCount != null ? osCount : 0;
    }

    public String getText() {
        return text;
    }

    /**
     * Cuts at the last dot, so "a.b.mp3" gives "a.b"; a name without a dot, or null, comes back
     * unchanged.
     */
    public String getOrigName() {
        return origName != null && origName.contains(".") ? origName.substring(0, origName.lastIndexOf(".")) : origName;
    }
}
