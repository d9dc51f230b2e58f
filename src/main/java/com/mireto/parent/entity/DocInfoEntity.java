/*
 * Serializable document description with format, title and a nested publish record. Only format,
 * title, publishInfo and pageCount can be read through getters.
 */
package com.mireto.parent.entity;

import java.io.Serializable;

public class DocInfoEntity implements Serializable {
    private static final long serialVersionUID = -3873556257960734272L;

    // 类型
    private String format;
    // 名字
    private String title;
    private PublishInfo publishInfo;

    private String status;

    private String targetType;
    private String documentId;
    private String access;

    public String getFormat() {
        return format;
    }

    public String getTitle() {
        return title;
    }

    public PublishInfo getPublishInfo() {
        return publishInfo;
    }

    /**
     * PublishInfo is a non-static inner class, so each instance holds a reference to its enclosing
     * DocInfoEntity. Java serialization of a PublishInfo therefore also writes that outer object.
     */
    public class PublishInfo implements Serializable {
        private static final long serialVersionUID = -3501546091570429241L;
        // 页数
        private int pageCount;

        private String publishTime;
        private Long sizeInBytes;
        // 封面
        private String coverUrl;

        public int getPageCount() {
            return pageCount;
        }
    }
}
