/*
 * Shows a single-choice list of CheckEntity items in a PopupWindow and dims the activity while it
 * is open. The constructor copies the items, inflates edu_v_dropdown_pop and sizes the popup to
 * 40% of screen width and 70% of screen height. Callers may resize, restyle or reposition it
 * through the setters and show methods. Picking a row makes it the only checked item, reports it
 * to the callback and closes the popup 500 ms later. The confirm text appears once setCodeCallBack
 * is called, and tapping it closes the popup at once.
 */
package com.mireto.teacher.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.DensityUtil;
import com.mireto.teacher.adapter.DropdownPopAdapter;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.PopCallBackListener;
import com.mireto.teacher.entity.CheckEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * DropDown; 下拉
 * </p>
 */

public class DropDownPop {
    private Activity act;
    private Context mContext;
    private LayoutInflater inflater;
    private View contentView;
    private WindowManager.LayoutParams lp;
    private PopupWindow popWind;
    private int screenWidth;
    private int screenHeight;
    private ListView listview;
    private DropdownPopAdapter adapter;
    /**
     * Private copy of the items; the adapter shares this same list, so refilling it changes what
     * the rows show.
     */
    private List<CheckEntity> datas = new ArrayList<>();
    private PopCallBackListener callback;
    private TextView tv_code;
    private PopCallBack codeCallBack;

    public DropDownPop(Activity act, List<CheckEntity> datas) {
        this.act = act;
        mContext = act.getApplicationContext();
        this.datas.clear();
        this.datas.addAll(datas);
        lp = act.getWindow().getAttributes();
        inflater = LayoutInflater.from(act);
        contentView = inflater.inflate(R.layout.edu_v_dropdown_pop, null);
        screenWidth = act.getResources().getDisplayMetrics().widthPixels;
        // Screen size in pixels at construction; it is the base for the default size and for the
        // upward shift in showAsDropDownForLast.
        screenHeight = act.getResources().getDisplayMetrics().heightPixels;

        initViews();
        initPopWindow();
    }

    private void initViews() {
        listview = (ListView) contentView.findViewById(R.id.edu_v_dropdown_list);
        adapter = new DropdownPopAdapter(mContext, datas);
        listview.setAdapter(adapter);
        tv_code = (TextView) contentView.findViewById(R.id.edu_f_tv_submit);
        adapter.setDatas(datas);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag first leaves only the tapped item checked, and that state
                // goes to both the callback and the adapter.
                for (CheckEntity enity : datas) {
                    enity.setCheck(false);
                }

                datas.get(position).setCheck(true);
                if (null != callback) {
                    callback.onSuccess(datas.get(position));
                }

                adapter.setDatas(datas);

                // The delay keeps the refreshed selection visible for 500 ms before the popup
                // closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 500);
            }
        });
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm callback runs first; the popup then closes without changing any
                // row's check state.
                if (null != codeCallBack) {
                    codeCallBack.onSuccess();
                }
                dismiss();
            }
        });
    }

    private void initPopWindow() {
        popWind = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The FILL_PARENT width from the constructor is replaced here: a 1080 x 1920 screen gives
        // 432 x 1344 px.
        int width = (int) (screenWidth * 0.4);
        int height = (int) (screenHeight * 0.7);

        popWind.setWidth(width);
        popWind.setHeight(height);
        popWind.setBackgroundDrawable(new ColorDrawable());
        popWind.setOutsideTouchable(true);

        // Covers closes that do not go through dismiss(), such as a touch outside, so the window
        // alpha still returns to 1.
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                act.getWindow().setAttributes(lp);
            }
        });
    }

    public void setDatas(List<CheckEntity> list) {
        datas.clear();
        datas.addAll(list);
        adapter.setDatas(datas);
    }

    /**
     * 设置条目的宽高
     */
    public void setItemWH (int w,int h) {
        // Popup width and item width both take w, then the rows redraw; h sizes only the rows, not
        // the popup.
        popWind.setWidth(w);
        adapter.setWidthTv(w);
        adapter.setHeightTv(h);
        adapter.notifyDataSetChanged();
    }

    public void setPressColor (int pressColor) {
        adapter.setPressColor(pressColor);
    }

    /**
     * 设置宽度
     *
     * @param ratio 百分比
     */
    public void setWidth(double ratio) {
        int width = (int) (screenWidth * ratio);
        popWind.setWidth(width);
    }

    public void setWidthPx(int px) {
        popWind.setWidth(px);
    }

    public void setHeightPx(int px) {
        popWind.setHeight(px);
    }

    /**
     * 设置确认
     */
    public void setCodeCallBack(PopCallBack codeCallBack) {
        // Setting any callback, even null, makes the confirm text visible; with null, its click
        // only closes the popup.
        if (null != tv_code) {
            tv_code.setVisibility(View.VISIBLE);
        }
        this.codeCallBack = codeCallBack;
    }

    public void showAsDropDown(View v) {
        if (!act.isFinishing()) {
            lp.alpha = 0.7f;
            act.getWindow().setAttributes(lp);
            popWind.showAsDropDown(v);
        }
    }

    /**
     * 下方空间不足时向上偏移显示
     */
    public void showAsDropDownForLast(View v, int height2) {
        if (!act.isFinishing()) {
            lp.alpha = 0.7f;
            act.getWindow().setAttributes(lp);
            // Space below the anchor is the screen height minus the anchor's top y and its height.
            // For example, on a 1920 px screen an anchor at y 1500 and 100 px tall leaves 320 px,
            // so height2 500 gives yoff 320 - 500 = -180. If height2 fits, the popup drops
            // straight down.
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int vheight = v.getHeight();
            int offset = screenHeight - location[1] - vheight;
            if (height2 > offset) {
                popWind.showAsDropDown(v, 0, offset - height2);
            } else {
                popWind.showAsDropDown(v);
            }
        }
    }

    public void showAtLocation(View v) {
        if (!act.isFinishing()) {
            lp.alpha = 0.7f;
            act.getWindow().setAttributes(lp);
            // Drops below v, shifted right by 30 passed through DensityUtil.dip2px.
            popWind.showAsDropDown(v, DensityUtil.dip2px(mContext, 30), 0);
        }
    }

    public void showAtLocationRight(View v) {
        if (!act.isFinishing()) {
            lp.alpha = 0.7f;
            act.getWindow().setAttributes(lp);
            // Drops below v, shifted left by 10 through dip2px and down by 10 raw pixels.
            popWind.showAsDropDown(v, -DensityUtil.dip2px(mContext, 10), 10);
        }
    }

    public void showAtLoaction(View v) {
        if (!act.isFinishing()) {
            lp.alpha = 0.7f;
            act.getWindow().setAttributes(lp);
            popWind.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    public void dismiss() {
        lp.alpha = 1f;
        act.getWindow().setAttributes(lp);
        popWind.dismiss();
    }

    public boolean isShowing() {
        return popWind.isShowing();
    }

    public DropdownPopAdapter getAdapter() {
        return adapter;
    }

    public void setCallback(PopCallBackListener callback) {
        this.callback = callback;
    }
}
