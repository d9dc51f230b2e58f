/*
 * Represents a grade-level node that holds its video resources. It is tagged with @TreeItemClass
 * so the tree recycler view library pairs it with WYTProvinceParent. position is the only field
 * with a setter and holds the selected stage index; everything else is read-only here.
 */
package com.mireto.teacher.entity;

import com.baozi.treerecyclerview.annotation.TreeItemClass;
import com.mireto.common.city.WYTProvinceParent;

import java.io.Serializable;
import java.util.List;

/**
 * 网优通年级
 */
@TreeItemClass(iClass = WYTProvinceParent.class)
public class WYTContent implements Serializable {

    private static final long serialVersionUID = 8743534065023296864L;

    private String id;
    private String name;
    private String nianji;
    private String xueke;
    private int level;
    /**
     * Stored separately and not computed from videos, so the two can disagree.
     */
    private int videoCount;
    private int position;//选中阶段

    private List<WYTResource> videos;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNianji() {
        return nianji;
    }

    public String getXueke() {
        return xueke;
    }

    public int getLevel() {
        return level;
    }

    public List<WYTResource> getVideos() {
        // May return null; unlike TestNjClass.getClasslist, there is no empty-list fallback.
        return videos;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
