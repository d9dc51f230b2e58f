/*
 * Wraps one voice-test record: the user's MeInfo, a type string, a creation date and
 * VoiceTestStats holding the day, week, month and year score breakdowns.
 */
package com.mireto.student.entity;

import com.mireto.teacher.entity.MeInfo;

import java.io.Serializable;

/**
 * 语音测试信息
 */

public class VoiceTestModel implements Serializable {
    private static final long serialVersionUID = 4752234526814141423L;


    private MeInfo user;
    private VoiceTestStats stats;
    private String type;
    private String createDate;

    public String getType() {
        return type;
    }

    public VoiceTestStats getStats() {
        return stats;
    }

    public MeInfo getUser() {
        return user;
    }
}
