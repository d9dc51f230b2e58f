/*
 * Event carrying a Command and, optionally, a photo list, a tag id and a change flag.
 */
package com.mireto.parent.entity;

import com.mireto.teacher.entity.PhotoModel;
import com.mireto.teacher.fragment.shouke.Command;

import java.util.List;

public class CommentEvent {
    private Command command;
    private List<PhotoModel> urlList;
    private String tagId;
    private boolean hasChange;

    /**
     * Leaves urlList and tagId null and hasChange false, so receivers must check for null before
     * reading the list.
     */
    public CommentEvent(Command command) {
        this.command = command;
    }

    /**
     * Stores the list reference as passed, so later changes the sender makes to it are visible to
     * receivers.
     */
    public CommentEvent(Command command, List<PhotoModel> urlList, String tagId, boolean hasChange) {
        this.command = command;
        this.urlList = urlList;
        this.tagId = tagId;
        this.hasChange = hasChange;
    }

    public Command getCommand() {
        return command;
    }

    public List<PhotoModel> getUrlList() {
        return urlList;
    }

    public String getTagId() {
        return tagId;
    }

    public boolean isHasChange() {
        return hasChange;
    }
}
