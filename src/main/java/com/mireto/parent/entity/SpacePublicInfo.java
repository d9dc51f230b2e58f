/*
 * Details of a public space, with its role flags and admin list. getName and getDescription never
 * return null.
 */
package com.mireto.parent.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 公众空间信息
 */
public class SpacePublicInfo implements Serializable {


    private static final long serialVersionUID = 2588640827780874064L;

    private String id;
    private String name;
    private String description;
    private int followState;

    private boolean isCreator;
    private boolean isOwner;
    private boolean isAdmin;

    private List<SpaceManageModel> adminList;

    public String getName() {
        // Null becomes "" so callers can use the name directly; getDescription follows the same
        // rule.
        return name != null ? name : "";
    }

    public String getDescription() {
        return description != null ? description : "";
    }

    public int getFollowState() {
        return followState;
    }

    public boolean isCreator() {
        return isCreator;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public List<SpaceManageModel> getAdminList() {
        // Returns the stored list itself, which may be null.
        return adminList;
    }
}
