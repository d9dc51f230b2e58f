/*
 * Represents one scored sentence of a voice item, with a rank, type, remarks code, text and
 * overall score, plus nested child items of the same type. All fields except children are set once
 * in the constructor, and children is set later through setChildren. This class defines no
 * getters.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class VoiceChild implements Serializable {

    private static final long serialVersionUID = 2689115405430830269L;


    private int rank;//排序

    private String type;//MSG

    private String remarks;//MSG , PA , WA

    private String text;//每句话
    private int overallScore;//每句Score

    private List<VoiceChild> children;//入参MSG


    /**
     * Parameters run remarks, type, rank, text, score, with remarks before type, the same order as
     * the short VoiceTestStudent constructor.
     */
    public VoiceChild(String remarks, String type, int rank, String text, int overallScore) {
        this.remarks = remarks;
        this.type = type;
        this.rank = rank;
        this.text = text;
        this.overallScore = overallScore;
    }

    public void setChildren(List<VoiceChild> children) {
        this.children = children;
    }
}
