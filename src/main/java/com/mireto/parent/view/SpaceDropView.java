/*
 * Shows a single-choice dropdown list of CheckEntity items in a popup below an anchor view.
 * Tapping an item clears every check flag, marks the tapped item, tells the PopCallBackListener,
 * refreshes SpaceDropChildAdapter and closes the popup 500 ms later. The class keeps its own list
 * of the entries the caller passes in, but the entries are the same objects, so the check flags
 * the caller sees change too. Its width defaults to three quarters of the screen less 30 dp, and
 * the setters replace that width.
 */
package com.mireto.parent.view;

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
import com.mireto.parent.adapter.SpaceDropChildAdapter;
import com.mireto.teacher.callback.PopCallBackListener;
import com.mireto.teacher.entity.CheckEntity;

import java.util.ArrayList;
import java.util.List;

//顶部下拉菜单
public class SpaceDropView {
    private Activity act;
    private Context mContext;
    private PopupWindow popWind;
    private WindowManager.LayoutParams lp;
    private LayoutInflater inflater;
    private View contentView;

    private ListView listview;
    /**
     * Filled from the caller's list by addAll, so the list is separate but the entities are
     * shared.
     */
    private List<CheckEntity> datas;
    private SpaceDropChildAdapter adapter;
    private PopCallBackListener callback;

    private int screenWidth;
    private int pressColor;

    public SpaceDropView(Activity act, List<CheckEntity> list, int color) {
        datas = new ArrayList<>();
        this.act = act;
        mContext = act.getApplicationContext();
        datas.clear();
        datas.addAll(list);
        lp = act.getWindow().getAttributes();
        inflater = LayoutInflater.from(act);
        contentView = inflater.inflate(R.layout.edu_v_space_drop, null);
        screenWidth = act.getResources().getDisplayMetrics().widthPixels;
        pressColor = color;
        initViews();
        initPopWindow();
    }

    private void initViews() {
        listview = (ListView) contentView.findViewById(R.id.edu_v_dropdown_list);
        adapter = new SpaceDropChildAdapter(mContext, datas, pressColor);
        listview.setAdapter(adapter);
        adapter.setDatas(datas);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Keeps the single-selection rule: every flag is cleared first, so exactly one
                // entry ends up checked.
                for (CheckEntity ce : datas) {
                    ce.setCheck(false);
                }
                datas.get(position).setCheck(true);
                // The callback gets the tapped entity before the adapter is refreshed; with no
                // callback set, only the selection changes.
                if (callback != null) callback.onSuccess(datas.get(position));
                adapter.setDatas(datas);
                // The popup is closed 500 ms after the adapter refresh, so the new check state is
                // drawn before it disappears.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dismiss();
                    }
                }, 500);
            }
        });

    }

    private void initPopWindow() {
        // 创建PopupWindow对象，指定宽度和高度
        popWind = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With a 1080 px screen and a density of 3, 30 dp is 90 px, so the width is (1080 - 90) *
        // 3 / 4 = 742 after integer division.
        int width = (screenWidth - DensityUtil.dip2px(mContext, 15 * 2)) * 3 / 4;
        popWind.setWidth(width);
        // 设置背景颜色
        popWind.setBackgroundDrawable(new ColorDrawable());
        // 设置点击外部可以消失
        popWind.setOutsideTouchable(true);

        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                lp.alpha = 1.0f;
                act.getWindow().setAttributes(lp);
            }
        });
    }

    public void setDatas(List<CheckEntity> l) {
        datas.clear();
        datas.addAll(l);
        adapter.setDatas(datas);
    }

    public void setWidth(int size) {
        // The size is in dp and 6 dp (3 on each side) are added before conversion, so 100 gives
        // the pixel value of 106 dp.
        int width = DensityUtil.dip2px(mContext, size + 3 * 2);
        popWind.setWidth(width);
    }

    public void setWidthPx(int width) {
        // Unlike setWidth, the width is already in pixels, so only the 6 dp extra is converted and
        // added.
        int w = DensityUtil.dip2px(mContext,3*2)+width;
        popWind.setWidth(w);
    }

    /**
     * 在控件下方显示
     *
     * @param v
     */
    public void showAsDropDown(View v) {
        if (!act.isFinishing()) {
            // Moves the popup 3 dp to the left, the same 3 dp per side that the width setters add.
            popWind.showAsDropDown(v, -DensityUtil.dip2px(mContext, 3), 0);
        }
    }

    public void showAsDropRight(View v) {
        if (!act.isFinishing()) {
            // The showAsDropDown overload that takes a gravity exists only from API 19, so older
            // devices fall back to the plain drop-down.
            if (Build.VERSION.SDK_INT >= 19) {
                popWind.showAsDropDown(v, 0, 0, Gravity.RIGHT);
            } else {
                popWind.showAsDropDown(v);
            }
        }
    }

    public void dismiss() {
        // This class never dims the window, so setting the alpha here only resets whatever value
        // another popup left behind.
        lp.alpha = 1.0f;
        act.getWindow().setAttributes(lp);
        popWind.dismiss();
    }

    public boolean isShowing() {
        return popWind.isShowing();
    }

    public SpaceDropChildAdapter getAdapter() {
        return adapter;
    }

    public void setCallback(PopCallBackListener callback) {
        this.callback = callback;
    }
}
