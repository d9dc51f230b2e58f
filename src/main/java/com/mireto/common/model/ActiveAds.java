/*
 * Holds the data of one promotional entry: ids, text, a link, a platform tag, a referral code, and
 * the objects behind two resource ids and an attribute item. With no setters and no constructor
 * taking arguments, the fields are only filled by writing them directly. Everything else just
 * reads them back.
 */
package com.mireto.common.model;

import com.mireto.parent.entity.StudyTreeEntity;
import com.mireto.student.entity.EduResource;

import java.io.Serializable;

public class ActiveAds implements Serializable {
    private static final long serialVersionUID = -1690828055581335959L;
    private String id;
    private String name;
    private String resourceId;
    private String type;
    private String desc;
    private String url;
    private String sharedResourceId;
    private StudyTreeEntity attrItem;
    private String platform;
    private String attrItemId;
    private String referralCode;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getResourceId() {
        return resourceId;
    }

    /**
     * Object form of the resource. Nothing here ties it to resourceId, so either one may be null
     * on its own.
     */
    private EduResource resource;

    public EduResource getResource() {
        return resource;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public String getSharedResourceId() {
        return sharedResourceId;
    }

    /**
     * Works like resource, for sharedResourceId. The getter returns whatever was stored, possibly
     * null.
     */
    private EduResource sharedResource;

    public EduResource getSharedResource() {
        return sharedResource;
    }

    public String getUrl() {
        return url;
    }

    public StudyTreeEntity getAttrItem() {
        return attrItem;
    }

    public String getPlatform() {
        return platform;
    }

    public String getReferralCode() {
        return referralCode;
    }
}
