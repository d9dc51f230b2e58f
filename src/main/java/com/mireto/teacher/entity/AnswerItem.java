/*
 * Holds one answer option of a question: its index, its content (an HTML fragment in the sample
 * JSON above), whether it is correct, and a local check flag for whether the user has picked it.
 * The id and correctness come in from the data with no setter for id, while check starts false on
 * every new instance and changes only through setCheck.
 */
package com.mireto.teacher.entity;

import java.io.Serializable;

public class AnswerItem implements Serializable {
    private static final long serialVersionUID = -5217259567711495957L;
    /*"id": "402003",
    "itemIndex": 1,
    "itemContent": "<p><img src=\"user-files/ueditor/image//20170517/1494992509940067326.jpg\"></p>",
    "ifRight": true,
    "type": ""*/

    //填空题答案
    private String id;
    //选项序号
    private int itemIndex;
    //选项内容
    private String itemContent;
    //是否正确答案
    private Boolean ifRight;
    //当前答案是否被选中
    private boolean check;
    //1选择题，2判断题，多选题是selctedCount
    private int type;

    /**
     * Leaves every field at its default, so ifRight is null here rather than false.
     */
    public AnswerItem() {
    }

    public AnswerItem(String itemContent, int type) {
        this.itemIndex = itemIndex;
        this.itemContent = itemContent;
        this.type = type;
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

    /**
     * ifRight is a boxed Boolean, so an absent value stays null; this maps null to false and
     * callers always get a plain true or false.
     */
    public boolean isIfRight() {
        return ifRight!=null?ifRight:false;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }

    public void setIfRight(Boolean ifRight) {
        this.ifRight = ifRight;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
