/*
 * Serializable description of an uploaded file, holding storage location fields, sharing flags, a
 * transcode flag and image dimensions. Two constructors cover two variants, and only the two
 * sharing flags can change afterwards. Fields use boxed types, so any value a constructor does not
 * set stays null rather than 0.
 */
package com.mireto.parent.entity;

import java.io.Serializable;

public class EduFileModel implements Serializable {

    private static final long serialVersionUID = -864873214956557726L;

    private String fileName;
    private Long fileSize;
    private String origName;
    private String bosFileId;
    private String bosEndpoint;
    private String storage;
    private Integer sharedScope;
    private Integer ifShared;
    private Integer ifTranscode;
    private Integer width;
    private Integer height;

    /**
     * Sets ifTranscode and leaves width and height null.
     */
    public EduFileModel(String fileName, Long fileSize, String origName, String bosFileId, String bosEndpoint, String storage, Integer sharedScope, Integer ifShared, Integer ifTranscode) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.origName = origName;
        this.bosFileId = bosFileId;
        this.bosEndpoint = bosEndpoint;
        this.storage = storage;
        this.sharedScope = sharedScope;
        this.ifShared = ifShared;
        this.ifTranscode = ifTranscode;
    }

    /**
     * Takes width and height instead of ifTranscode, which stays null. Java picks this constructor
     * because it takes ten arguments where the other takes nine.
     */
    public EduFileModel(String fileName, Long fileSize, String origName, String bosFileId, String bosEndpoint, String storage, Integer sharedScope, Integer ifShared, Integer width, Integer height) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.origName = origName;
        this.bosFileId = bosFileId;
        this.bosEndpoint = bosEndpoint;
        this.storage = storage;
        this.sharedScope = sharedScope;
        this.ifShared = ifShared;
        this.width = width;
        this.height = height;
    }

    /**
     * SharedScope and ifShared are the only fields that can be changed after construction.
     */
    public void setSharedScope(Integer sharedScope) {
        this.sharedScope = sharedScope;
    }

    public void setIfShared(Integer ifShared) {
        this.ifShared = ifShared;
    }
}
