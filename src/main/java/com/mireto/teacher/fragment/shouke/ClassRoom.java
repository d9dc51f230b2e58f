/*
 * Serializable holder for a classroom record: the ids of the class, textbook and text, a subject
 * name, an integer status, the creating user and a subject icon resource. The class declares no
 * setters and no constructor that takes values, so the private fields can only be filled through
 * deserialization or reflection, and are read through the getters.
 */
package com.mireto.teacher.fragment.shouke;

import com.mireto.parent.entity.EduUser;
import com.mireto.student.entity.EduResource;

import java.io.Serializable;

public class ClassRoom  implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = -1149677214836940680L;
    private String id;
    private String classId;
    private String textbookId;
    private String textId;
    private String subject;
    private int status;
    private EduUser creator;
    private EduResource subjectIcon;

    public String getId() {
        return id;
    }

    public String getClassId() {
        return classId;
    }

    public String getTextbookId() {
        return textbookId;
    }

    public String getTextId() {
        return textId;
    }

    public String getSubject() {
        return subject;
    }

    public int getStatus() {
        return status;
    }

    public EduUser getCreator() {
        return creator;
    }

    public EduResource getSubjectIcon() {
        return subjectIcon;
    }
}
