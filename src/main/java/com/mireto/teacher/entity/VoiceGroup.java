/*
 * Groups voice passes under one attribute: the attribute model and a paged list of PassModel
 * lists.
 */
package com.mireto.teacher.entity;

import com.mireto.common.model.PageModel;

import java.io.Serializable;
import java.util.List;

public class VoiceGroup implements Serializable {

    private static final long serialVersionUID = -4595674381988971316L;


    private AttrModel attr;//属性（阅读，语法，故事等）
    private PageModel<List<PassModel>> groups;//阅读语法Pass


    public AttrModel getAttr() {
        return attr;
    }

    public String getAttrName() {
        // Returns an empty string when attr is null; otherwise it returns AttrModel.getName as is.
        return attr != null ? attr.getName() : "";
    }


    public PageModel<List<PassModel>> getGroups() {
        return groups;
    }
}
