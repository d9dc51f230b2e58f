/*
 * Records a followed item through three constructors that fill fewer fields in turn, and exposes
 * the fields through getters. It extends HeadModel, so it also carries whatever that base holds.
 */
package com.mireto.parent.entity;

import java.io.Serializable;

public class AttentionEntity extends HeadModel implements Serializable {

    private static final long serialVersionUID = 4160478228458179172L;

    private String id;
    // 名字
    private String name;
    private int type;
    private int uid;
    private String position;
    private String className;
    private String desc;

    /**
     * Only this constructor sets uid, so the other two leave it at 0.
     */
    public AttentionEntity(String id, String name, int type, int uid, String position, String className, String desc) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.uid = uid;
        this.position = position;
        this.className = className;
        this.desc = desc;
    }

    /**
     * Matches the full constructor except for uid, so getUid returns 0 for objects made here.
     */
    public AttentionEntity(String id, String name, int type, String position, String className, String desc) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.position = position;
        this.className = className;
        this.desc = desc;
    }

    /**
     * Leaves position and className null and uid 0, so callers of those getters must handle null.
     */
    public AttentionEntity(String id, String name, int type, String desc) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    /**
     * Type is the only field that can change after construction.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getPosition() {
        return position;
    }

    public String getClassName() {
        return className;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }
}
