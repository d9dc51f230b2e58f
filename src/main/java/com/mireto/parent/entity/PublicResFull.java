/*
 * Serializable public resource space header: a name, admin and owner flags, and one page of
 * resource relations wrapped in PageModel.
 */
package com.mireto.parent.entity;

import com.mireto.common.model.PageModel;

import java.io.Serializable;
import java.util.List;

public class PublicResFull implements Serializable {

    private static final long serialVersionUID = -2294559581720696372L;
    private String id;
    private String name;
    private boolean isAdmin;
    private boolean isOwner;
    /**
     * The PageModel's type argument is the whole List of PublicResRelation for the page, not a
     * single relation.
     */
    private PageModel<List<PublicResRelation>> pageResource;

    public String getName() {
        return name;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public PageModel<List<PublicResRelation>> getPageResource() {
        return pageResource;
    }
}
