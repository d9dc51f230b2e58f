/*
 * Holds a named group of OfficeDuration entries, exposed through getList and getGradeName; it has
 * no setters.
 */
package com.mireto.manager.entity;

import java.io.Serializable;
import java.util.List;

public class DurationList implements Serializable {
    private static final long serialVersionUID = -6701826224914047856L;
    private String id;
    private String name;
    private List<OfficeDuration>  datas;

    /**
     * Returns the stored list itself, or null when it was never filled.
     */
    public List<OfficeDuration> getList() {
        return datas;
    }
    /**
     * Returns the name field under a different accessor name.
     */
    public String getGradeName() {
        return name;
    }
}
