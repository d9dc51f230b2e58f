package com.mireto.teacher.entity;

import com.baozi.treerecyclerview.annotation.TreeItemClass;
import com.mireto.common.city.ProvinceItemParent;
import com.mireto.student.entity.EduResource;

import java.io.Serializable;
import java.util.List;

/**
 * Node of a book's content tree, registered with the tree recycler view library through
 * ProvinceItemParent as its item class. It carries identity and hierarchy data (id, parentId,
 * parentIds, level, sort), counts, resource groups and resource lists, plus mutable UI state
 * (check, checkNum, position) that only its setters change. The three-argument constructor builds
 * a node from a name, a level and a resource list, leaving everything else null, false or zero.
 */
@TreeItemClass(iClass = ProvinceItemParent.class)
public class BookContent implements Serializable {
    private static final long serialVersionUID = 1616436096040188643L;
    private String name;
    private int level;
    private String parentId;
    private String subject;
    private String id;
    private List<BookGroup> groups;
    private int sort;
    private int count;
    private int resourceCount;
    private String parentIds;
    private String icon;
    private boolean check;
    /**
     * Count of checked items, kept only through setCheckNum; nothing in this class keeps it in
     * step with check or with the resources list.
     */
    private int checkNum;
    private int position;
    private String ifDefault;
    private String office_id;
    private String type;

    private String url;
    private String office_name;

    private String content;
    /**
     * resources holds a list and has a setter, while resource holds a single item and is only
     * readable.
     */
    private List<EduResource> resources;
    private EduResource resource;


    public BookContent() {
    }

    public BookContent(String name, int level, List<EduResource> resources) {
        this.name = name;
        this.level = level;
        this.resources = resources;
    }

    public String getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the primitive level boxed as Integer, so it is never null; a node whose level was
     * never set reports 0.
     */
    public Integer getLevel() {
        return level;
    }

    public String getSubject() {
        return subject;
    }

    public String getId() {
        return id;
    }

    public int getSort() {
        return sort;
    }

    public int getCount() {
        return count;
    }

    public int getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(int checkNum) {
        this.checkNum = checkNum;
    }

    public int getResourceCount() {
        return resourceCount;
    }

    public List<EduResource> getResources() {
        return resources;
    }

    public void setResources(List<EduResource> resources) {
        this.resources = resources;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public EduResource getResource() {
        return resource;
    }

    public List<BookGroup> getGroups() {
        return groups;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
