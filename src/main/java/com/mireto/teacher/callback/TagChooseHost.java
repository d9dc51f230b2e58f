package com.mireto.teacher.callback;

import java.util.HashMap;
import java.util.List;

/**
 * What the textbook range and unit pickers need from the container they sit in (布置作业 and
 * 发布考试): the questions page is 5, the form is 1.
 */
public interface TagChooseHost {
    /** tagId -> number of questions chosen under that tag */
    HashMap getCheckMap();

    /** textbook id -> the chosen unit ids */
    HashMap<String, List<String>> getTagIds();

    void setTagId(String tagId);

    void setSubject(String subject);

    void switchFragment(int skipType);
}
