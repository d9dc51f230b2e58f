/*
 * Payload attached to a Command, with separate field groups for touch positions, attachments,
 * tags, homework media ids and vote details. Each constructor fills one group and leaves the
 * others null, or 0 for type. Setters fill the homework id, question id, type and group flag.
 * SKAnsCardFragment uses the empty constructor plus setHomeworkId.
 */
package com.mireto.teacher.fragment.shouke;

import java.io.Serializable;

public class Remarks implements Serializable {

    private static final long serialVersionUID = 8163181669893764430L;

    // touchDoc: {type: 1, dx: 0.6, dy: 0.65},  //1单击2双击
    // etDoc: {type: 0, dx: 0.8, dy: 0.4,attType:PIC, resId: "pic1"},
    // PIC,AUDIO,VIDEO   图片   音频  视频
    // setDoc: {dx: 0.8, dy: 0.4,attType:"PDF", resId: "xxx"},

    private int type;  //1单击2双击
    /**
     * Boxed, so it is null unless one of the position constructors sets it; the same holds for dy.
     */
    private Integer dx;  //xquanbi
    private Integer dy;  //yquanbi
    private String attType;
    private String resId;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Leaves every field unset; type stays 0, which is neither of the 1 (single tap) or 2 (double
     * tap) values noted on the field.
     */
    public Remarks() {
    }

    public Remarks(int type) {
        this.type = type;
    }

    public Remarks(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public Remarks(int dx, int dy, String attType) {
        this.dx = dx;
        this.dy = dy;
        this.attType = attType;
    }

    public Remarks(int dx, int dy, String attType, String resId) {
        this.dx = dx;
        this.dy = dy;
        this.attType = attType;
        this.resId = resId;
    }

    public int getDx() {
        return dx;
    }

    public int getDy() {
        return dy;
    }

    //------------------------------tag-----------------------------------
    private String tagId;

    public Remarks(String tagId) {
        this.tagId = tagId;
    }

    //-------------------------------homework vote-----------------------------
    private String pictureIds;
    private String soundIds;
    private String videoIds;
    private String resourceIds;

    /**
     * Homework media form: the four id strings are stored as given.
     */
    public Remarks(String pictureIds, String soundIds, String videoIds, String resourceIds) {
        this.pictureIds = pictureIds;
        this.soundIds = soundIds;
        this.videoIds = videoIds;
        this.resourceIds = resourceIds;
    }

    //-----------------------------vote ------------------------------------
    private String homeworkId;
    private String questionId;
    private String name;
    private String id;
    private String photo;
    /**
     * Boxed Boolean that stays null until setGroup is called, so Gson's default output leaves it
     * out.
     */
    private Boolean isGroup;

    /**
     * Vote form; the group flag is not among its arguments and is set separately through setGroup.
     */
    public Remarks(String homeworkId, String questionId, String name, String id, String photo) {
        this.homeworkId = homeworkId;
        this.questionId = questionId;
        this.name = name;
        this.id = id;
        this.photo = photo;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public Boolean getGroup() {
        return isGroup;
    }

    public void setGroup(Boolean group) {
        isGroup = group;
    }
}
