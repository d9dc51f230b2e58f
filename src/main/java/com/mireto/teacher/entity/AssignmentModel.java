/*
 * Serializable object collecting the homework form's values; the two id maps start empty and have
 * no setters, so callers fill them through the maps the getters return.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The homework being assigned: text, chosen question ids or unit tag ids (per tag), start time,
 * classes and subject.
 */
public class AssignmentModel implements Serializable {
    /**
     * Kept fixed so serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 4527316230114817461L;
    private String content;
    private HashMap<String, List<String>> qIds = new HashMap<>();
    private HashMap<String, List<String>> tagIds = new HashMap<>();
    private String startDate;
    /**
     * Stays null until setClase is called.
     */
    private List<ChangeClassEntity> clase;
    private String subject;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the live map, not a copy; entries added through it become part of the model.
     */
    public HashMap<String, List<String>> getqIds() {
        return qIds;
    }

    public HashMap<String, List<String>> getTagIds() {
        return tagIds;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public List<ChangeClassEntity> getClase() {
        return clase;
    }

    public void setClase(List<ChangeClassEntity> clase) {
        this.clase = clase;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
