/*
 * Describes an assignment as the teacher sees it. It holds the class, subject, content, score,
 * type code and name, status, creator, dates, done and total counts, and the participant id
 * string. Almost all fields are read-only. left_date and bgType are the exceptions, with setters
 * so callers can store a computed remaining time and a chosen background style on the object after
 * it is loaded.
 */
package com.mireto.teacher.entity.examModel;

import java.io.Serializable;

/**
 * 教师端Exam
 */
public class ExamTeaModel implements Serializable {
    private static final long serialVersionUID = 3147093281431530188L;
    private String id;
    private String class_id;
    private String subject;
    private String content;
    /**
     * Boxed Float so a missing score can be represented. getScore converts it for callers.
     */
    private Float score;
    private String class_name;
    private String type;//1.随堂练习之判断 2.随堂练习之选择题 3.班级考试之判断 4.班级考试之作业 5.班级考试之选择 6.班级考试之考试 7.预习之判断 8.预习之选择
    private String type_name;
    private String status;//0：初始状态1：通知发送0 2：通知发送成功
    private String create_by_name;
    private String create_by;
    private String create_date;
    private String start_date;
    private String end_date;
    private String left_date;   // 剩余时间
    private int donecount;// 已做作业的人数
    private int sumcount;  // 总数
    private String stuExamIds;  // 在用  第一个是教师ID，下面是学生ID

    private int time_minutes;// 作业时常 在用

    private int bgType; // 0 白色主体+蓝色背景，1

    public String getLeft_date() {
        return left_date;
    }

    /**
     * One of only two setters in the class. The remaining-time text is written here rather than
     * arriving with the other fields.
     */
    public void setLeft_date(String left_date) {
        this.left_date = left_date;
    }

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getType_name() {
        return type_name;
    }

    public String getSubject() {
        return subject;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getType() {
        return type;
    }

    public String getCreate_by_name() {
        return create_by_name;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_by() {
        return create_by;
    }

    /**
     * Returns 0.0f when no score was supplied. The nullable field is therefore never handed to
     * callers as null.
     */
    public float getScore() {
        return score != null ? score : 0.0f;
    }

    public int getTime_minutes() {
        return time_minutes;
    }

    public String getId() {
        return id;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getClass_name() {
        return class_name;
    }

    /**
     * 获取作业日期
     */
    public String getStart_date() {
        return start_date;
    }

    /**
     * 获取作业状态
     */
    public String getStatus() {
        return status;
    }

    /**
     * 获取已做作业的人数
     */
    public int getDonecount() {
        return donecount;
    }

    /**
     * 获取全班人数
     */
    public int getSumcount() {
        return sumcount;
    }

    public String getStuExamIds() {
        return stuExamIds;
    }
}
