/*
 * Describes a student profile, extending HeadModel, with contact, login, role, class and school
 * fields. getPinyin and getHeaderWord both convert the name with PinYinUtils on every call, and
 * the latter keeps only the first character. getPhoto hides photo paths that contain
 * /static/images/ by returning an empty string.
 */
package com.mireto.teacher.entity;

import android.text.TextUtils;

import com.mireto.common.utils.PinYinUtils;
import com.mireto.parent.entity.HeadModel;

import java.io.Serializable;

/**
 * 学生信息
 */

public class StudentInfo extends HeadModel implements Serializable {

    private static final long serialVersionUID = -4128226787647377903L;

    private String id;
    private String name;

    private String phone;
    private String mobile;
    private String qq;


    private String email;//email邮箱
    private String remarks;//备注

    private String loginName;//登录名
    private String loginIp;//登录IP
    private String loginDate;//登录时间



    private String roleName;//角色名称（学生）
    private String roleEnName;


    private String photo;
    private String officeName;//当前学生的班级名
    private String companyName;//当前学生的所在学校名
    private String sex;
    private String relation;
    private String createDate;

    public String getPinyin() {
        // Nothing is cached, so the conversion runs again on each call.
        String pinyin = PinYinUtils.getPinyin(name);
        return pinyin;
    }

    public String getHeaderWord() {
        // Recomputes the pinyin rather than calling getPinyin. An empty or null pinyin gives an
        // empty string; otherwise the first character is kept unchanged, so a pinyin of "zhang"
        // gives "z".
        String pinyin = PinYinUtils.getPinyin(name);
        String headerWord = "";
        if (!TextUtils.isEmpty(pinyin)) {
            headerWord = pinyin.substring(0, 1);
        }
        return headerWord;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        // A path containing /static/images/ becomes an empty string, a null photo is returned as
        // null, and any other path is returned unchanged.
        return photo != null && photo.contains("/static/images/") ? "" : photo;
    }

    public String getRelation() {
        return relation;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getQq() {
        return qq;
    }

    public String getRoleEnName() {
        return roleEnName;
    }
}
