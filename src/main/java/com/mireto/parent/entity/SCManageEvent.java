/*
 * Event that always carries a school id plus either the school name or a TestNjChild list,
 * depending on the constructor.
 */
package com.mireto.parent.entity;

import com.mireto.teacher.entity.TestNjChild;

import java.util.List;

public class SCManageEvent {
    private String schoolId;
    private String schoolName;
    private List<TestNjChild> childList;

    /**
     * ChildList stays null in this form.
     */
    public SCManageEvent(String schoolId, String schoolName) {
        this.schoolId = schoolId;
        this.schoolName = schoolName;
    }

    /**
     * SchoolName stays null in this form, so receivers can check which getter returns non-null to
     * tell the forms apart.
     */
    public SCManageEvent(String schoolId, List<TestNjChild> childList) {
        this.schoolId = schoolId;
        this.childList = childList;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public List<TestNjChild> getChildList() {
        return childList;
    }
}
