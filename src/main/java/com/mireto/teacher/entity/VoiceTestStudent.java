package com.mireto.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class VoiceTestStudent implements Serializable {

    private static final long serialVersionUID = 3250143457896237376L;

    private String type;

    private String remarks;//MSG , PA , WA

    private int rank;//排序

    private String text;//内容
    private int overallScore;//评分分数
    /**
     * Neither constructor sets star, so it is 0 unless filled from outside this class.
     */
    private int star;//自造字段
    /*评测的评分信息*/
    private int pronScore;//发音评分
    private int inteScore;//流畅度
    private int accuScore;//准确度
    private int flueScore;// 底=0 就是不流畅（有卡顿，或者是断句不行） 没有卡顿
    private int rhytStress;//重读词错误number ,stress reading error：rsa   //=0
    private int rhytTone;// 音调错误：tone error tsa // = 0 ok 其他情况
    private int rhytSense;//有意群错误： sense group error ssa  //=0 ok 其他情况
    private boolean ifEn;//是否有其他语言评测。区分中英文  true 英语评测
    private int flueSpeed;// 语速：speed in syl/s ：  //语速过快：282  摇头晃脑情绪过度
    private int fluePause;// 停顿：pause  停顿：pause
    private int rhytScore;// 底 强度得分：intonation score
    private float precision;//语音置信度

    public int getOverallScore() {
        return overallScore;
    }

    public void setOverallScore(int overallScore) {
        this.overallScore = overallScore;
    }

    public int getStar() {
        return star;
    }



    /**
     * Short form: all sub-scores, ifEn and precision keep their defaults of 0, false and 0.0.
     */
    public VoiceTestStudent(String remarks, String type, int rank, String text, int overallScore) {
        this.remarks = remarks;
        this.type = type;
        this.rank = rank;
        this.text = text;
        this.overallScore = overallScore;
    }

    public void setChildren(List<VoiceChild> children) {
        this.children = children;
    }

    /*评测的评分信息*/
    public VoiceTestStudent(String remarks, String type, int rank, String text, int overallScore, int pronScore, int inteScore, int accuScore, int flueScore, int rhytScore, boolean ifEn, float precision) {
        // rhytStress, rhytTone, rhytSense, flueSpeed and fluePause are not assigned here and stay
        // 0.
        this.remarks = remarks;
        this.type = type;
        this.rank = rank;
        this.text = text;
        this.overallScore = overallScore;
        this.pronScore = pronScore;
        this.inteScore = inteScore;
        this.accuScore = accuScore;
        this.flueScore = flueScore;
        this.rhytScore = rhytScore;
        this.ifEn = ifEn;
        this.precision = precision;
    }

    /**
     * Its position after the constructors has no effect; it stays null until setChildren is
     * called.
     */
    private List<VoiceChild> children;//入参MSG

}
