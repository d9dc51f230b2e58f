/*
 * Read-only record of one feedback entry with its creation date, content, reply, status, type and
 * id.
 */
package com.mireto.manager.entity;

import java.io.Serializable;

public class MaFeedBackInfo implements Serializable {

    private static final long serialVersionUID = -4891756402794490033L;
    private String createDate;
    private String id;
    private int status;
    private String type;
    private String content;
    private String reply;

    /**
     * Sets only date, content and reply; id and type stay null and status stays 0 unless filled
     * some other way.
     */
    public MaFeedBackInfo(String createDate,String content,String reply){
        this.createDate = createDate;
        this.content = content;
        this.reply = reply;
    }

    public String getId() {
        return id;
    }

    public String getCreateDate() {
        return createDate;
    }

    /**
     * Returns the status as a plain int, which is 0 when nothing set it.
     */
    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public String getReply() {
        return reply;
    }

}
