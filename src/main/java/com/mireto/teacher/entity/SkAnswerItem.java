/*
 * One answer option with an index, content text and an ifRight flag, all set by the constructor.
 * Index and content can be changed later. id has no setter or constructor parameter, so it stays
 * null unless set reflectively.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

public class SkAnswerItem implements Serializable {


    private static final long serialVersionUID = -5217259567711495957L;

    private String id;
    private int itemIndex;//答案内容（A、B、C、D等）

    private String itemContent;
    private int ifRight;//是否为正确答案


    public SkAnswerItem(int itemIndex, String itemContent, int ifRight) {
        this.itemIndex = itemIndex;
        this.itemContent = itemContent;
        this.ifRight = ifRight;
    }

    public String getId() {
        return id;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public String getItemContent() {
        return itemContent;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }
}
