/*
 * Builds a two-tab screen that pages between the homework and exam fragments held by the host
 * TeacherMainActivity. It also shows a scan button that opens the zxing capture screen. initView
 * wires the tabs, pager and adapter once, because the inflated view is cached across onCreateView
 * calls. After the first layout pass, setIndicator reaches into TabLayout through reflection so
 * that each tab gets an equal width and fixed side margins.
 */
package com.mireto.teacher.fragment;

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
import com.mireto.teacher.activity.TeacherMainActivity;
import com.mireto.teacher.fragment.exam.ExamFragment;
import com.skateboard.zxinglib.CaptureActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MixFragment extends Fragment {
    private Context mContext;
    private TeacherMainActivity act;
    private View view;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FViewPagerAdapter reAdapter;
    private HomeWorkFragment hwFragment;
    private ExamFragment examFragment;

    private List<Fragment> fragmentList = new ArrayList<>();

    private ImageView imv_scan;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a TeacherMainActivity, because the pages and the scan
        // request both come from it.
        act = (TeacherMainActivity) getActivity();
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
        RelativeLayout ll_header = (RelativeLayout) view.findViewById(R.id.edu_f_ll_mix_header);
        tabLayout = (TabLayout) view.findViewById(R.id.edu_f_stu_mix_tablayout);
        viewPager = (ViewPager) view.findViewById(R.id.edu_f_stu_mix_viewpager);
        // Using the child fragment manager ties the pages' lifecycle to this fragment rather than
        // to the activity.
        reAdapter = new FViewPagerAdapter(getChildFragmentManager(), fragmentList);

        imv_scan = (ImageView) view.findViewById(R.id.edu_f_mix_filter);
        imv_scan.setVisibility(View.VISIBLE);

        StatusBarUtil.setPaddingSmart(mContext, ll_header);

        // The list is cleared before the two pages are added, so it holds exactly those two
        // entries.
        fragmentList.clear();
        tabLayout.addTab(tabLayout.newTab().setText("作业"), true);
        tabLayout.addTab(tabLayout.newTab().setText("考试"), false);

        // The pages are the instances the activity keeps, so this pager shows the same objects the
        // activity refers to.
        hwFragment = act.getHomeworkfragment();
        examFragment = act.getExamfragment();

        fragmentList.add(hwFragment);
        fragmentList.add(examFragment);
        // The adapter was built over fragmentList, so it is attached only after both pages are in
        // that list.
        viewPager.setAdapter(reAdapter);

        // Posting delays the reflection work until the TabLayout has created and laid out its tab
        // views.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tabLayout, 5, 5);
            }
        });

        // setupWithViewPager rebuilds the tabs from the pager's adapter and replaces the two added
        // above, so the labels are set again below.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText("作业");
        tabLayout.getTabAt(1).setText("考试");

        imv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scanner opens only when the permission helper returns true; 10010 is the
                // request code passed to it.
                if (PermissionUtil.requestScanPermissions(act, 10010)) {
                    Intent intent = new Intent(mContext, CaptureActivity.class);
                    // Because it is started through the activity, the scan result arrives in the
                    // activity's onActivityResult with request code 10086, not in this fragment.
                    act.startActivityForResult(intent, 10086);
                }
            }
        });
    }

    /**
     * Reads TabLayout's private mTabStrip field, the LinearLayout that holds the tab views. If
     * that field does not exist, the method logs the exception and returns without changing
     * anything.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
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

        // Dip values are converted to pixels with the system display metrics: 5 dip at density 2.0
        // gives 10 px, and the int cast drops any fraction.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // A width of 0 with weight 1 splits the strip evenly, so each of the two tabs takes
            // half the width minus its left and right margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
