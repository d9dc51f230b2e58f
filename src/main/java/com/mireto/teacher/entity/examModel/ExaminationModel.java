/*
 * Base assignment record with id, class, subject, content, type code, status, message flag and
 * delete flag. None of these fields has an accessor here. ExaminePBModel inherits them through
 * extension.
 */
package com.mireto.teacher.entity.examModel;

import java.io.Serializable;

/**
 * 作业
 */
public class ExaminationModel implements Serializable {
    private static final long serialVersionUID = -569553600818821832L;
    private String id;
    private String class_id;
    private String subject;
    private String content;
    private String type; //  1.随堂练习之判断
    // 2.随堂练习之选择题
    // 3.班级考试之判断
    // 4.班级考试之作业
    // 5.班级考试之选择
    // 6.班级考试之考试
    // 7.预习之判断
    // 8.预习之选择

    private String status;
    private String send_message;
    private String del_flag;
}
