/*
 * Builds a three-page tabbed main screen in which a JazzyViewPager holds the challenge, teach and
 * "me" fragments, and a TbSelector tab bar mirrors it. Each side drives the other: choosing a tab
 * sets the pager item without animation, and selecting a page sets the tab. onCreate runs initView
 * before initData, so the fragments exist before the network callbacks fill mefragment. When the
 * device is connected, initData fetches the user profile, requests storage write permission and
 * fetches the latest version, which is passed to UpdateManager. onDestroy cancels all pending OkGo
 * requests.
 */
package com.mireto.student.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.adapter.FViewPagerAdapter;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.TbSelecterInfo;
import com.mireto.common.model.UpdataInfo;
import com.mireto.common.model.VersionInfo;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.utils.UpdateManager;
import com.mireto.common.view.JazzyViewPager;
import com.mireto.common.view.TbSelector;
import com.mireto.student.fragment.StuChallengeFragment;
import com.mireto.student.fragment.StuNotMeFragment;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.MeInfo;
import com.mireto.teacher.fragment.teach.TeachFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 主页面，tabFragment
 */
public class NoActiveActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 1;

    private JazzyViewPager vpMain;

    private TbSelector ntbMain;

    /**
     * The list index is the pager position, so the order here must match the order of the tab
     * entries built in inItSelectBar.
     */
    private List<Fragment> views;

    private FViewPagerAdapter adapter;

    private TeachFragment teachFragment;
    private StuChallengeFragment challengeFragment;
    private StuNotMeFragment mefragment;//我的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tea_act_main);
        // Must run before initData, because the profile callback writes into mefragment, which
        // initFragment creates.
        initView();
        initData();
    }
    private void initView() {
        vpMain = (JazzyViewPager) findViewById(R.id.vp_main);
        ntbMain = (TbSelector) findViewById(R.id.ntb_main);
        // Runs before inItJazzView, because the adapter is built over the views list filled here.
        initFragment();
        inItSelectBar();
        inItJazzView();
    }

    private void initFragment() {
        views = new ArrayList<>();
        challengeFragment = new StuChallengeFragment();
        teachFragment = new TeachFragment();
        mefragment = new StuNotMeFragment();
        // Adding order fixes the page positions 0, 1 and 2, which line up with the three
        // TbSelecterInfo entries in inItSelectBar, in the same order.
        views.add(challengeFragment);
        views.add(teachFragment);
        views.add(mefragment);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 15 is handled; results for any other request code are ignored.
        switch (requestCode) {
            case 15://从我的进入我的资料界面，返回刷新数据
                // Only result code 104 is acted on, and only when its ischange extra is true; a
                // missing extra defaults to false and leaves the photo unchanged.
                if (resultCode == 104) {
                    boolean ischange = data.getBooleanExtra("ischange", false);
                    if (ischange) {
                        if (mefragment != null) {
                            mefragment.setPhoto();
                        }
                    }
                }
                break;
        }
    }
    private void inItSelectBar() {
        ArrayList<TbSelecterInfo> tbSelecterInfos = new ArrayList<>();

        // Unselected tabs use a fixed resource color, while selected tabs take the theme's primary
        // color below.
        int defColor = ContextCompat.getColor(mContext, R.color.fontcolors4);

        TypedArray typedArray = obtainStyledAttributes(new int[]{R.attr.colorPrimary, R.attr.appbglight}); // 主题颜色
        // Index 0 is colorPrimary; the literal fallback is used only when the theme does not
        // resolve it. Index 1 is requested but never read.
        int pressColor = typedArray.getColor(0, 0xff00ff00);
        // Returns the TypedArray for reuse; it must come after the color has been read out of it.
        typedArray.recycle();

        tbSelecterInfos.add(new TbSelecterInfo(getResources().getString(R.string.tea_prictise), defColor, pressColor, R.mipmap.edu_homework_nor, R.mipmap.edu_homework_sel));
        tbSelecterInfos.add(new TbSelecterInfo(getResources().getString(R.string.tea_xuexi), defColor, pressColor, R.mipmap.edu_status_nor, R.mipmap.edu_status_sel));
        tbSelecterInfos.add(new TbSelecterInfo(getResources().getString(R.string.tea_me), defColor, pressColor, R.mipmap.edu_me_nor, R.mipmap.edu_me_sel));

        // Also called again from onConfigurationChanged, so the labels and colors are rebuilt for
        // the new configuration.
        ntbMain.inItTabS(tbSelecterInfos);

        ntbMain.setOnTbSelectListener(new TbSelector.onTbSelectListener() {


            @Override
            public void onSelectChange(int positon) {
                // Passing false jumps straight to the page without a scroll animation;
                // onPageSelected then echoes the position back to the tab bar.
                vpMain.setCurrentItem(positon, false);
            }
        });

    }

    private void inItJazzView() {
        // 设置翻页效果，具体效果可参考JazzyViewPager.TransitionEffect
        vpMain.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
        adapter = new FViewPagerAdapter(getSupportFragmentManager(), views);
        vpMain.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every other page alive from any position, so none
        // of the fragments are torn down while the user swipes.
        vpMain.setOffscreenPageLimit(2);// 预加载页面数
        vpMain.addOnPageChangeListener(this);
        vpMain.setPageMargin(0);// 页面之间的间隙
        vpMain.setCurrentItem(0, false);// 默认加载
    }

    private void initData() {
        // When offline, only a toast is shown, and this class never retries the profile fetch, the
        // permission check or the version check.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            setMeInfo();
            checkSDCardPermission();
            requestVersion();
        }
    }

    private void setMeInfo() {
        // Called before each request in this class, ahead of building the URL.
        ConnectUtil.setCommonToken(mContext);
        String student_id = SharedPreferencesUtil.getString(mContext,"userId");// 学生id
        // The user id comes from shared preferences under the key "userId" and is appended as the
        // id query parameter.
        String url = "https://www.learning-app.example/api/user/get?id=" + student_id;
        OkGo.<String>get(url)//
                .cacheKey("StudentMainActivity_meinfo")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String jsonReader = response.body();
                        // The body is parsed only when checkError reports no error; otherwise
                        // nothing is updated.
                        boolean error = ConnectUtil.checkError(mContext, jsonReader, "请求失败");
                        if (!error) {
                            MeInfo meInfo = Convert.fromJson(jsonReader, MeInfo.class);
                            // The name and company are shown in mefragment and cached under
                            // meinfo_ keys together with the uid; if parsing yields null, nothing
                            // is shown or stored.
                            if (meInfo != null && mefragment != null) {
                                mefragment.setInfo(meInfo.getName(), meInfo.getCompanyName());
                                SharedPreferencesUtil.putString(mContext,"meinfo_userName",meInfo.getName());
                                SharedPreferencesUtil.putString(mContext,"meinfo_CompanyName",meInfo.getCompanyName());
                                SharedPreferencesUtil.putString(mContext,"meinfo_uid",meInfo.getUid());
                            }
                        }
                    }
                });
    }

    private void checkSDCardPermission() {
        // Requests the permission only when it is not already granted; the user's answer arrives
        // in onRequestPermissionsResult with REQUEST_PERMISSION_STORAGE.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_STORAGE);
        }
    }

    private void requestVersion() {
        ConnectUtil.setCommonToken(mContext);
        // The platform parameter fixes the query to the android build.
        String url = "https://www.learning-app.example/api/tcMobileVersion/getLatestVersionNumber?platform=android";
        OkGo.<String>get(url)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                        if (!error) {
                            VersionInfo versionInfo = Convert.fromJson(json, VersionInfo.class);
                            // A null parse result skips the update check entirely.
                            if (versionInfo != null) {
                                String versionVN = versionInfo.getVersion();
                                String description = versionInfo.getDescription();
                                updateApk(versionVN, description);
                            }
                        }
                    }
                });
    }

    private void updateApk(String versionVN, String description) {
        // The second argument is the file name UpdateManager is given for the package.
        UpdateManager manager = new UpdateManager(this, "bxzy.apk");
        //检查软件更新
        if (TextUtils.isEmpty(description)) {
            // An empty or null description from the server falls back to the shared
            // UpdataInfo.description text.
            description = UpdataInfo.description;
        }
        manager.checkUpdate(versionVN, description);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_STORAGE:
                // Only one permission is requested, so index 0 is its result; an empty array, as
                // when the request is interrupted, is treated the same as a denial.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // Permission Denied
                    ToastUtil.showShortToast("权限被禁止，无法下载文件！");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelAll stops every pending OkGo request, not only those started here, so no callback
        // reaches mefragment after the activity is gone.
        OkGo.getInstance().cancelAll();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The position is saved before inItSelectBar rebuilds the tabs and is restored afterwards,
        // so the highlighted tab still matches the visible page.
        int positon = vpMain.getCurrentItem();
        inItSelectBar();
        ntbMain.setCurrItem(positon);
    }

    /**
     * Required by ViewPager.OnPageChangeListener; scroll progress is not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab bar in sync when the user swipes between pages instead of tapping a tab.
        ntbMain.setCurrItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
