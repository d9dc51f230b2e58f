/*
 * Serializable description of a child resource file: name, extension, type, server paths, size,
 * vendor resources, owner and tag. The TreeItemClass annotation links it to AreaItem for the tree
 * recycler view library. getFullPath and getOrigName build display values from several fields. The
 * other members read or set single fields.
 */
package com.mireto.student.entity;

import android.text.TextUtils;

import com.baozi.treerecyclerview.annotation.TreeItemClass;
import com.mireto.common.city.AreaItem;
import com.mireto.parent.entity.SimpleUserInfo;
import com.mireto.teacher.entity.WYTResource;

import java.io.Serializable;

/**
 * Links this data class to AreaItem as its item class in the tree view.
 */
@TreeItemClass(iClass = AreaItem.class)
public class EduChildResource implements Serializable {

    private static final long serialVersionUID = -3407548839480434189L;

    private String id;
    private String origName;
    private String ext;
    private String type;
    private String fullPath;
    /**
     * 完整路径
     */
    private String serverFullPath;
    /**
     * 基础url
     */
    private String baseUrl;
    private String bosDocId;
    /**
     * 宽度
     */
    private int width;
    /**
     * 高度
     */
    private int height;
    private EduVendorResource vendorResource;
    private WYTResource glVendorResource;

    private String videoId;

    private SimpleUserInfo simpleUserInfo;
    private String tagId;
    private TcResourceTag tcResourceTag;

    public String getVideoId() {
        return videoId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBaseUrl() {
        return baseUrl != null ? baseUrl : "";
    }

    /**
     * serverFullPath wins when non-empty, otherwise fullPath is used. A fullPath not starting with
     * "http" gets getBaseUrl() prefixed: with baseUrl B and fullPath "a/b.png" the result is B
     * followed by "a/b.png".
     */
    public String getFullPath() {
        String path = "";
        if (!TextUtils.isEmpty(serverFullPath)) {
            path = serverFullPath;
        } else if (!TextUtils.isEmpty(fullPath)) {
            // Any value starting with "http", "https" included, is used as it is.
            if (fullPath.startsWith("http") | fullPath.startsWith("https")) {
                path = fullPath;
            } else {
                path = getBaseUrl() + fullPath;
            }
        }

        // An empty result or one not starting with "http" becomes "", so callers get either an
        // http or https address or an empty string; a relative path with an empty baseUrl ends up
        // as "".
        if (!TextUtils.isEmpty(path)) {
            if (!(path.startsWith("http") | path.startsWith("https"))) {
                path = "";
            }
        } else {
            path = "";
        }

        return path;
    }

    public EduVendorResource getVendorResource() {
        return vendorResource;
    }

    public WYTResource getGlVendorResource() {
        return glVendorResource;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getExt() {
        return ext;
    }

    public String getType() {
        return type;
    }

    /**
     * Drops the extension only when origName has a dot and contains ext, e.g. "notes.pdf" with ext
     * "pdf" gives "notes". Because it cuts at the last dot, "a.b.pdf" gives "a.b". If ext is null
     * or missing from the name, the name is returned whole, and null stays null.
     */
    public String getOrigName() {
        return origName != null && origName.contains(".") ? ext != null && origName.contains(ext) ? origName.substring(0, origName.lastIndexOf(".")) : origName : origName;
    }

    /**
     * The name as stored, extension kept.
     */
    public String getRawName() {
        return origName;
    }

    public String getBosDocId() {
        return bosDocId;
    }

    /** 获取拥有者id*/
    public String getOwenerId(){
        // Gives "" instead of null when no owner info is present.
        return simpleUserInfo != null ? simpleUserInfo.getId() : "";
    }

    public void setOrigName(String origName) {
        this.origName = origName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public void setVendorResource(EduVendorResource vendorResource) {
        this.vendorResource = vendorResource;
    }

    public void setGlVendorResource(WYTResource glVendorResource) {
        this.glVendorResource = glVendorResource;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setBosDocId(String bosDocId) {
        this.bosDocId = bosDocId;
    }

    public void setServerFullPath(String serverFullPath) {
        this.serverFullPath = serverFullPath;
    }

    public void setTcResourceTag(TcResourceTag tcResourceTag) {
        this.tcResourceTag = tcResourceTag;
    }

    public String getTagId(){
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    /**
     * Inner non-static tag class; only groupName can be read.
     */
    class TcResourceTag implements Serializable{
        private String id;
        private String groupName;

        public String getGroupName() {
            return groupName;
        }
    }
}
