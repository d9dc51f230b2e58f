/*
 * Shows a bottom popup with a grid of question numbers, drawing checked entries in the primary
 * colour, and hands the tapped entry to a PopCallBackListener before closing. Showing the popup
 * dims the host window to 0.7 alpha, and the dismiss listener restores it to 1 on any close.
 * Entries are copied into an internal list, so setDatas is the way to change what the grid shows.
 */
package com.mireto.student.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.callback.PopCallBackListener;
import com.mireto.teacher.entity.CheckEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 题号面板：从底部弹出的题号网格，已答的题号高亮，点一个题号回调它并关闭
 */
public class PullOnPop {
    private Activity act;
    private Context mContext;
    private View contentView;
    private PopupWindow popWind;
    /**
     * The host window's own attribute object; setting alpha on it and calling setAttributes dims
     * or restores the whole activity.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Read once in the constructor, so setHeight always works from the height at that moment.
     */
    private int screenHeight;
    private List<CheckEntity> datas = new ArrayList<>();
    private BaseAdapter adapter;
    private PopCallBackListener callback;

    public PullOnPop(Activity act, List<CheckEntity> datas) {
        this.act = act;
        mContext = act.getApplicationContext();
        // Copies the caller's entries, so later changes to the caller's list do not reach the
        // grid.
        this.datas.addAll(datas);
        lp = act.getWindow().getAttributes();
        // Inflated without a parent because the PopupWindow provides its own container.
        contentView = LayoutInflater.from(act).inflate(R.layout.edu_v_pull_on_pop, null);
        screenHeight = act.getResources().getDisplayMetrics().heightPixels;
        initViews();
        popWind = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that outside touches and the back key dismiss the window
        // together with setOutsideTouchable.
        popWind.setBackgroundDrawable(new ColorDrawable());
        popWind.setOutsideTouchable(true);
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the popup closes, including outside taps and the back key, so the
                // dim never outlasts the popup.
                lp.alpha = 1f;
                PullOnPop.this.act.getWindow().setAttributes(lp);
            }
        });
    }

    private void initViews() {
        GridView grid = (GridView) contentView.findViewById(R.id.edu_v_pull_grid);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public Object getItem(int i) {
                return datas.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                // Cells are recycled, so both branches below set both colours and a reused cell
                // never keeps the previous entry's highlight.
                TextView tv = (TextView) convertView;
                if (tv == null) {
                    tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.edu_i_pull_num, parent, false);
                }
                CheckEntity entity = datas.get(i);
                tv.setText(entity.getName());
                // 已答的题号用主题色底白字
                if (entity.isCheck()) {
                    tv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                    tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                } else {
                    tv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    tv.setTextColor(ContextCompat.getColor(mContext, R.color.fontBlack));
                }
                return tv;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback is optional; without one a tap only closes the grid.
                if (callback != null) {
                    callback.onSuccess(datas.get(position));
                }
                popWind.dismiss();
            }
        });
    }

    public void setDatas(List<CheckEntity> list) {
        datas.clear();
        datas.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * 按屏幕高度的比例设置高度
     */
    public void setHeight(double percent) {
        // E.g. a 1920 px screen with percent 0.6 gives 1152 px; the cast drops any fraction.
        popWind.setHeight((int) (screenHeight * percent));
    }

    public void showAtLocation(View v) {
        lp.alpha = 0.7f;
        act.getWindow().setAttributes(lp);
        // Anchored to the bottom of the window holding v, full width, with wrapped height unless
        // setHeight was called first.
        popWind.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    public void setCallback(PopCallBackListener callback) {
        this.callback = callback;
    }
}
