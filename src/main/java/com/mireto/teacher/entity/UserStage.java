/*
 * Holds a stage's id and name, exposed only through getters, with no setters or constructor
 * arguments in this class.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * 用户阶段信息（只有老师存在，即系统中默认设置的）
 */

public class UserStage implements Serializable {

    private static final long serialVersionUID = 4737385461346718959L;


    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
