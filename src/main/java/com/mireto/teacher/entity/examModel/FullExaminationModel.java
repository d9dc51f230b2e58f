/*
 * A full exam paper: an id plus paged question data, whose pages each hold a list of
 * ExaminationItem sections.
 */
package com.mireto.teacher.entity.examModel;

import com.mireto.common.model.PageModel;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷
 */
public class FullExaminationModel implements Serializable {
    private static final long serialVersionUID = 6427938405970853835L;

    private String id;

    /**
     * Wraps the list of sections in PageModel, so the sections arrive together with that model's
     * paging data.
     */
    private PageModel<List<ExaminationItem>> questions;

    public PageModel<List<ExaminationItem>> getQuestions() {
        return questions;
    }
}
