package com.mireto.teacher.entity;

import android.text.TextUtils;

import com.mireto.common.utils.PinYinUtils;

import java.io.Serializable;

/**
 * Class member shown in a list, with a name, a photo and a pinyin-derived index letter. Both
 * constructors compute pinyin from the name and take its first character as headerWord, so entries
 * can be grouped by letter; setName does not recompute either value.
 */
public class ClassMemberEntity implements Serializable{
    private static final long serialVersionUID = 4012977029649414294L;
    private String id;
    private String photo;
    private String name;
    private String pinyin;
    private String headerWord;
    private boolean check;
    //新添加的辅导老师
    private boolean add;
    //取消授权用到的家长姓名
    private String parentName;


    public ClassMemberEntity(String name) {
        this.name = name;
        // When the pinyin is null or empty, headerWord stays null, which keeps substring from
        // failing on an empty string. Example: a pinyin value of "zhang" gives headerWord "z".
        this.pinyin = PinYinUtils.getPinyin(name);
        if (!TextUtils.isEmpty(pinyin)) {
            this.headerWord = pinyin.substring(0, 1);
        }
    }

    public ClassMemberEntity(String id, String name,String photo) {
        this.id = id;
        this.photo = photo;
        this.name = name;
        this.pinyin = PinYinUtils.getPinyin(name);
        if (!TextUtils.isEmpty(pinyin)) {
            this.headerWord = pinyin.substring(0, 1);
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Replaces only name; pinyin and headerWord keep the values derived from the earlier name, so
     * update them through their own setters too.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getHeaderWord() {
        return headerWord;
    }

    public void setHeaderWord(String headerWord) {
        this.headerWord = headerWord;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
}
