/*
 * Represents one class a teacher teaches, with its id, its name and the subject entries for that
 * class. The setters setClassId and setClassName write the fields teacherClassId and teacherClass
 * despite the different names.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 老师的班级信息  （即老师可以上几个班级的课） 按照各班级课的选课情况
 */

public class TeaClassInfo implements Serializable {
    private static final long serialVersionUID = -501271551457281178L;

    private String teacherClassId;//班级id
    private String teacherClass;//班级名称

    private List<TeaClassSub> teacherClassesSubject;//班级课程信息

    public void setClassId(String teacherClassId) {
        this.teacherClassId = teacherClassId;
    }

    public void setClassName(String teacherClass) {
        this.teacherClass = teacherClass;
    }

    public String getClassName() {
        return teacherClass;
    }

    public String getClassId() {
        return teacherClassId;
    }

    /*
    * 老师与班级的默认课数据是否存在
    * */
    public boolean isIfDefault() {
        // Only the first subject entry decides the result, and the ifDefault flags of later
        // entries are ignored. A null or empty list gives false.
        return teacherClassesSubject != null && !teacherClassesSubject.isEmpty()
                ? teacherClassesSubject.get(0).isIfDefault() : false;
    }
}
