/*
 * Shows a single-choice list of CheckEntity items in a PopupWindow below an anchor view, with row
 * styling set by a press color given at construction. The constructor copies the items, inflates
 * edu_v_dropdown_pop and sets the width to three quarters of the screen width less a margin of 30
 * converted through DensityUtil. A row tap leaves only that item checked, reports it to the
 * callback and closes the popup after 500 ms. Neither show method dims the activity, yet dismiss
 * and the dismiss listener still write alpha 1 to the shared window attributes lp.
 */
package com.mireto.teacher.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mireto.R;
import com.mireto.common.utils.DensityUtil;
import com.mireto.teacher.adapter.DropdownViewAdapter;
import com.mireto.teacher.callback.PopCallBackListener;
import com.mireto.teacher.entity.CheckEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * DropDown; 下拉
 * </p>
 */

public class DropDownView {
    private Activity act;
    private Context mContext;
    private LayoutInflater inflater;
    private View contentView;
    private WindowManager.LayoutParams lp;
    private PopupWindow popWind;
    private int screenWidth;
    /**
     * Read only when initViews builds the adapter.
     */
    private int pressColor;
    private ListView listview;
    private DropdownViewAdapter adapter;
    private List<CheckEntity> datas = new ArrayList<>();
    private PopCallBackListener callback;

    public DropDownView(Activity act, List<CheckEntity> datas, int pressColor) {
        this.act = act;
        mContext = act.getApplicationContext();
        this.datas.clear();
        // The adapter shares this copy, so later edits to the caller's list are not seen until
        // setDatas.
        this.datas.addAll(datas);
        lp = act.getWindow().getAttributes();
        inflater = LayoutInflater.from(act);
        contentView = inflater.inflate(R.layout.edu_v_dropdown_pop, null);
        screenWidth = act.getResources().getDisplayMetrics().widthPixels;
        this.pressColor = pressColor;

        initViews();
        initPopWindow();
    }

    private void initViews() {
        listview = (ListView) contentView.findViewById(R.id.edu_v_dropdown_list);
        adapter = new DropdownViewAdapter(mContext, datas, pressColor);
        listview.setAdapter(adapter);
        adapter.setDatas(datas);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag first leaves only the tapped item checked.
                for (CheckEntity enity : datas) {
                    enity.setCheck(false);
                }

                datas.get(position).setCheck(true);
                if (null != callback) {
                    callback.onSuccess(datas.get(position));
                }

                adapter.setDatas(datas);

                // The popup stays open 500 ms so the refreshed selection can be seen before it
                // closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 500);
            }
        });
    }

    private void initPopWindow() {
        popWind = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // For example, on a 1080 px screen where the margin converts to 90 px, (1080 - 90) * 0.75
        // = 742.5, which truncates to 742.
        int width = (int) ((screenWidth - DensityUtil.dip2px(mContext, 30)) * 0.75);
        popWind.setWidth(width);
        popWind.setBackgroundDrawable(new ColorDrawable());
        popWind.setOutsideTouchable(true);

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
     * 设置宽度
     *
     * @param dpValue 数值
     */
    public void setWidth(int dpValue) {
        // dpValue goes through DensityUtil.dip2px before it is used as the popup width in pixels.
        int width = DensityUtil.dip2px(mContext, dpValue);
        popWind.setWidth(width);
    }

    public void showAsDropDown(View v) {
        if (!act.isFinishing()) {
            popWind.showAsDropDown(v);
        }
    }

    public void showAsDropRight(View v) {
        if (!act.isFinishing()) {
            // The gravity overload of showAsDropDown needs API 19 (KITKAT); older systems fall
            // back to a plain drop-down aligned to the anchor's left edge.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                popWind.showAsDropDown(v, 0, 0, Gravity.RIGHT);
            } else {
                popWind.showAsDropDown(v);
            }
        }
    }

    public void dismiss() {
        // Writes full brightness even though the show methods here never lower it.
        lp.alpha = 1f;
        act.getWindow().setAttributes(lp);
        popWind.dismiss();
    }

    public boolean isShowing() {
        return popWind.isShowing();
    }

    public DropdownViewAdapter getAdapter() {
        return adapter;
    }

    public void setCallback(PopCallBackListener callback) {
        this.callback = callback;
    }
}
