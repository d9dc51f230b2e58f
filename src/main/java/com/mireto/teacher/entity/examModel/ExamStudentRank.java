/*
 * Describes one submitted student in a ranking list: the record id, the review status, the total
 * score and the student's own id, name and photo. Callers reach the student through getUser.
 */
package com.mireto.teacher.entity.examModel;

import java.io.Serializable;

/**
 * 老师端-作业统计-正确率详情-提交学生列表
 */
public class ExamStudentRank implements Serializable {
    private static final long serialVersionUID = 1973457023034277814L;

    private String id;
    private int status;//0.为获取教师批阅 1.已经获取教师批阅
    private int totalPoints;   // 作业分数 在用
    private ExamStudent user;

    public int getTotalPoints() {
        return totalPoints;
    }

    public int getStatus() {
        return status;
    }

    public ExamStudent getUser() {
        return user;
    }

    /**
     * A non-static inner class holding the student's identity. Only name and id have getters, so
     * photo is never read through this class.
     */
    public class ExamStudent implements Serializable {
        private static final long serialVersionUID = 3782128906776900242L;

        private String id;
        private String name;
        private String photo;

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }
    }
}
