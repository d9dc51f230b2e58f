/*
 * Models one question in the wrong-answer book, extending QueModel with the question id, type,
 * answer text, unit name, stats, the wrong-answer record id (aId), the student's answer items and
 * an answer item set. show and answerStatus are mutable display state with setters. Of the
 * remaining fields, only studentAnswerItems and aId can be set here; the others are only read.
 */
package com.mireto.student.entity;

import com.mireto.teacher.entity.AnswerItem;
import com.mireto.teacher.entity.QueModel;
import com.mireto.teacher.entity.Stats;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
    错题本
 */
public class WrongQueModel extends QueModel implements Serializable{
    private static final long serialVersionUID = -3495565789755138517L;

    /* "id":"8a82a80a636a879301636a8947700015",
        "type":1,"status":1,"question":"What are you doing?","parse":"What are you doing?","image":""
        "typeName":"填空题（二）","tcAnswerItemSet":[],
        aId 错题id
        unit  综合单元名称
        answer 额分类（本综合单元题目的正确答案的总数）
        自定义变量：unit，show，answerStatus*/
        private String id;
        private String answer;
        private String unit;
        private int type;
        private String typeName;
        /**
         * Defaults to false, so the answer starts as not shown until setShow(true).
         */
        private boolean show;//是否正在显示答案（自定义）
        /**
         * Defaults to 0, which is none of the three states listed below.
         */
        private int answerStatus;
        // 1：正确，2：错误，3：半对（题目做错了，回答显示）
        private Stats stats;
        private String aId;

        private List<StuAnswerItem> studentAnswerItems;
        private List<AnswerItem> tcAnswerItemSet;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }

        public Stats getStats() {
            return stats;
        }

        public String getaId() {
            return aId;
        }

        public void setaId(String aId) {
            this.aId = aId;
        }

        public List<StuAnswerItem> getStudentAnswerItems() {
            return studentAnswerItems;
        }

        public void setStudentAnswerItems(List<StuAnswerItem> studentAnswerItems) {
            this.studentAnswerItems = studentAnswerItems;
        }

        public List<AnswerItem> getTcAnswerItemSet() {
            // Sorts the stored list in place by itemIndex, ascending, on every call and returns
            // that same list. tcAnswerItemSet must be non-null, since Collections.sort throws
            // NullPointerException on null.
            Collections.sort(tcAnswerItemSet, new Comparator<AnswerItem>() {
                @Override
                public int compare(AnswerItem o1, AnswerItem o2) {
                    return o1.getItemIndex()-o2.getItemIndex();
                }
            });
            return tcAnswerItemSet;
        }

        public String getUnit() {
            return unit;
        }

        public int getAnswerStatus() {
            return answerStatus;
        }

        public void setAnswerStatus(int answerStatus) {
            this.answerStatus = answerStatus;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }
}
