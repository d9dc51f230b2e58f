/*
 * Drop-down list popup that dims the activity window while it is open. setDatas adds one clickable
 * row per CheckEntity, and a tapped row closes the popup and hands that entity to the
 * PopCallBackListener. The shared lp is the activity window's layout attributes: each show method
 * sets its alpha to 0.7, and both dismiss and the dismiss listener set it back to 1.
 * showAsDropDownForLast places the list above or below the anchor depending on the screen space
 * left under it.
 */
package com.mireto.teacher.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.DensityUtil;
import com.mireto.student.view.ClickableMovementMethod;
import com.mireto.teacher.callback.PopCallBackListener;
import com.mireto.teacher.entity.CheckEntity;

import java.util.List;

/**
 * 下拉弹窗选择
 */

public class QQPop {


    private Activity act;
    private Context mContext;
    private int screenWidth;
    /**
     * Used by showAsDropDownForLast to measure the space under the anchor.
     */
    private int screenHeight;
    private PopupWindow popWind;
    /**
     * Read once in the constructor and reused for every alpha change to the activity window.
     */
    private WindowManager.LayoutParams lp;
    private LayoutInflater inflater;
    private View contentView;//pop's view
    private PopCallBackListener callback;
    private LinearLayout container;

    public QQPop(Activity act) {
        //为了在下面方法中调用
        this.act = act;
        mContext = act.getApplicationContext();
        lp = act.getWindow().getAttributes();
        inflater = LayoutInflater.from(act);
        //popwindow view
        contentView = inflater.inflate(R.layout.edu_v_qq_pop, null);
        screenWidth = act.getResources().getDisplayMetrics().widthPixels;
        screenHeight = act.getResources().getDisplayMetrics().heightPixels;
        initViews();
        initPopWindow();
    }

    private void initViews() {
        container = (LinearLayout) contentView.findViewById(R.id.edu_v_qq_container);
    }

    private void initPopWindow() {

        // The default width is 100 dp; setWidth and setWidthPx override it.
        popWind = new PopupWindow(contentView, DensityUtil.dip2px(mContext, 100), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWind.setBackgroundDrawable(new ColorDrawable());
        popWind.setOutsideTouchable(true);

        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复背景亮度
                lp.alpha = 1f;
                act.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 设置内容
     *
     * @param list
     */
    public void setDatas(List<CheckEntity> list) {
        // Rows are appended and earlier rows stay, so calling this twice lists the entries twice.
        for (final CheckEntity entity : list) {
            //动态生成 TextView
            TextView textView = new TextView(mContext);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 36)));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(mContext, 14));
            textView.setGravity(Gravity.CENTER);
            textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.tranpant_bg_selector));
            textView.setTextColor(Color.BLACK);
            textView.setMovementMethod(ClickableMovementMethod.getInstance()); // 可点击
            textView.setText(entity.getName());
            textView.setLineSpacing(10.0F, 1.0F); // 设置行间距
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes first, then passes the tapped entity to the callback if one is set.
                    dismiss();
                    if (callback != null)
                        callback.onSuccess(entity);
                }
            });

            container.addView(textView);
        }
    }

    /**
     * set width of pop(按照参数给定窗口所占整体窗口的比例计算宽度)
     */
    public void setWidth(double ratio) {
        int width = (int) (screenWidth * ratio);
        popWind.setWidth(width);
    }

    public void setWidthPx(int px) {
        popWind.setWidth(px);
    }

    /**
     * show the popwindow below the given view, or above it when the space below is too small
     */
    public void showAsDropDownForLast(View v, int pxHeight) {
        if (!act.isFinishing()) {
            // 设置背景颜色变暗

            lp.alpha = .7f;
            act.getWindow().setAttributes(lp);
            //获取空间需要的位置信息
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int vHeight = v.getHeight();
            // Example: screenHeight 1920 and an anchor whose top is at 1600 and 100 high leave 220
            // pixels below. A pxHeight of 300 exceeds that, so the popup goes above at y = 1600 -
            // 100 - 300 = 1200; otherwise it goes below at 1600 + 100 + 20 = 1720.
            int h = screenHeight - (location[1] + vHeight);// 空余高
            if (pxHeight > h) {
                // Each side gets its own background drawable, swapped in before showing.
                container.setBackground((ContextCompat.getDrawable(mContext, R.drawable.icon_white_6)));
                popWind.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - vHeight - pxHeight); //在父view的位置偏移量
            } else {
                container.setBackground((ContextCompat.getDrawable(mContext, R.drawable.icon_white_9)));
                popWind.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] + vHeight + 20); //在父view的位置偏移量
            }
        }
    }

    public void showAsDropDown(View v) {
        if (!act.isFinishing()) {
            // 设置背景颜色变暗

            lp.alpha = .7f;
            act.getWindow().setAttributes(lp);
            // Pulled up 10 dp so the list overlaps the anchor's bottom edge.
            popWind.showAsDropDown(v, 0, -DensityUtil.dip2px(mContext, 10));
        }
    }

    public void showAtLocation(View v) {
        if (!act.isFinishing()) {
            //设置背景颜色变暗
            lp.alpha = .7f;
            act.getWindow().setAttributes(lp);
            // Despite its name, this also drops the list down below the anchor, shifted 30 dp to
            // the right.
            popWind.showAsDropDown(v, DensityUtil.dip2px(mContext, 30), 0); //在父view的位置偏移量
        }
    }

    public void dismiss() {
        //恢复背景亮度
        lp.alpha = 1f;
        act.getWindow().setAttributes(lp);
        popWind.dismiss();
    }

    public boolean isShowing() {
        return popWind.isShowing();
    }

    public void setCallback(PopCallBackListener callback) {
        this.callback = callback;
    }
}
