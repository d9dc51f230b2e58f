/*
 * Holds a non-focusable popup whose single button starts the question activity with the current id
 * and name; callers set those values, then show or dismiss the popup.
 */
package com.mireto.parent.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mireto.R;
import com.mireto.common.utils.DensityUtil;
import com.mireto.parent.activity.AskQueActivity;

/**
 * 问答页右下角浮动的"我要提问"，点击进入 AskQueActivity (publicId, publicName)
 */
public class AnswerPop {
    private Activity act;
    private PopupWindow popWind;
    private String publicId;
    private String publicName;

    public AnswerPop(Activity act) {
        this.act = act;
        View contentView = LayoutInflater.from(act).inflate(R.layout.edu_v_answer_pop, null);
        contentView.findViewById(R.id.edu_v_answer_ask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // publicId and publicName are read at click time, so values set after construction
                // still reach the started activity.
                Intent intent = new Intent(AnswerPop.this.act, AskQueActivity.class);
                intent.putExtra("publicId", publicId);
                intent.putExtra("publicName", publicName);
                AnswerPop.this.act.startActivity(intent);
            }
        });
        //不抢焦点，列表仍可滑动
        popWind = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public void setPublicName(String publicName) {
        this.publicName = publicName;
    }

    public void showAtLocation(View v) {
        // Showing is skipped while the activity is finishing or the popup is already up. The popup
        // is anchored to the bottom end corner of v's window, 20 dp in from the side and 60 dp up
        // from the bottom.
        if (!act.isFinishing() && !popWind.isShowing()) {
            popWind.showAtLocation(v, Gravity.BOTTOM | Gravity.END, DensityUtil.dip2px(act, 20), DensityUtil.dip2px(act, 60));
        }
    }

    public void dismiss() {
        popWind.dismiss();
    }
}
