/*
 * Extends EduResource as a teaching-resource node for a tree list, adding a tag id and a list of
 * SkChildResource children. The TreeItemClass annotation ties this data class to SkCountyParent as
 * its tree item class.
 */
package com.mireto.student.entity;

import com.baozi.treerecyclerview.annotation.TreeItemClass;
import com.mireto.teacher.fragment.shouke.SkCountyParent;

import java.io.Serializable;
import java.util.List;

/**
 * 授课资源
 */
@TreeItemClass(iClass = SkCountyParent.class)
public class SkResource extends EduResource implements Serializable {
    private static final long serialVersionUID = -977125580849443265L;

    private String tagId;
    private List<SkChildResource> skChildResource;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public List<SkChildResource> getSkChildResource() {
        return skChildResource;
    }

    public void setSkChildResource(List<SkChildResource> childResource) {
        skChildResource = childResource;
    }
}
