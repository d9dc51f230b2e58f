package com.mireto.teacher.entity;

import com.mireto.student.entity.EduResource;

import java.io.Serializable;
import java.util.List;

/**
 * One named group of resources inside a book node, with a group type string and its resource
 * items; the class is read-only, with no setters and only the default constructor.
 */
public class BookGroup implements Serializable {
    private static final long serialVersionUID = -4523946966035323313L;
    //视频，音频，写作
    /*"groupCode": "",
    "id": "",
    "items": [{
        "title": "",
        "type": ""，
        "url":""
    }],*/
    private List<EduResource> items;
    private int itemsCount;
    private String groupName;
    private String groupType;
    private int groupNo;

    public List<EduResource> getItems() {
        return items;
    }
    public String getGroupName() {
        return groupName;
    }

    public String getGroupType() {
        return groupType;
    }
}
