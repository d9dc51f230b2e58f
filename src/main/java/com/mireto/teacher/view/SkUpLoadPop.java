/*
 * Shows a two-choice popup in which tapping either text view runs its own callback and then closes
 * the popup. Each show method dims the activity window by writing alpha 0.7 into the shared lp.
 * Both dismiss() and the window's dismiss listener write alpha 1 back. The three show methods
 * differ only in their offsets, and all of them anchor below the view through showAsDropDown.
 */
package com.mireto.teacher.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.DensityUtil;
import com.mireto.teacher.callback.PopCallBack;

public class SkUpLoadPop {
    private Context mContext;
    private Activity act;
    private View contentView;
    private PopupWindow popWind;
    private LayoutInflater inflater;

    /**
     * This is the activity window's attributes object, fetched once in the constructor; it is
     * changed and written back with setAttributes to dim and undim the screen.
     */
    private WindowManager.LayoutParams lp;
    private TextView tv_me;
    private TextView tv_school;
    /**
     * Runs when the school text view is tapped; callBack2 runs when the me text view is tapped. If
     * either is null, the tap only closes the popup.
     */
    private PopCallBack callBack1;
    private PopCallBack callBack2;
    private LinearLayout container;


    private int screenWidth;
    private int screenHeight;

    public SkUpLoadPop(Activity act) {
        this.act = act;
        mContext = act.getApplicationContext();
        lp = act.getWindow().getAttributes();
        inflater = LayoutInflater.from(act);
        contentView = inflater.inflate(R.layout.edu_v_sk_upload_pop, null);
        screenWidth = act.getResources().getDisplayMetrics().widthPixels;
        screenHeight = act.getResources().getDisplayMetrics().heightPixels;
        initViews();
        initPopWindow();
    }

    private void initViews() {
        container = (LinearLayout) contentView.findViewById(R.id.edu_v_qq_container);
        tv_school = (TextView) contentView.findViewById(R.id.edu_v_upload_school);
        tv_me = (TextView) contentView.findViewById(R.id.edu_v_upload_me);
        tv_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it still sees the popup showing and the
                // window dimmed.
                if (callBack1 != null)
                    callBack1.onSuccess();
                dismiss();
            }
        });
        tv_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack2 != null)
                    callBack2.onSuccess();
                dismiss();
            }
        });
    }

    private void initPopWindow() {
        popWind = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popWind.setBackgroundDrawable(new ColorDrawable());
        popWind.setOutsideTouchable(true);
        // Restoring alpha here covers closes that bypass dismiss(), such as an outside touch, so
        // the activity is never left dimmed.
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1;
                act.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 根据屏幕比例设置pop宽度
     *
     * @param ratio
     */
    public void setWidth(double ratio) {
        // The cast truncates: a screenWidth of 720 with ratio 0.45 gives 324 px.
        int width = (int) (screenWidth * ratio);
        popWind.setWidth(width);
    }

    /**
     * Sets an absolute width in pixels, replacing any width set earlier by setWidth.
     */
    public void setWidthPx(int px) {
        popWind.setWidth(px);
    }

    /**
     * 向下显示
     *
     * @param v
     */
    public void showAsDropDown(View v) {
        // The show is skipped on a finishing activity, so the window is neither dimmed nor shown
        // there.
        if (!act.isFinishing()) {
            lp.alpha = 0.7f;
            act.getWindow().setAttributes(lp);
            // Pulls the popup up by the converted value of 10 so it overlaps the anchor's bottom
            // edge slightly.
            popWind.showAsDropDown(v, 0, -DensityUtil.dip2px(mContext, 10));
        }
    }

    /**
     * 向上显示
     *
     * @param v
     */
    public void showAsDropUp(View v) {
        if (!act.isFinishing()) {
            lp.alpha = 0.7f;
            act.getWindow().setAttributes(lp);
            // Same drop-down call as above but shifted right by 12 and up by 145 (converted),
            // which lifts the popup above the anchor's lower edge.
            popWind.showAsDropDown(v, DensityUtil.dip2px(mContext, 12), -DensityUtil.dip2px(mContext, 145));
        }
    }

    public void showAtLocation(View v) {
        if (!act.isFinishing()) {
            lp.alpha = 0.7f;
            act.getWindow().setAttributes(lp);
            // Despite its name, this method also anchors below v, shifted right by 30 with no
            // vertical change.
            popWind.showAsDropDown(v, DensityUtil.dip2px(mContext, 30), 0);
        }
    }

    public void dismiss() {
        // Alpha is restored even when the popup is not showing, so calling this method is harmless
        // when nothing is dimmed.
        lp.alpha = 1;
        act.getWindow().setAttributes(lp);
        popWind.dismiss();
    }

    public boolean isShowing() {
        return popWind.isShowing();
    }

    public void setCallBack1(PopCallBack callBack1) {
        this.callBack1 = callBack1;
    }

    public void setCallBack2(PopCallBack callBack2) {
        this.callBack2 = callBack2;
    }
}
