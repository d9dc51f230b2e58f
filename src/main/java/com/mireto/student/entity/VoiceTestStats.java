/*
 * Groups VoiceTestScore results by period, one each for day, week, month and year, plus a lineDate
 * string with no getter. Any period is returned as stored and may be null.
 */
package com.mireto.student.entity;

import java.io.Serializable;

public class VoiceTestStats implements Serializable {
    private static final long serialVersionUID = 1934560272679797951L;

    private String lineDate;
    private VoiceTestScore day;
    private VoiceTestScore week;
    private VoiceTestScore month;
    private VoiceTestScore year;

    public VoiceTestScore getDay() {
        return day;
    }

    public VoiceTestScore getWeek() {
        return week;
    }

    public VoiceTestScore getMonth() {
        return month;
    }

    public VoiceTestScore getYear() {
        return year;
    }
}
