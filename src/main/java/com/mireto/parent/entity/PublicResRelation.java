/*
 * Links a resource id and a public id to an EduResource, a SimpleUserInfo and a list of scopes.
 * GetUrls and getType read through the resource and return empty results when none is attached.
 */
package com.mireto.parent.entity;

import com.mireto.student.entity.EduResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublicResRelation implements Serializable {

    private static final long serialVersionUID = -8108671555315488173L;

    private String id;
    private String resourceId;
    private String publicId;
    private EduResource resource;
    private SimpleUserInfo simpleUserInfo;
    private List<Scope> scopes;

    public String getId() {
        return id;
    }

    public String getPublicId() {
        return publicId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public EduResource getResource() {
        return resource;
    }

    /**
     * Builds a new list on each call with zero or one entry, the resource's full path when a
     * resource exists. That path is added even if getFullPath returns null.
     */
    public ArrayList<String> getUrls() {
        ArrayList<String> urls = new ArrayList<>();
        if (resource != null) {
            urls.add(resource.getFullPath());
        }
        return urls;
    }

    /**
     * Returns "" when resource is null, otherwise the resource's own type.
     */
    public String getType() {
        return resource != null ? resource.getType() : "";
    }

    public SimpleUserInfo getSimpleUserInfo() {
        return simpleUserInfo;
    }

    public List<Scope> getScopes() {
        return scopes;
    }

    /**
     * Scope is a non-static inner class, so each instance holds a reference to its enclosing
     * relation. Only scope has a getter.
     */
    public class Scope implements Serializable {
        private String pubResId;
        private int scope;

        public int getScope() {
            return scope;
        }
    }
}
