/*
 * Holds an id, a name and an EduResource object, all read-only through getters. Nothing in the
 * class assigns them, so each may be null.
 */
package com.mireto.common.model;

import com.mireto.student.entity.EduResource;

import java.io.Serializable;

public class GradeModel implements Serializable {
    private static final long serialVersionUID = 4863936093250171678L;
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public EduResource getResource() {
        return resource;
    }

    private EduResource resource;
}
