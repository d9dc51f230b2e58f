/*
 * Aggregates voice-test scores for one period: a count and an average for six scoring dimensions,
 * plus an active type, a start date and a paged ranking of VoiceTestRank entries. The average
 * getters turn missing values into 0, while the count getters return the boxed value and may yield
 * null.
 */
package com.mireto.student.entity;

import com.mireto.common.model.PageModel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class VoiceTestScore implements Serializable {
    private static final long serialVersionUID = 452689163253279737L;

    private Integer osCount;
    private Integer psCount;
    private Integer isCount;
    private Integer asCount;
    private Integer fsCount;
    private Integer rsCount;
    private Double osAvg;//口语评测得分
    private Double psAvg;//声调评测得分
    private Double isAvg;//发音完整度评测得分
    private Double asAvg;//伪音发音评测得分
    private Double fsAvg;//流利度得分
    private Double rsAvg;//基频完整度得分
    private String activeType;
    private PageModel<List<VoiceTestRank>> rankList;
    private Date startDate;

    /**
     * Unboxes with 0 as the default, so a period with no data shows 0 instead of throwing on
     * unboxing.
     */
    public double getOsAvg() {
        return osAvg != null ? osAvg : 0;
    }

    public double getPsAvg() {
        return psAvg != null ? psAvg : 0;
    }

    public double getIsAvg() {
        return isAvg != null ? isAvg : 0;
    }

    public double getAsAvg() {
        return asAvg != null ? asAvg : 0;
    }

    public double getFsAvg() {
        return fsAvg != null ? fsAvg : 0;
    }

    public double getRsAvg() {
        return rsAvg != null ? rsAvg : 0;
    }

    /**
     * Left boxed, so a caller that assigns this to an int gets a NullPointerException when the
     * count is missing.
     */
    public Integer getOsCount() {
        return osCount;
    }

    public Integer getPsCount() {
        return psCount;
    }

    public Integer getIsCount() {
        return isCount;
    }

    public Integer getAsCount() {
        return asCount;
    }

    public Integer getFsCount() {
        return fsCount;
    }

    public Integer getRsCount() {
        return rsCount;
    }

    public PageModel<List<VoiceTestRank>> getRankList() {
        return rankList;
    }

}
