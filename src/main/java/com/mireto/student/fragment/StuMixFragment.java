/*
 * Hosts the student's homework and exam pages on one screen, as a ViewPager driven by a two-tab
 * TabLayout. The page fragments are not created here but taken from the hosting
 * StudentMainActivity. A scan icon in the header starts the QR capture screen through the
 * activity, so the scan result is delivered back to the activity. setIndicator reaches into
 * TabLayout's private tab strip by reflection to give every tab an equal width with side margins.
 */
package com.mireto.student.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mireto.R;
import com.mireto.common.adapter.FViewPagerAdapter;
import com.mireto.common.utils.PermissionUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.student.activity.StudentMainActivity;
import com.skateboard.zxinglib.CaptureActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 学生的作业与考试的混合
 */

public class StuMixFragment extends Fragment {

    /**
     * The inflated root is cached, so when the pager recreates this fragment onCreateView returns
     * the same view and initView runs only once.
     */
    private View view;
    private StudentMainActivity act;
    private Context mContext;
    private FViewPagerAdapter reAdapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private StuHomeWorkFragment hwFragment;
    private StuExamFragment examFragment;
    private ImageView imv_scan;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a StudentMainActivity, or this cast throws when the fragment attaches.
        act = (StudentMainActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_stu_mix, container, false);
            initView();
        }

        return view;
    }

    private void initView() {

        RelativeLayout ll_header = view.findViewById(R.id.edu_f_ll_mix_header);

        tabLayout = view.findViewById(R.id.edu_f_stu_mix_tablayout);
        viewPager = view.findViewById(R.id.edu_f_stu_mix_viewpager);

        // The adapter keeps a reference to fragmentList, which is filled further down before
        // setAdapter is called.
        reAdapter = new FViewPagerAdapter(getChildFragmentManager(), fragmentList);

        imv_scan = view.findViewById(R.id.edu_f_mix_filter);
        imv_scan.setVisibility(View.VISIBLE);


        StatusBarUtil.setPaddingSmart(mContext, ll_header);

        // Clearing first keeps exactly the two pages in the list.
        fragmentList.clear();

        tabLayout.addTab(tabLayout.newTab().setText("作业"), true);
        tabLayout.addTab(tabLayout.newTab().setText("考试"), false);

        // Page order must match tab order: index 0 is homework and index 1 is exam.
        hwFragment = act.getHomeworkfragment();
        examFragment = act.getExamfragment();

        fragmentList.add(hwFragment);
        fragmentList.add(examFragment);
        viewPager.setAdapter(reAdapter);
        // Posting defers the call until the TabLayout has been laid out, so its tab strip and tab
        // children exist; each tab gets 10dp on each side.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tabLayout, 10, 10);
            }
        });
        // setupWithViewPager rebuilds the tabs from the adapter's pages, which is why the titles
        // are set again right after it.
        tabLayout.setupWithViewPager(viewPager);
        //给TabLayout的几个tab设置标题
        tabLayout.getTabAt(0).setText("作业");
        tabLayout.getTabAt(1).setText("考试");

        imv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The capture screen opens only when the permission helper returns true; 10010 is
                // the permission request code, and 10086 is the result code the activity receives.
                if (PermissionUtil.requestScanPermissions(act, 10010)) {
                    Intent intent = new Intent(mContext, CaptureActivity.class);
                    act.startActivityForResult(intent, 10086);
                }
            }
        });


    }

    /**
     * 改变Tab选中下划线长度
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // "mTabStrip" is the private field holding the tab views in the support-library
            // TabLayout; if it is missing, the method returns and leaves the tabs unchanged.
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the system display metrics; for example, 10dp at density 3.0
        // gives 30px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip equally among the tabs, and the side margins
            // shrink each tab, so the underline drawn under it is shorter.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
