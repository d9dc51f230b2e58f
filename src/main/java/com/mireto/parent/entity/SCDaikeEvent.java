/*
 * Event with two forms: a class id and name, or a list of subjects.
 */
package com.mireto.parent.entity;

import com.mireto.teacher.entity.TeaClassSub;

import java.util.List;

public class SCDaikeEvent {
    private List<TeaClassSub> subjects;
    private String classId;
    private String className;

    /**
     * Leaves subjects null, so receivers tell the two forms apart by checking for null.
     */
    public SCDaikeEvent(String classId, String className) {
        this.classId = classId;
        this.className = className;
    }

    /**
     * Leaves classId and className null.
     */
    public SCDaikeEvent(List<TeaClassSub> subjects) {
        this.subjects = subjects;
    }

    public List<TeaClassSub> getSubjects() {
        return subjects;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }
}
