/*
 * Shows a list of space entries through an adapter supplied by the host instead of one built here,
 * using the same orientation-aware cell width as the answer list. setAdapter must run before the
 * view is created for the list to get an adapter; initView attaches it only when one is present.
 * onConfigurationChanged recomputes the cell width and refreshes that adapter when the screen
 * rotates.
 */
package com.mireto.parent.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mireto.R;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.ScreenUtil;
import com.mireto.common.view.NormalDecoration;
import com.mireto.parent.adapter.SpaceRecyAdapter;

public class PublicDynamicFragment extends Fragment {

    private Activity act;
    private Context mContext;
    private View view;
    private RecyclerView lv_space;
    private SpaceRecyAdapter adapter;
    private int rawWidth;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        act = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates once and keeps the view, so later view re-creation reuses the list without
        // attaching the adapter again.
        if (null == view) {
            view = inflater.inflate(R.layout.parent_f_space, container, false);
            initView();
        }
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initGridView();
    }

    /**
     * 计算九宫格单元宽度
     */
    private void initGridView() {
        // Skipped until the fragment is attached, since both the context and the activity are
        // needed to read the display.
        if (mContext != null && act != null) {
            WindowManager wm = act.getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            int mWidth = outMetrics.widthPixels;
            int height = outMetrics.heightPixels;
            mWidth = mWidth > height ? height : mWidth;
            if (ScreenUtil.isPortrait(mContext) && !ScreenUtil.isPadOnly(mContext)) {
                // Three columns in phone portrait after a 40dp margin, otherwise five after 50dp,
                // both based on the shorter screen side.
                rawWidth = (mWidth - DensityUtil.dip2px(mContext, 40)) / 3;
                if (adapter != null) {
                    adapter.setRawWidth(rawWidth);
                    adapter.notifyDataSetChanged();
                }
            } else {
                rawWidth = (mWidth - DensityUtil.dip2px(mContext, 50)) / 5;
                if (adapter != null) {
                    adapter.setRawWidth(rawWidth);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    private void initView() {
        lv_space = (RecyclerView) view.findViewById(R.id.edu_f_space_list);
        lv_space.setLayoutManager(new LinearLayoutManager(act));
        lv_space.addItemDecoration(new NormalDecoration(ContextCompat.getColor(mContext, R.color.small_line_bg),
                (int) act.getResources().getDimension(R.dimen.one)));
        // Without an adapter the list stays empty and no cell width is computed.
        if (adapter != null) {
            lv_space.setAdapter(adapter);
            initGridView();
        }
    }

    public void setAdapter(SpaceRecyAdapter adapter) {
        // Only stored; when called after the view exists, the list does not receive this adapter.
        this.adapter = adapter;
    }
}
