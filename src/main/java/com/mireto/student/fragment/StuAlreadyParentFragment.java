/*
 * Hosts a two-page tab view for a submitted assignment: an adapter over a fixed list of two child
 * fragments feeds a ViewPager, and the TabLayout is bound to that pager and then relabelled.
 */
package com.mireto.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mireto.R;
import com.mireto.common.adapter.FViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 已提交的作业：作业概览（StuHWGeneralFragment）和作业评论（StuExchangeFragment）两个标签页，
 * 两页都从宿主 StuHWGeneralActivity 取 hid
 */
public class StuAlreadyParentFragment extends Fragment {
    private Context mContext;
    private View view;
    /**
     * Page list handed to the pager adapter; index 0 is the overview page and index 1 the comments
     * page, matching the tab labels set below.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so initView runs once per fragment instance even
        // when the view is requested again.
        if (view == null) {
            view = inflater.inflate(R.layout.stu_f_already_parent, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        TabLayout tabLayout = view.findViewById(R.id.edu_f_already_tablayout);
        ViewPager viewPager = view.findViewById(R.id.edu_f_already_viewpager);
        fragmentList.clear();
        fragmentList.add(new StuHWGeneralFragment());
        fragmentList.add(new StuExchangeFragment());
        viewPager.setAdapter(new FViewPagerAdapter(getChildFragmentManager(), fragmentList));
        // Binding creates one tab per adapter page, so both pages must already be in the list for
        // the two getTabAt calls below; the labels are set after binding so they replace whatever
        // binding put there.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText("作业");
        tabLayout.getTabAt(1).setText("评论");
    }
}
