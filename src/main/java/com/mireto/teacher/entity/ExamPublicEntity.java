package com.mireto.teacher.entity;

import com.mireto.teacher.entity.examModel.QuePBmodel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Collects the settings of an exam: its type with names and nicknames, a remark, start and end
 * times, a time string, the target classes, a total, a subject, and two maps keyed by string.
 * EPRange maps a key to a list of QuePBmodel and EPTagIds maps a key to a list of id strings; both
 * start as empty HashMaps, so callers can put entries right after construction. Every other field
 * starts null or zero until its setter runs.
 */
public class ExamPublicEntity implements Serializable {
    private static final long serialVersionUID = 5786415948910044537L;
    private String EPRemark ;
    private String EPType;
    //考试题型中文名
    private String EPTypeName;
    private String EPTypeNick;
    private String EPTypeNameNick;
    /**
     * Created here so getEPRange returns a usable map unless setEPRange is passed null; the getter
     * hands out the live map, so a caller's changes go straight into this object.
     */
    private HashMap<String,List<QuePBmodel>> EPRange = new HashMap<>();
    /**
     * Has no setter, so it always stays the map created here and is filled through the map
     * returned by getEPTagIds.
     */
    private HashMap<String,List<String>> EPTagIds = new HashMap<>();
    /**
     * EPStart and EPEnd are longs with no unit stated in this class; both stay 0 until set.
     */
    private long EPStart;
    private long EPEnd;
    private String EPTime;
    private List<ChangeClassEntity> EPClass;
    private int EPTotal;
    //科目字段ID
    private String EPSubject;

    public String getEPType() {
        return EPType;
    }

    public void setEPType(String EPType) {
        this.EPType = EPType;
    }

    public String getEPTypeName() {
        return EPTypeName;
    }

    public String getEPTypeNick() {
        return EPTypeNick;
    }

    public void setEPTypeNick(String EPTypeNick) {
        this.EPTypeNick = EPTypeNick;
    }

    public String getEPTypeNameNick() {
        return EPTypeNameNick;
    }

    public void setEPTypeNameNick(String EPTypeNameNick) {
        this.EPTypeNameNick = EPTypeNameNick;
    }

    public void setEPTypeName(String EPTypeName) {
        this.EPTypeName = EPTypeName;
    }

    public HashMap<String, List<QuePBmodel>> getEPRange() {
        return EPRange;
    }
    public HashMap<String, List<String>> getEPTagIds() {
        return EPTagIds;
    }

    public void setEPRange(HashMap<String, List<QuePBmodel>> EPRange) {
        this.EPRange = EPRange;
    }

    public long getEPStart() {
        return EPStart;
    }

    public void setEPStart(long EPStart) {
        this.EPStart = EPStart;
    }

    public long getEPEnd() {
        return EPEnd;
    }

    public void setEPEnd(long EPEnd) {
        this.EPEnd = EPEnd;
    }

    public String getEPTime() {
        return EPTime;
    }

    public void setEPTime(String EPTime) {
        this.EPTime = EPTime;
    }

    public List<ChangeClassEntity> getEPClass() {
        return EPClass;
    }

    public void setEPClass(List<ChangeClassEntity> EPClass) {
        this.EPClass = EPClass;
    }

    public int getEPTotal() {
        return EPTotal;
    }

    public void setEPTotal(int EPTotal) {
        this.EPTotal = EPTotal;
    }

    public String getEPRemark() {
        return EPRemark;
    }

    public void setEPRemark(String EPRemark) {
        this.EPRemark = EPRemark;
    }

    public String getEPSubject() {
        return EPSubject;
    }

    public void setEPSubject(String EPSubject) {
        this.EPSubject = EPSubject;
    }
}
