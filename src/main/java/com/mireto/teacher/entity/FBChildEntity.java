package com.mireto.teacher.entity;

import com.mireto.parent.entity.SpaceResModel;

import java.io.Serializable;

/**
 * Extends SpaceResModel with a status code, a header id, a creation date string and three UI
 * flags: check, full and open. The flags start false and change only through their setters; the
 * setter names drop the is prefix, so setCheck writes isCheck.
 */
public class FBChildEntity extends SpaceResModel implements Serializable {
    private static final long serialVersionUID = 5153809219524033228L;
    private int statu;
    private String headId;
    private String createDate;
    private boolean isCheck;
    private boolean isFull;
    private boolean isOpen;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isFull() {
        return isFull;
    }

    public void setFull(boolean full) {
        isFull = full;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
