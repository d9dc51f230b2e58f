/*
 * Shows a student's wrong-question groups as one tab and one page per subject. onCreate builds the
 * header and views, then initData picks the student id from the stored role and fetches the group
 * list over the network. On a non-empty answer, dealData builds one StuPagerFragment per group,
 * links the tabs to the pager and opens the page given by the intent's position extra. The loading
 * view is shown before the request and, when the answer arrives, is either dismissed or switched
 * to its no-data state. setIndicator then reshapes the tab views by reflection so they share the
 * width evenly with side margins.
 */
package com.mireto.student.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.adapter.FViewPagerAdapter;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.LoadingHintView;
import com.mireto.student.entity.WrongGroupModel;
import com.mireto.student.fragment.StuPagerFragment;
import com.mireto.teacher.callback.EduCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class StuWrongGernalActivity extends BaseActivity {

    private LinearLayout ll_headview;
    private ImageView imv_back;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LoadingHintView ll_loading;
    private FViewPagerAdapter reAdapter;
    /**
     * Shared with reAdapter, which is built over this list before any request. dealData fills the
     * list before setting the adapter on the pager.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_wrong_gernal);
        initView();
    }

    private void initView() {
        ll_headview = (LinearLayout) findViewById(R.id.edu_f_stu_wrong_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("错题集");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        ll_loading = (LoadingHintView) findViewById(R.id.edu_act_loading);
        tabLayout = (TabLayout) findViewById(R.id.edu_f_stu_tablayout);
        viewPager = (ViewPager) findViewById(R.id.edu_f_stu_viewpager);
        reAdapter = new FViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        initData();
        setClick();

    }

    private void setClick() {

        // The back arrow only closes the screen.
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    private void initData() {
        // When offline, only a toast is shown: the loading view never appears and no tabs are
        // built.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            String url;
            String auth = SharedPreferencesUtil.getString(mContext, "ROLE");
            // A parent sees the linked child's record through ChildId, while a student or any
            // other role uses their own userId.
            if (TextUtils.equals(auth, "ROLE_PARENT")) {
                String childid = SharedPreferencesUtil.getString(mContext, "ChildId");
                url = "https://www.edu-app.example/api/statistics/getAllWrongQuestionStatisticsSimpleInfo?studentId=" + childid;
            } else if (TextUtils.equals(auth, "ROLE_STUDENT")) {
                String uid = SharedPreferencesUtil.getString(mContext, "userId");
                url = "https://www.edu-app.example/api/statistics/getAllWrongQuestionStatisticsSimpleInfo?studentId=" + uid;
            } else {
                String uid = SharedPreferencesUtil.getString(mContext, "userId");
                url = "https://www.edu-app.example/api/statistics/getAllWrongQuestionStatisticsSimpleInfo?studentId=" + uid;
            }
            final String finalUrl = url;
            ll_loading.show();
            // With NO_CACHE the cache key is set but not used, so every open of the screen goes to
            // the network.
            OkGo.<String>get(finalUrl)
                    .cacheKey("MeInfoFragment_meInfo" + SharedPreferencesUtil.getString(mContext, "userId"))
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String returnStr = response.body();
                            // When checkError reports a failure, the only change made here is
                            // dismissing the loading view, which leaves no tabs or pages.
                            boolean error = ConnectUtil.checkError(mContext, returnStr, "请求失败");
                            if (error) {
                                ll_loading.cancle();
                            } else {
                                List<WrongGroupModel> wrongGroupModelList = Convert.jsonToList(returnStr, WrongGroupModel[].class);
                                // A null parse result and an empty list both show the no-data
                                // state instead of tabs.
                                if (wrongGroupModelList != null && !wrongGroupModelList.isEmpty()) {
                                    dealData(wrongGroupModelList);
                                    ll_loading.cancle();
                                } else {
                                    ll_loading.showNoData();
                                }
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // A failed request just dismisses the loading view after the base
                            // callback has run.
                            ll_loading.cancle();
                        }
                    });
        }

    }

    private void dealData(List<WrongGroupModel> data) {
        // Cleared first so the pager gets exactly one page per group in data.
        fragmentList.clear();
        for (WrongGroupModel wrongGroupModel : data) {
            // A missing subject gives a blank tab title rather than a null one.
            if (!TextUtils.isEmpty(wrongGroupModel.getSubject())) {
                tabLayout.addTab(tabLayout.newTab().setText(wrongGroupModel.getSubject()));
            } else {
                tabLayout.addTab(tabLayout.newTab().setText(""));
            }
            /*创建过来的数据*/
            StuPagerFragment template_fragment = new StuPagerFragment();
            template_fragment.setDatas(wrongGroupModel);
            fragmentList.add(template_fragment);
        }
        viewPager.setAdapter(reAdapter);
        // Posted, so it runs only after setupWithViewPager below has rebuilt the tab views it
        // reshapes.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tabLayout, 5, 5);
            }
        });
        // setupWithViewPager removes the tabs added above and recreates them from the adapter, so
        // the loop below sets each title again. Tab i matches page i because both follow the order
        // of data: for example, groups [Math, English] put the Math tab at 0 over page 0.
        tabLayout.setupWithViewPager(viewPager);
        int i = 0;
        for (WrongGroupModel wrongGroupModel : data) {
            if (!TextUtils.isEmpty(wrongGroupModel.getSubject())) {
                tabLayout.getTabAt(i).setText(wrongGroupModel.getSubject());
            } else {
                tabLayout.getTabAt(i).setText("");
            }
            i++;
        }
        // 学情 opens the page of the subject tapped there; both list the same groups in order.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }


    /**
     * Reads TabLayout's private mTabStrip field, the LinearLayout that holds the tab views. Each
     * child gets width 0 with weight 1, so all tabs share the width equally, plus the given side
     * margins in pixels. If the field is absent, the error is printed and the tabs are left
     * unchanged.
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

        // Converts dip to pixels with the system display metrics, then truncates: 5 dip at density
        // 2.0 gives 10 px, while at density 1.5 it gives 7.5, cut to 7.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is cleared so the margins alone set each tab's inset.
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

}
