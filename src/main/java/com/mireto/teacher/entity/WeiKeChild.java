package com.mireto.teacher.entity;

import java.io.Serializable;

/**
 * A grid cell of a subject: a book or knowledge node with its subject (xueke) and grade (nianji).
 * imageUrl stays null unless the data carries one.
 */
public class WeiKeChild implements Serializable {
    private static final long serialVersionUID = -2950781265423372914L;
    private String id;
    private String name;
    private String xueke;
    private String nianji;
    private String imageUrl;

    public WeiKeChild(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public WeiKeChild(String id, String name, String xueke, String nianji) {
        this.id = id;
        this.name = name;
        this.xueke = xueke;
        this.nianji = nianji;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getXueke() {
        return xueke;
    }

    public String getNianji() {
        return nianji;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
