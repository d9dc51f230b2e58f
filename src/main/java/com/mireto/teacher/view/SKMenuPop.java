/*
 * Wraps a focusable, wrap-content PopupWindow that holds a horizontal RecyclerView menu backed by
 * ShouMenuAdapter. The constructor inflates the layout, wires the list and adapter in initViews,
 * then builds the window, so the adapter exists before setDatas can be called. setDatas refills
 * the list the adapter was created with. Showing reveals an optional hint view, and every way of
 * closing hides it again: the adapter's callback, dismiss(), or the window's own dismiss listener.
 */
package com.mireto.teacher.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mireto.R;
import com.mireto.common.utils.DensityUtil;
import com.mireto.teacher.adapter.ShouMenuAdapter;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.entity.CheckEntity;

import java.util.ArrayList;
import java.util.List;

public class SKMenuPop {
    private Context mContext;
    private Activity act;
    private View contentView;
    private PopupWindow popWind;
    private LayoutInflater inflater;
    private View hintView;

    private WindowManager.LayoutParams lp;
    private RecyclerView rv_menu;

    private int screenWidth;
    /**
     * This is the same list instance given to the adapter in initViews; setDatas changes it in
     * place and never replaces it.
     */
    private List<CheckEntity> datas = new ArrayList<>();
    private ShouMenuAdapter adapter;

    public SKMenuPop(Activity act) {
        this.act = act;
        mContext = act.getApplicationContext();
        lp = act.getWindow().getAttributes();
        inflater = LayoutInflater.from(act);
        // Inflated with a null parent, so the popup's size comes from the PopupWindow constructor
        // and setWidth, not from the layout's root params.
        contentView = inflater.inflate(R.layout.edu_v_sk_menu, null);
        screenWidth = act.getResources().getDisplayMetrics().widthPixels;
        initViews();
        initPopWindow();
    }

    private void initViews() {
        rv_menu = (RecyclerView) contentView.findViewById(R.id.edu_act_rv_menu);
        LinearLayoutManager ms = new LinearLayoutManager(mContext);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_menu.setLayoutManager(ms);
        adapter = new ShouMenuAdapter(act, datas);
        rv_menu.setAdapter(adapter);
        // Whenever the adapter reports success through PopCallBack, the whole popup closes.
        adapter.setPopCallBack(new PopCallBack() {
            @Override
            public void onSuccess() {
                SKMenuPop.this.dismiss();
            }
        });
    }

    public void setDatas(List<CheckEntity> data) {
        // Clears and then copies, so duplicates are kept and the order matches the argument; a
        // null argument fails at addAll.
        datas.clear();
        datas.addAll(data);
        adapter.setDatas(datas);

    }

    private void initPopWindow() {
        popWind = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that the outside-touch and back-key dismissal enabled
        // below actually close the popup.
        popWind.setBackgroundDrawable(new ColorDrawable());
        popWind.setOutsideTouchable(true);
        popWind.setFocusable(true);
        popWind.setAnimationStyle(R.style.AnimationPopExpande);
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Routes outside-touch closes through dismiss(), so the hint view is hidden
                // however the window goes away.
                dismiss();
            }
        });
    }

    /**
     * 根据屏幕比例设置pop宽度
     *
     * @param ratio
     */
    public void setWidth(double ratio) {
        // The cast truncates: a screenWidth of 1080 with ratio 0.333 gives 359.64, which becomes
        // 359 px.
        int width = (int) (screenWidth * ratio);
        popWind.setWidth(width);
    }


    public void showAsDropDown(View v) {
        // The show is skipped while the activity is finishing, so no window is attached to an
        // activity being torn down.
        if (!act.isFinishing()) {
            if (hintView != null)
                hintView.setVisibility(View.VISIBLE);
            // Offsets from the anchor's bottom-left corner: 80 to the right and 100 upward, both
            // converted by DensityUtil.dip2px.
            popWind.showAsDropDown(v, DensityUtil.dip2px(mContext, 80), -DensityUtil.dip2px(mContext, 100));
        }
    }

    public void showAtLocation(View v) {
        if (!act.isFinishing()) {
            popWind.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    public void dismiss() {
        if (hintView != null)
            hintView.setVisibility(View.GONE);
        popWind.dismiss();
    }

    public boolean isShowing() {
        return popWind.isShowing();
    }

    public ShouMenuAdapter getAdapter() {
        return adapter;
    }

    public void setHintView(View hintView) {
        this.hintView = hintView;
    }
}
