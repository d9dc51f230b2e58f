/*
 * Describes one node in a material tree, with parent references, office, level, sort order,
 * content and a count. Only id, name and content can be read, and ifDefault is the one field with
 * a setter.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

public class MaterialInfo<T> implements Serializable {
    private static final long serialVersionUID = -7019631851804054948L;
    private String id;
    private String parentId;
    private String parentIds;
    private String name;
    private int sort;
    private String office_id;

    private String office_name;
    private int level;
    private String content;
    /**
     * Per its comment, "1" marks a file and "0" a folder; being a String, it must be compared with
     * equals.
     */
    private String type;//1文件，0文件夹
    private int count;

    private boolean ifDefault;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public boolean isIfDefault() {
        return ifDefault;
    }

    public void setIfDefault(boolean ifDefault) {
        this.ifDefault = ifDefault;
    }
}
