/*
 * Works as the same one-question-per-page pager, but fixes the homework id when the adapter is
 * created.
 */
package com.mireto.student.adapter;

import android.app.Activity;

/**
 * 授课中学生答题（StuHWAnsFragment）：与作业答题相同的每题一页，作业 id 在创建时给出
 */
public class SKQuestionPagerAdapter extends QuestionPagerAdapter {

    public SKQuestionPagerAdapter(Activity act, String hid) {
        super(act);
        setHid(hid);
    }
}
