/*
 * Serializable description of a resource file. It has the same core fields and the same path and
 * name rules as EduChildResource. It adds storage, a file id, a list of PhotoModel entries, nested
 * EduChildResource children and CombineInfo. The TreeItemClass annotation links it to
 * CountyItemParent for the tree recycler view library.
 */
package com.mireto.student.entity;

import android.text.TextUtils;

import com.baozi.treerecyclerview.annotation.TreeItemClass;
import com.mireto.common.city.CountyItemParent;
import com.mireto.parent.entity.CombineInfo;
import com.mireto.parent.entity.SimpleUserInfo;
import com.mireto.teacher.entity.PhotoModel;
import com.mireto.teacher.entity.WYTResource;

import java.io.Serializable;
import java.util.List;

/**
 * Links this data class to CountyItemParent as its item class in the tree view.
 */
@TreeItemClass(iClass = CountyItemParent.class)
public class EduResource implements Serializable {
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
    private String storage;
    private String bosFileId;
    private TcResourceTag tcResourceTag;
    private List<PhotoModel> urlList;
    /**
     * Nested child resources; null until set or filled from data.
     */
    private List<EduChildResource> childResource;

    private CombineInfo combineInfo;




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
     * serverFullPath wins when non-empty; otherwise a fullPath without an "http" prefix is
     * appended to getBaseUrl(), and one with it is used as it is.
     */
    public String getFullPath() {
        String path = "";
        if (!TextUtils.isEmpty(serverFullPath)) {
            path = serverFullPath;
        } else if (!TextUtils.isEmpty(fullPath)) {
            if (fullPath.startsWith("http") | fullPath.startsWith("https")) {
                path = fullPath;
            } else {
                path = getBaseUrl() + fullPath;
            }
        }

        // An empty result or one not starting with "http" becomes "", so relative paths with no
        // usable base never reach callers.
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
     * Strips from the last dot only when origName contains a dot and ext: "notes.pdf" with ext
     * "pdf" gives "notes". Otherwise the name comes back whole, null included.
     */
    public String getOrigName() {
        return origName != null && origName.contains(".") ? ext != null && origName.contains(ext) ? origName.substring(0, origName.lastIndexOf(".")) : origName : origName;
    }

    public String getRawName() {
        return origName;
    }

    public String getBosDocId() {
        return bosDocId;
    }

    public String getStorage() {
        return storage;
    }

    public String getBosFileId() {
        return bosFileId;
    }

    /** 获取拥有者id*/
    public String getOwenerId(){

        // Gives "" instead of null when no owner info is present.
        return simpleUserInfo != null ? simpleUserInfo.getId() : "";
    }

    public void setOrigName(String origName) {
        this.origName = origName;
    }

    public void setUrlList(List<PhotoModel> urlList) {
        this.urlList = urlList;
    }

    public List<PhotoModel> getUrlList() {
        return urlList;
    }

    public List<EduChildResource> getChildResource() {
        return childResource;
    }

    public void setChildResource(List<EduChildResource> childResource) {
        this.childResource = childResource;
    }

    public void setType(String type) {
        this.type = type;
    }

    public CombineInfo getCombineInfo() {
        return combineInfo;
    }

    class TcResourceTag implements Serializable{
        private String id;
        private String groupName;

        public String getGroupName() {
            return groupName;
        }
    }
}
