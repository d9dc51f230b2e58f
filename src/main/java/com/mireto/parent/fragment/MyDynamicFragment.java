/*
 * Shows a SpaceRecyAdapter supplied from outside in a vertical list and sizes its cells from the
 * screen. setAdapter must be called before the view is first created. initView then attaches the
 * adapter and calls initGridView, which works out rawWidth and pushes it to the adapter.
 * onConfigurationChanged repeats that calculation after a configuration change.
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

public class MyDynamicFragment extends Fragment {
    private RecyclerView lv_space;
    private Context mContext;
    private Activity act;
    private int rawWidth;
    private SpaceRecyAdapter adapter;
    private View view;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        act = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view==null){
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

    private void initGridView() {
        // Both fields are set in onAttach, so nothing is calculated before the fragment is
        // attached.
        boolean notAttached = mContext == null | act == null;
        if (!notAttached) {
            WindowManager manager = act.getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            int height = outMetrics.heightPixels;
            // The shorter screen side is used, so the width comes out the same in either
            // orientation.
            if (width > height) {
                width = height;
            }
            // A portrait screen that is not a pad gets three columns after 40dp is subtracted; any
            // other screen gets five columns after 50dp. For example, with a 1080px short side
            // where 40dp converts to 120px, rawWidth is (1080-120)/3 = 320.
            if (ScreenUtil.isPortrait(mContext) && !ScreenUtil.isPadOnly(mContext)) {
                int threeTotalWidth =  DensityUtil.dip2px(mContext, 40f) ;
                rawWidth = (width - threeTotalWidth ) / 3;
                if (adapter != null) {
                    adapter.setRawWidth(rawWidth);
                    adapter.notifyDataSetChanged();
                }
            } else {
                int fiveTotalWidth =   DensityUtil.dip2px(mContext,50f) ;
                rawWidth = (width - fiveTotalWidth ) / 5;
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
        lv_space.addItemDecoration(new NormalDecoration(ContextCompat.getColor(mContext, R.color.small_line_bg), (int) act.getResources().getDimension(R.dimen.one)));
        // If no adapter was supplied beforehand, the list stays empty and no width is calculated.
        if(adapter!=null){
            lv_space.setAdapter(adapter);
            initGridView();
        }
    }

    /**
     * Only stores the reference; initView attaches it. Because initView runs once per fragment, a
     * call after the view exists does not change the list.
     */
    public void setAdapter(SpaceRecyAdapter adapter){
        this.adapter = adapter;
    }
}
