/*
 * Represents a class within a grade. It is tagged with @TreeItemClass so the tree recycler view
 * library pairs it with NJCountyParent. The constructor sets only the name, so id and oid start as
 * null and 0, and check holds the selection state toggled by setCheck.
 */
package com.mireto.teacher.entity;

import com.baozi.treerecyclerview.annotation.TreeItemClass;
import com.mireto.common.city.NJCountyParent;

import java.io.Serializable;

/**
 * 年级
 */
@TreeItemClass(iClass = NJCountyParent.class)
public class TestNjChild implements Serializable {

    private static final long serialVersionUID = 2312428875579478107L;
    private String id;
    private String name;
    private int oid;

    private boolean check;//默认选择年级班级

    public TestNjChild(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOid() {
        return oid;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
