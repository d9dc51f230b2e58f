/*
 * Builds a two-button popup from the edu_v_pic_pop layout; the top and bottom buttons each call
 * their own PopCallBack and then close the popup. The constructor wires the views and creates a
 * window fixed at 70% of the screen width. setTop, setBottom and setWidth can adjust it before
 * showAtLocation centers it or showAsDropDown hangs it from an anchor. The activity window is
 * dimmed to alpha 0.7 while the popup shows, and dismiss() or the dismiss listener brings it back
 * to 1.
 */
package com.mireto.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.callback.PopCallBack;

public class PicPopuwindow {
    private Context mContext;
    private PopupWindow popWind;
    private LayoutInflater inflater;
    private View contentView;
    private TextView tv_top, tv_bottom;
    private int screenWidth;// 屏幕宽度
    private WindowManager.LayoutParams lp;
    private Activity act;
    private PopCallBack callback, callback2;

    public PicPopuwindow(Activity act) {
        this.act = act;
        mContext = act.getApplicationContext();
        lp = act.getWindow().getAttributes();
        inflater = LayoutInflater.from(act);
        contentView = inflater.inflate(R.layout.edu_v_pic_pop, null);
        screenWidth = act.getResources().getDisplayMetrics().widthPixels;
        initViews();
        initPopWindow();
    }

    private void initViews() {
        tv_top = (TextView) contentView.findViewById(R.id.edu_v_pic_pop_sure);
        tv_bottom = (TextView) contentView.findViewById(R.id.edu_v_pic_pop_cancle);
        // setCallback must be called before the top button can be tapped, since the callback is
        // invoked without a null check; callback2 is used the same way by the bottom button.
        tv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onSuccess();
                dismiss();
            }
        });
        tv_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback2.onSuccess();
                dismiss();
            }
        });

    }

    private void initPopWindow() {
        popWind = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // This replaces the MATCH_PARENT width passed above: a 1080-px screen gives a 756-px
        // popup.
        int width = (int) (screenWidth * 0.7);
        popWind.setWidth(width);
        popWind.setBackgroundDrawable(new ColorDrawable());
        popWind.setOutsideTouchable(true);
        // Covers closing by an outside touch or back press, which skips dismiss().
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                act.getWindow().setAttributes(lp);
            }
        });
    }

    public void setTop(String sure) {
        if (null != tv_top) {
            tv_top.setText(sure);
        }
    }

    public void setBottom(String cancle) {
        if (null != tv_bottom) {
            tv_bottom.setText(cancle);
        }
    }

    /**
     * The width is truncated to whole pixels: 0.75 on a 1000-px screen gives 750.
     */
    public void setWidth(double rate) {
        int width = (int) (screenWidth * rate);
        popWind.setWidth(width);
    }

    public void showAsDropDown(View v) {
        // A finishing activity gets no popup and no dimming.
        if (act.isFinishing()) {
            return;
        }
        lp.alpha = 0.7f;
        act.getWindow().setAttributes(lp);
        popWind.showAsDropDown(v);
    }

    public void showAtLocation(View v) {
        if (act.isFinishing()) {
            return;
        }
        lp.alpha = 0.7f;
        act.getWindow().setAttributes(lp);
        popWind.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        lp.alpha = 1f;
        act.getWindow().setAttributes(lp);
        popWind.dismiss();
    }

    public boolean isShowing() {
        return popWind.isShowing();
    }

    public void setCallback(PopCallBack callback) {
        this.callback = callback;
    }

    public void setCallback2(PopCallBack callback2) {
        this.callback2 = callback2;
    }
}
