/*
 * Serializable person with an office and a follow state, read only through getters, where getPhoto
 * filters the stored path.
 */
package com.mireto.parent.entity;

import com.mireto.teacher.model.Office;

import java.io.Serializable;

public class AttentionPerson implements Serializable {

    private static final long serialVersionUID = -8244223096400057250L;

    private String id;
    private String name;
    private String photo;
    private String roleNames;
    private int uid;

    private Office office;
    private int followState;

    public String getId() {
        return id;
    }

    public Office getOffice() {
        return office;
    }

    public String getName() {
        return name;
    }

    /**
     * Any path containing "/static/images/" is reported as "", so "x/static/images/a.png" gives
     * "". Null and other paths pass through unchanged.
     */
    public String getPhoto() {
        if (photo != null) {
            if (photo.contains("/static/images/"))
                return "";
        }
        return photo;
    }

    public String getRoleNames() {
        return roleNames;
    }

    /**
     * Returns followState under this exact spelling, which callers must use.
     */
    public int getFllowState() {
        return followState;
    }

    public int getUid() {
        return uid;
    }
}
