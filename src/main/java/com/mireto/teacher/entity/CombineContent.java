package com.mireto.teacher.entity;

import com.mireto.student.entity.EduResource;

import java.io.Serializable;

/**
 * One value of a combine key: the text value and, when the value points to a resource, that
 * resource and its id; as in the sample, resource is null for plain text.
 */
public class CombineContent implements Serializable {
    /*"value": "测试测试",
    "valueType": "Text",
    "resourceId": "",
    "resource": null*/
    private static final long serialVersionUID = 7740921671195006694L;
    private String value;
    private String resourceId;
    private EduResource resource;

    public String getValue() {
        return value;
    }

    public EduResource getResource() {
        return resource;
    }
}
