/*
 * Builds the teacher's main screen: five pages in a JazzyViewPager kept in step with a TbSelector
 * tab bar. It also creates the homework and exam pages, which MixFragment obtains through the
 * getters. On create it loads the user's profile, stores name, company and uid in shared
 * preferences, and passes name and company to the me and space pages. Results from other screens
 * reload the homework or exam lists or refresh the photo. A scanned code's URL is checked against
 * the service host before TeachActivity's scan page opens. Leaving the app takes two back presses
 * within two seconds.
 */
package com.mireto.teacher.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.adapter.FViewPagerAdapter;
import com.mireto.common.application.MyApplication;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.model.TbSelecterInfo;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.PointUtils;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.JazzyViewPager;
import com.mireto.common.view.TbSelector;
import com.mireto.parent.fragment.SpaceMostFragment;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.MeInfo;
import com.mireto.teacher.fragment.HomeWorkFragment;
import com.mireto.teacher.fragment.MeFragment;
import com.mireto.teacher.fragment.MixFragment;
import com.mireto.teacher.fragment.MyJzvdStd;
import com.mireto.teacher.fragment.StatisticsFragment;
import com.mireto.teacher.fragment.exam.ExamFragment;
import com.mireto.teacher.fragment.teach.TeachFragment;
import com.skateboard.zxinglib.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师--主界面: 学习, 作业 (MixFragment with homework and exams), 学情, 空间, 我的.
 */
