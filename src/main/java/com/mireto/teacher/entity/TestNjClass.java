/*
 * Represents a grade node that holds its list of classes. It is tagged with @TreeItemClass so the
 * tree recycler view library pairs it with NJProvinceParent, and check holds its selection state.
 */
package com.mireto.teacher.entity;

import com.baozi.treerecyclerview.annotation.TreeItemClass;
import com.mireto.common.city.NJProvinceParent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 年级
 */
@TreeItemClass(iClass = NJProvinceParent.class)
public class TestNjClass implements Serializable {

    private static final long serialVersionUID = -2796381234455043282L;
    private String id;
    private String name;
    private int sort;
    private List<TestNjChild> childOffices;

    private boolean check;//默认选择年级班级

    /**
     * Stores the given list reference itself, not a copy, so later changes to that list show up
     * through getClasslist.
     */
    public TestNjClass(String name, List<TestNjChild> classlist) {
        this.name = name;
        this.childOffices = classlist;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<TestNjChild> getClasslist() {
        // Never returns null. A null list yields a new empty ArrayList on each call, so items
        // added to that result are not kept in this object.
        return childOffices != null ? childOffices : new ArrayList<TestNjChild>();
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
