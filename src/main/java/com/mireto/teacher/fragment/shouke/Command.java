/*
 * Message payload describing a teaching command: who sent it (platform, role, timestamp), its
 * type, subtype and action, plus optional field groups for resources, votes and homework remarks.
 * Each constructor fills the common sender and type fields and at most one group of extras,
 * leaving the rest null. Setters add vote, resource, attachment-type and remark data afterwards.
 * SKAnsCardFragment builds one with the five-argument constructor, attaches a Remarks holding the
 * homework id, wraps it in an EchoModel and sends it as JSON.
 */
package com.mireto.teacher.fragment.shouke;

import java.io.Serializable;
import java.util.List;

public class Command implements Serializable {
    private static final long serialVersionUID = -7259208003694235587L;

    private String fromPlatform;
    private String role;
    private long timestamp;
    private String type;
    private String subType;
    private String action;
    private String time;

    /**
     * Boxed Integer, so commands built without a count keep it null rather than 0; Gson with its
     * default settings, as used in SKAnsCardFragment, then leaves it out of the JSON.
     */
    private Integer num;

    //resource 授课资源
    private List<String> stuIds;
    private String classroomId;
    private String classId;
    private String textbookId;
    private String textId;

    //vote 投票
    private String voteId;
    private String voteAnswer;

    //homework
    private Remarks remarks;


    public Command(String fromPlatform, String role, long timestamp, String type, String subType, String action, String time) {
        this.fromPlatform = fromPlatform;
        this.role = role;
        this.timestamp = timestamp;
        this.type = type;
        this.subType = subType;
        this.action = action;
        this.time = time;
    }

    /**
     * Count form: the int argument is boxed into num, and subType and time stay null.
     */
    public Command(String fromPlatform, String role, long timestamp, String type, String action, int num) {
        this.fromPlatform = fromPlatform;
        this.role = role;
        this.timestamp = timestamp;
        this.type = type;
        this.action = action;
        this.num = num;
    }

    /**
     * Resource form: points the command at a classroom, a class, a textbook and a text.
     */
    public Command(String fromPlatform, String role, long timestamp, String type, String action, String classroomId, String classId, String textbookId, String textId) {
        this.fromPlatform = fromPlatform;
        this.role = role;
        this.timestamp = timestamp;
        this.type = type;
        this.action = action;
        this.classroomId = classroomId;
        this.classId = classId;
        this.textbookId = textbookId;
        this.textId = textId;
    }

    /**
     * Minimal form, used for homework assignment in SKAnsCardFragment; the payload details are
     * added through setRemarks.
     */
    public Command(String fromPlatform, String role, long timestamp, String type, String action) {
        this.fromPlatform = fromPlatform;
        this.role = role;
        this.timestamp = timestamp;
        this.type = type;
        this.action = action;
    }

    /**
     * Serialized like any other field; it stays null unless setAttType is called.
     */
    private String attType;

    public void setAttType(String attType) {
        this.attType = attType;
    }

    public String getAttType() {
        return attType;
    }

    private String resourceId;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public String getVoteAnswer() {
        return voteAnswer;
    }

    public void setVoteAnswer(String voteAnswer) {
        this.voteAnswer = voteAnswer;
    }

    public String getFromPlatform() {
        return fromPlatform;
    }

    public String getRole() {
        return role;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    public String getAction() {
        return action;
    }

    public String getTime() {
        return time;
    }

    public Integer getNum() {
        return num;
    }

    /**
     * No constructor or setter here assigns stuIds, so it stays null unless deserialization fills
     * it.
     */
    public List<String> getStuIds() {
        return stuIds;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getClassId() {
        return classId;
    }

    public String getTextbookId() {
        return textbookId;
    }

    public Remarks getRemarks() {
        return remarks;
    }

    public void setRemarks(Remarks remarks) {
        this.remarks = remarks;
    }
}