public class TeacherMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private TeachFragment teachFragment;
    private MixFragment mixFragment;
    private StatisticsFragment statisticsFragment;
    private SpaceMostFragment spaceFragment;
    private MeFragment mefragment;

    /**
     * The pages of MixFragment; they are not in the pager list, MixFragment takes them through the
     * getters.
     */
    private HomeWorkFragment homeworkfragment;
    private ExamFragment examfragment;

    /**
     * Pager order. Tab positions 0–4 map to these pages by index, so both lists must keep the same
     * order.
     */
    private List<Fragment> views;
    private FViewPagerAdapter adapter;
    private TbSelector ntbMain;
    private JazzyViewPager vpMain;
    /**
     * Time of the last back press that showed the exit toast; 0 at start.
     */
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tea_act_main);
        initView();
        initData();
        //是否跳转其他页面
        SpaceUtil.jumpToChild(mContext);
    }

    private void initView() {
        vpMain = (JazzyViewPager) findViewById(R.id.vp_main);
        ntbMain = (TbSelector) findViewById(R.id.ntb_main);
        initFragment();
        inItSelectBar();
        inItJazzView();
    }

    private void initFragment() {
        homeworkfragment = new HomeWorkFragment();
        examfragment = new ExamFragment();

        views = new ArrayList<>();
        teachFragment = new TeachFragment();
        mixFragment = new MixFragment();
        statisticsFragment = new StatisticsFragment();
        spaceFragment = new SpaceMostFragment();
        mefragment = new MeFragment();
        views.add(teachFragment);
        views.add(mixFragment);
        views.add(statisticsFragment);
        views.add(spaceFragment);
        views.add(mefragment);
    }

    private void inItSelectBar() {
        ArrayList<TbSelecterInfo> tbSelecterInfos = new ArrayList<>();
        int defColor = ContextCompat.getColor(mContext, R.color.fontBlack);
        int pressColor = ContextCompat.getColor(mContext, R.color.white);
        tbSelecterInfos.add(new TbSelecterInfo(getResources().getString(R.string.tea_xuexi), defColor, pressColor, R.mipmap.edu_stu_xue, R.mipmap.edu_stu_xue));
        tbSelecterInfos.add(new TbSelecterInfo(getResources().getString(R.string.tea_homework), defColor, pressColor, R.mipmap.edu_stu_home_work, R.mipmap.edu_stu_home_work));
        tbSelecterInfos.add(new TbSelecterInfo(getResources().getString(R.string.tea_xueqing), defColor, pressColor, R.mipmap.edu_stu_status, R.mipmap.edu_stu_status));
        tbSelecterInfos.add(new TbSelecterInfo(getResources().getString(R.string.tea_space), defColor, pressColor, R.mipmap.edu_stu_space, R.mipmap.edu_stu_space));
        tbSelecterInfos.add(new TbSelecterInfo(getResources().getString(R.string.tea_me), defColor, pressColor, R.mipmap.edu_stu_me, R.mipmap.edu_stu_me));
        ntbMain.setRole(1);
        ntbMain.inItTabS(tbSelecterInfos);
        // Tab taps switch the pager without animation. The pager's onPageSelected moves the tab in
        // turn, which keeps both in step for swipes.
        ntbMain.setOnTbSelectListener(new TbSelector.onTbSelectListener() {
            @Override
            public void onSelectChange(int position) {
                vpMain.setCurrentItem(position, false);
            }
        });
    }

    private void inItJazzView() {
        vpMain.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
        adapter = new FViewPagerAdapter(getSupportFragmentManager(), views);
        vpMain.setAdapter(adapter);
        // With five pages, a limit of 4 keeps every page alive from any position, so their views
        // survive tab switches.
        vpMain.setOffscreenPageLimit(4);
        vpMain.addOnPageChangeListener(this);
        vpMain.setPageMargin(0);
        vpMain.setCurrentItem(0, false);
    }

    private void initData() {
        // Without a network only a toast is shown and no profile request is made; a missing userId
        // also skips the request.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String userId = SharedPreferencesUtil.getString(mContext, "userId");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String url = "https://www.edu-service.example/api/user/get?id=" + userId;
        // NO_CACHE asks OkGo for a fresh network response on each start.
        OkGo.<String>get(url).cacheKey("TeacherMainActivity_meinfo").cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String jsonReader = response.body();
                boolean error = ConnectUtil.checkError(mContext, jsonReader, "请求失败");
                // The profile is parsed only when checkError reports no error.
                if (!error) {
                    MeInfo meInfo = Convert.fromJson(jsonReader, MeInfo.class);
                    if (meInfo != null) {
                        SharedPreferencesUtil.putString(mContext, "meinfo_userName", meInfo.getName());
                        SharedPreferencesUtil.putString(mContext, "meinfo_CompanyName", meInfo.getCompanyName());
                        SharedPreferencesUtil.putString(mContext, "meinfo_uid", meInfo.getUid());
                        // Both pages receive the same name and company that were just stored.
                        if (mefragment != null) {
                            mefragment.setInfo(meInfo.getName(), meInfo.getCompanyName());
                        }
                        if (spaceFragment != null) {
                            spaceFragment.setInfo(meInfo.getName(), meInfo.getCompanyName());
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 12://布置作业, 发布考试
                // The editor screen must return "public" = true. Result 103 clears and reloads the
                // homework list; result 102 does the same for the exam list.
                if (data != null && data.getBooleanExtra("public", false)) {
                    if (resultCode == 103 && homeworkfragment != null) {
                        homeworkfragment.clealAll();
                        homeworkfragment.initDatas();
                    } else if (resultCode == 102 && examfragment != null) {
                        examfragment.clealAll();
                        examfragment.initDatas();
                    }
                }
                break;
            case 15://个人资料
                // Only result 104 with "ischange" set refreshes the photo on the me page.
                if (resultCode == 104 && data != null && data.getBooleanExtra("ischange", false)) {
                    if (mefragment != null)
                        mefragment.setPhoto();
                }
                break;
            case 10086: //扫码登录
                if (resultCode == RESULT_OK && data != null) {
                    String url = data.getStringExtra(CaptureActivity.KEY_DATA);
                    String param = "";
                    // param keeps the query with its leading '?', so a URL ending in /login?x=1
                    // gives "?x=1". A URL with no '?' gives an empty param.
                    int index = url.indexOf("?");
                    if (index != -1) {
                        param = url.substring(index);
                    }
                    getScanCheck(url, param);
                }
                break;
            default:
                break;
        }
    }

    //扫码登录
    public void getScanCheck(String url, final String param) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else if (!isServiceUrl(url)) {
            ToastUtil.showShortToast("请求失败");
        } else {
            OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String json = response.body();
                    boolean error = ConnectUtil.checkError(mContext, json, "");
                    if (!error) {
                        CommonResult model = Convert.fromJson(json, CommonResult.class);
                        // Status 0 is the only accepted result; the scan page is then opened and
                        // handed the query as "param".
                        if (null != model && model.getStatus() == 0) {
                            if (mContext == null) {
                                mContext = MyApplication.getAppContext();
                            }
                            Intent intent = new Intent(mContext, TeachActivity.class);
                            intent.putExtra("fragment", "ScanFragment");
                            intent.putExtra("param", param);
                            mContext.startActivity(intent);
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    ToastUtil.showShortToast("请求失败");
                }
            });
        }
    }

    private static boolean isServiceUrl(String url) {
        // Null or empty URLs are rejected before parsing; scheme and host are compared ignoring
        // case.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme())
                && "www.edu-service.example".equalsIgnoreCase(uri.getHost());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every pending OkGo request, including the profile and scan requests started
        // here.
        OkGo.getInstance().cancelAll();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The tab bar is rebuilt with the new configuration's resources. The tab is then set back
        // from the pager position so the selection is not lost.
        int position = vpMain.getCurrentItem();
        inItSelectBar();
        ntbMain.setCurrItem(position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 ignores auto-repeat from a held key, so holding back counts as one press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Makes sure finishToPoint runs only once, even if further presses arrive before the screen is
     * gone.
     */
    private boolean isFirst = true;

    /**
     * 退出提醒: two back presses within 2000 ms leave the app.
     */
    public void exit() {
        // Example: mExitTime is 0 and a press comes at t=10000 ms; the gap exceeds 2000, so the
        // toast shows and mExitTime becomes 10000. A press at 11500 has a gap of 1500, so the app
        // exits. When the video player consumes the press, mExitTime is not updated, and the next
        // press again counts as the first.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            if (!MyJzvdStd.backPress()) {
                ToastUtil.showShortToast("再按一次退出" + getResources().getString(R.string.app_name));
                mExitTime = System.currentTimeMillis();
            }
        } else {
            if (isFirst) {
                PointUtils.finishToPoint(mContext, this);
                isFirst = false;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab in step with swipes.
        ntbMain.setCurrItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Read by MixFragment; onActivityResult refreshes these same instances.
     */
    public HomeWorkFragment getHomeworkfragment() {
        return homeworkfragment;
    }

    public ExamFragment getExamfragment() {
        return examfragment;
    }
}
