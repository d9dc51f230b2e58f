/*
 * Holds one pass in a pass list: its id, content, type code, phonetic spellings, an audio
 * resource, a lock flag and the student's test result. getStar reads the star from the nested
 * VoiceTestStudent and returns 0 when there is no result, so callers need no null check.
 */
package com.mireto.teacher.entity;

import com.mireto.student.entity.EduResource;

import java.io.Serializable;

/**
 * Pass列表 中的Pass信息
 * 面试Pass中存入的是 DialogModel 列表
 */

public class VoicePass implements Serializable {

    private static final long serialVersionUID = -2885222551847369375L;

    private String id;//空
    private String content;//空
    private String type;//MSG || PA || WA
    private String remarks;//空
    private int sort; //空

    private String alphabet;//美音标
    private String alphabetUs;//美音标
    /**
     * alphabetOth has no getter in this class, so it cannot be read here.
     */
    private String alphabetOth;//英音标


    private EduResource resource;//入参为PA MP3  ： 集合只有一个值
    /**
     * Readable only through isIfLocked; this class offers no way to change it.
     */
    private boolean ifLocked;
    private VoiceTestStudent voiceTestStudent;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getSort() {
        return sort;
    }

    public String getAlphabet() {
        return alphabet;
    }

    public String getAlphabetUs() {
        return alphabetUs;
    }

    public boolean isIfLocked() {
        return ifLocked;
    }

    /**
     * Returns the field itself, possibly null; use getStar for a star value that is safe to read
     * when the result is null.
     */
    public VoiceTestStudent getVoiceTestStudent() {
        return voiceTestStudent;
    }

    public int getStar() {
        return voiceTestStudent != null ? voiceTestStudent.getStar() : 0;
    }

    public EduResource getResource() {
        return resource;
    }


}
