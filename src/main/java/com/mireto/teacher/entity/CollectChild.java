package com.mireto.teacher.entity;

import com.mireto.student.entity.EduResource;

import java.io.Serializable;

/**
 * One favorited item, as in the sample JSON: an id, a type code with its display name, a resource
 * or a question, and a resource url that can be set locally.
 */
public class CollectChild implements Serializable {
    private static final long serialVersionUID = 3457276905689855992L;
    /*"id": "481",
    "type": "favorite_question",
    "typeName": "题目",
    "resourceId": "428",
    "resource": {
        "id": "428",
        "name": "部编七年级下册《猫》题型训练-测试资源",
        "resType": "expand_resource",
        "logo": "user-files/ueditor/image//20170504/1493851933798019822.jpg",
        "parent": "5",
        "userMark": true
    },*/
    private String id;
    private String userId;
    private String type;
    private String typeName;
    private EduResource resource;
    private String resUrl;
    private HWQuestionModel question;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public HWQuestionModel getQuestion() {
        return question;
    }

    public EduResource getResource() {
        return resource;
    }

    /**
     * Returns an empty string instead of null, so the url can be used directly before setResUrl
     * has been called.
     */
    public String getResUrl() {
        return resUrl != null ? resUrl : "";
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }
}
