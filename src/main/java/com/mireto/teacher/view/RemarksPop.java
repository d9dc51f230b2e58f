/*
 * Pop-up for changing how a student's answer is graded. Each of the five buttons is bound to a
 * fixed score string, "1", "0.75", "0.5", "0.25" or "0", which a click hands to the left callback
 * before the pop-up closes. setMultiple hides the three middle buttons and relabels the outer two,
 * so in single mode only "1" and "0" can be chosen. showAtLocation dims the activity window to 0.7
 * alpha, and the dismiss listener sets it back to 1. target only holds the answer being graded for
 * the caller to read back; the pop-up itself never reads it.
 */
package com.mireto.teacher.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.HWQuestionAnswers;

/**
 * 更改学生答案的判定: 多档为 S/A/B/C/D (1/0.75/0.5/0.25/0), 单档为 正确/错误 (1/0)
 */
public class RemarksPop {
    private Activity act;
    private WindowManager.LayoutParams lp;
    private PopupWindow popWind;
    private TextCallBackListener leftCallback;
    /**
     * Set by the caller before showing, so the callback can tell which answer the chosen score
     * belongs to.
     */
    private HWQuestionAnswers target;
    private View[] middle;
    private TextView tv_s, tv_d;

    public RemarksPop(Activity act) {
        this.act = act;
        lp = act.getWindow().getAttributes();
        View contentView = LayoutInflater.from(act).inflate(R.layout.edu_v_remarks_pop, null);
        int[] ids = {R.id.edu_v_remarks_s, R.id.edu_v_remarks_a, R.id.edu_v_remarks_b, R.id.edu_v_remarks_c, R.id.edu_v_remarks_d};
        // ranks[i] is the score for ids[i], so S gives "1" and D gives "0". The two arrays must
        // stay the same length and in the same order.
        final String[] ranks = {"1", "0.75", "0.5", "0.25", "0"};
        for (int i = 0; i < ids.length; i++) {
            // Copied into a final local for each pass, so each listener captures its own score
            // rather than the loop index.
            final String rank = ranks[i];
            contentView.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftCallback != null) {
                        leftCallback.onSuccess(rank);
                    }
                    // Closing here also runs the dismiss listener, which restores the window's
                    // alpha.
                    dismiss();
                }
            });
        }
        tv_s = (TextView) contentView.findViewById(R.id.edu_v_remarks_s);
        tv_d = (TextView) contentView.findViewById(R.id.edu_v_remarks_d);
        // The middle buttons (A, B, C) are only shown or hidden; S and D keep their scores but
        // change their labels.
        middle = new View[]{contentView.findViewById(R.id.edu_v_remarks_a), contentView.findViewById(R.id.edu_v_remarks_b), contentView.findViewById(R.id.edu_v_remarks_c)};

        popWind = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With a background set and outside touches allowed, a touch outside the pop-up closes it,
        // and the dismiss listener still restores the alpha.
        popWind.setBackgroundDrawable(new ColorDrawable());
        popWind.setOutsideTouchable(true);
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // lp is the same attributes object that showAtLocation changed, so only its alpha
                // moves between 0.7 and 1.
                lp.alpha = 1f;
                act.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 多档(S/A/B/C/D)或单档(正确/错误)
     */
    public void setMultiple(boolean multiple) {
        for (View v : middle) {
            // In single mode the three middle buttons are GONE, so they take no space and only the
            // outer two show.
            v.setVisibility(multiple ? View.VISIBLE : View.GONE);
        }
        // Switching back to multiple mode puts the S and D labels back, so the mode can be changed
        // both ways.
        tv_s.setText(multiple ? "S" : "正确");
        tv_d.setText(multiple ? "D" : "错误");
    }

    public void setTarget(HWQuestionAnswers target) {
        this.target = target;
    }

    public HWQuestionAnswers getTarget() {
        return target;
    }

    public void setLeftCallback(TextCallBackListener leftCallback) {
        this.leftCallback = leftCallback;
    }

    public void showAtLocation(View v) {
        // A finishing activity is skipped, so its window is neither dimmed nor given a pop-up.
        if (!act.isFinishing()) {
            lp.alpha = 0.7f;
            act.getWindow().setAttributes(lp);
            popWind.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    private void dismiss() {
        popWind.dismiss();
    }
}
