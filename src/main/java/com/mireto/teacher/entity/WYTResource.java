/*
 * Describes one resource item with a name, info, URL, image, content and integer codes for stage,
 * subject and grade. It is tagged with @TreeItemClass so the tree recycler view library pairs it
 * with WYTCountyParent.
 */
package com.mireto.teacher.entity;

import com.baozi.treerecyclerview.annotation.TreeItemClass;
import com.mireto.common.city.WYTCountyParent;

import java.io.Serializable;

/**
 * 网优通资源
 */
@TreeItemClass(iClass = WYTCountyParent.class)
public class WYTResource implements Serializable {

    private static final long serialVersionUID = 4751143898274710499L;

    private String id;
    private String info;
    private String name;
    private String vkname;
    /**
     * zhishidian_id, like xueduan, has no getter in this class.
     */
    private String zhishidian_id;
    private String url;
    private String img;
    private String content;
    private int xueduan;//学段
    /**
     * xueke and nianji are ints here, whereas WYTContent stores fields of the same names as
     * Strings, so values must be converted before comparing across the two classes.
     */
    private int xueke;
    private int nianji;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getXueke() {
        return xueke;
    }

    public int getNianji() {
        return nianji;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getInfo() {
        return info;
    }

    public String getUrl() {
        return url;
    }

    public String getVkname() {
        return vkname;
    }
}
