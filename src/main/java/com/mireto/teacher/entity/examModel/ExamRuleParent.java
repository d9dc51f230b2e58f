/*
 * Carries an id and a rule string used to judge whether answers are correct. Only the rule is
 * exposed, and it is exposed as the raw string.
 */
package com.mireto.teacher.entity.examModel;

import java.io.Serializable;

/**
 * 判断答案是否正确规则
 */
public class ExamRuleParent implements Serializable {
    private static final long serialVersionUID = 783212376161215289L;

    private String id;
    private String rule;//[{ID:'1',PID:'0',NAME:'0'}] ID=题ID，PID是题的父题ID，如果是选择，填空，简答 rule = 0

    public String getRule() {
        return rule;
    }
}
