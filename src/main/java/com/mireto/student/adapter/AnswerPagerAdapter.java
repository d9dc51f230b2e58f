/*
 * Base for the question pager adapters: each page shows one question from datas, and subclasses
 * build it in instantiateItem. They wire the share button through setShareClick and free-text
 * saving through setSaveClick. setSaveClick turns the typed text into a one-entry answer list and
 * passes it to the subclass's saveAnswer, which submits and records it. The host sets recordId,
 * callback and shareCallback, and the subclasses read them.
 */
package com.mireto.student.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.ToastUtil;
import com.mireto.student.entity.StuAnswerItem;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题页（ChallengePagerAdapter、ExamAnsPagerAdapter）共用的部分：每页一道题，分享按钮交给 shareCallback，
 * 没有选项的题写答案后保存（saveAnswer）
 */
abstract class AnswerPagerAdapter<T> extends PagerAdapter {
    /**
     * Option letters looked up by option position: the first option is "A" and the eleventh is
     * "K". Subclasses build answer strings and correct-answer strings from these.
     */
    static final String[] OP_INDEX = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K"};
    Context mContext;
    List<T> datas = new ArrayList<>();
    String recordId;
    TextCallBackListener callback, shareCallback;

    AnswerPagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * No page is ever reported as unchanged, so every notifyDataSetChanged call removes each
     * attached page through destroyItem and rebuilds it with instantiateItem.
     */
    @Override
    public int getItemPosition(Object object) {
        // 图片、音频载入后整页重建
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Each page object is the inflated root View that instantiateItem returns, which is why
        // isViewFromObject can compare by identity.
        container.removeView((View) object);
    }

    /**
     * Subclasses submit the answer for item. answers is the list to send, answer is the text to
     * display, and tv_mine is the label to refresh after a successful save.
     */
    abstract void saveAnswer(T item, List<StuAnswerItem> answers, String answer, TextView tv_mine);

    void setShareClick(View page, final T item) {
        page.findViewById(R.id.edu_i_ans_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share clicks do nothing until a share listener is set; the listener receives the
                // page's question object.
                if (shareCallback != null) {
                    shareCallback.onSuccess(item);
                }
            }
        });
    }

    void setSaveClick(TextView tv_save, final EditText et_answer, final T item, final TextView tv_mine) {
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = et_answer.getText().toString().trim();
                // The text is trimmed first, so whitespace-only input shows the prompt and skips
                // saveAnswer. For example, "  x " is saved as "x".
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showShortToast("请输入答案");
                    return;
                }
                List<StuAnswerItem> answers = new ArrayList<>();
                answers.add(new StuAnswerItem(text));
                saveAnswer(item, answers, text, tv_mine);
            }
        });
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setCallback(TextCallBackListener callback) {
        this.callback = callback;
    }

    public void setShareCallback(TextCallBackListener shareCallback) {
        this.shareCallback = shareCallback;
    }
}
