/*
 * Pairs a challenge question code with a nested Resource that describes an image or media file,
 * including its pixel size and three path fields. Resource.getFullPath resolves those fields into
 * one address starting with "http", or into an empty string.
 */
package com.mireto.student.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 闯关题目资源
 */

public class StuQueResource implements Serializable {

    private static final long serialVersionUID = 4938915727601283721L;
    /*"code": "8a80818f5b80ac66015b80ec334b094f",
    "speed": "0",
    "resource": {
    "id": "8a80818f5b80d919015b80ec3055005b",
    "origName": "04.jpg",
    "baseUrl": "",
    "fullPath": "/httpsfile/00707fcd-b628-4bb7-81c9-70816073a00d.jpg",
    "serverFullPath": "",
    "mimeType": "image/jpeg",
    "type": 1,
    "width": 960,
    "height": 540,
    "fileSize": 41767,
    "status": 1,
    "createDate": "1534238214800",
    "hash": "7bb4f33c3291f2ec079d6dde7939f11c"
    }*/
    private String code;
    private Resource resource;

    public String getCode() {
        return code;
    }

    public Resource getResource() {
        return resource;
    }

    /**
     * A non-static inner class, so each Resource holds a reference to its enclosing
     * StuQueResource.
     */
    public class Resource implements Serializable {
        private static final long serialVersionUID = -7805729108763625278L;
        private int width;
        private int height;
        private String baseUrl;
        private String fullPath;
        private String serverFullPath;

        /**
         * Maps null to "" so the concatenation in getFullPath never inserts "null".
         */
        public String getBaseUrl() {
            return baseUrl!=null?baseUrl:"";
        }

        public String getFullPath() {
            String path = "";
            boolean rightful = false;//地址是否符合需求

            if(!TextUtils.isEmpty(serverFullPath)){
                path = serverFullPath;
            }else if(!TextUtils.isEmpty(fullPath)){
                if(fullPath.startsWith("http")|fullPath.startsWith("https")){
                    path = fullPath;
                }else{
                    path = getBaseUrl()+fullPath;
                }
            }

            // Final check: any path not starting with "http" is dropped. With an empty baseUrl, a
            // relative fullPath such as "/f.jpg" returns "", and so does a resource with neither
            // path set.
            if(!TextUtils.isEmpty(path)){
                if(path.startsWith("http")|path.startsWith("https")){
                    rightful = true;
                }else{
                    rightful = false;
                }
            }else{
                rightful = false;
            }
            String rPath = "";//最终符合需求的地址；
            if(!rightful){
                rPath = "";
            }else{
                rPath = path;
            }
            return rPath;
        }

        /**
         * Pixel width and height; both are plain ints, so they read 0 when absent.
         */
        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
