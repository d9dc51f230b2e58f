package com.mireto.teacher.entity;

import java.io.Serializable;
import java.util.List;

// 作业题，试卷题，考试题
public class ExamQuestionEntity extends QueModel implements Serializable {
    /**
     * points and position default to 0, and tcAnswerItemSet and stats stay null when absent.
     */
    private static final long serialVersionUID = 6430760408967723893L;
    /*"linkages": [],
    "queDepart": [],
    "queType": "1",
    "queTree": [8388992],
    "queSolution": "",
    "queHtml": "<p><span style=\"font-family: Calibri, Tahoma, &quot;PingFang SC&quot;, &quot;Lantinghei SC&quot;, &quot;Microsoft Yahei&quot;, &quot;Hiragino Sans GB&quot;, &quot;Microsoft Sans Serif&quot;, &quot;WenQuanYi Micro Hei&quot;, SimSun, sans-serif, &quot;Comic Sans MS&quot;; font-size: 18.6667px; background-color: rgb(230, 230, 230);\"><font style=\"\"> dadada</font></span></p>",
    "queStrack": 8388992,
    "id": null,
    "queHard": 1*/

    /*"queHard": 1,
    "resStructureType": "",
    "mark": "",
    "ifCreate": false,
    "id": null,
            "mode": null,
    "idForClient": null,
    "lastImportTime": null,*/
    private int position;

    /*"ext": "",
    "extra": null,
    "ifSourcePaper": false,*/
    private int points;

    /*"queTclass": 8388992,
    "queAbility": 8388992,
    "queDepart": [],
    "errorRate": 0,*/
    private String queType;
    //答案选项
    private List<AnswerItem> tcAnswerItemSet;
    private String queSolution;
    private Stats stats;

    /*"remarkList": [],
    "result": {},
    "results": [],
    "schoolName": null,*/

    public String getQueType() {
        // queType is a String (the sample shows "1"), so compare it with equals rather than as a
        // number.
        return queType;
    }


    public String getQueSolution() {
        return queSolution;
    }

    public void setQueSolution(String queSolution) {
        this.queSolution = queSolution;
    }

    public Stats getStats() {
        return stats;
    }

    /**
     * May be null when the question has no answer options; check before iterating.
     */
    public List<AnswerItem> getTcAnswerItemSet() {
        return tcAnswerItemSet;
    }

    public int getPoints() {
        return points;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
