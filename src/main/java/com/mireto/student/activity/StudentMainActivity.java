/*
 * Runs the student home screen: five tab fragments in a swipeable pager, kept in step with a
 * bottom tab selector, plus the network work done at startup. onCreate reads an intent flag,
 * builds the fragments, then the tab bar, then the pager, and then calls initData. When online,
 * initData checks how close the account is to expiry, fetches the user profile and personal config
 * into shared preferences, pushes values into the fragments, and starts the update check once
 * install permission is held. onActivityResult sends results from upload, avatar, QR-scan and
 * installer screens back to fragments or to getScanCheck. getScanCheck only requests https URLs on
 * the service host. The back key goes through a two-press exit guard.
 */
package com.mireto.student.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.mireto.common.utils.PermissionUtil;
import com.mireto.common.utils.PointUtils;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.utils.UpLoadUtil;
import com.mireto.common.utils.UpdateManager;
import com.mireto.common.view.JazzyViewPager;
import com.mireto.common.view.TbSelector;
import com.mireto.parent.fragment.SpaceMostFragment;
import com.mireto.student.fragment.StuExamFragment;
import com.mireto.student.fragment.StuHomeWorkFragment;
import com.mireto.student.fragment.StuMeFragment;
import com.mireto.student.fragment.StuMixFragment;
import com.mireto.student.fragment.StuXueQingFragment;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.activity.TeachActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.entity.MeInfo;
import com.mireto.teacher.entity.PersonalConfig;
import com.mireto.teacher.fragment.MyJzvdStd;
import com.mireto.teacher.fragment.StudyFragment;
import com.mireto.teacher.view.CommonPop;
import com.skateboard.zxinglib.CaptureActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 学生--主界面
 */

public class StudentMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Pager pages, in index order 0 to 4 as added in initFragment; studyFragment also receives the
     * attrTree ids from the config request, and spaceFragment and mefragment receive the profile
     * name and company.
     */
    private StudyFragment studyFragment;
    private StuMixFragment stuMixFragment;
    private StuXueQingFragment xueQingFragment;
    private SpaceMostFragment spaceFragment;
    private StuMeFragment mefragment;

    /**
     * These two are created but are not in the pager list; the getters at the end expose them, and
     * examfragment is reloaded after an upload result.
     */
    private StuHomeWorkFragment homeworkfragment;  //作业
    private StuExamFragment examfragment; //测验

    private List<Fragment> views;
    private FViewPagerAdapter adapter;
    private TbSelector ntbMain;
    private JazzyViewPager vpMain;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press is
     * always more than 2000 ms later and shows the hint.
     */
    private long mExitTime;

    /**
     * Taken from the launching intent; the bind-phone prompt appears only when this is true and
     * the fetched profile has an empty mobile.
     */
    boolean ishowMessage = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stu_act_main);
        // getExtras can be null, so each level is checked; a missing key leaves the flag false.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("ishowMessage")) {
            ishowMessage = getIntent().getExtras().getBoolean("ishowMessage", false);
        }
        // Views come first because the initData callbacks call into the fragments, and compareDate
        // posts through ntbMain.
        initView();
        initData();
        //是否跳转其他页面
        SpaceUtil.jumpToChild(mContext);
        //上次有崩溃日志
        SpaceUtil.uploadCrash(mContext);
    }


    /**
     * initFragment must run before inItJazzView, because the pager adapter is built from the views
     * list that it fills.
     */
    private void initView() {
        vpMain = (JazzyViewPager) findViewById(R.id.vp_main);
        ntbMain = (TbSelector) findViewById(R.id.ntb_main);
        initFragment();
        inItSelectBar();
        inItJazzView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 14 and 15 check custom result codes (202 and 104) from the launched
        // screens and read data without a null check, so a matching result must come with an
        // Intent.
        switch (requestCode) {
            case 14://上传
                if (resultCode == 202) {
                    boolean refresh = data.getBooleanExtra("refresh", false);
                    // The exam list is cleared and reloaded only when the upload screen returns
                    // refresh=true.
                    if (refresh) {
                        if (examfragment != null) {
                            examfragment.clealAll();
                            examfragment.initDatas();
                        }
                    }
                }
                break;
            case 15://个人头像 上传
                if (resultCode == 104) {
                    boolean ischange = data.getBooleanExtra("ischange", false);
                    if (ischange) {
                        if (mefragment != null)
                            mefragment.setPhoto();
                    }
                }
                break;
            case 10086: //扫码登录
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String url = data.getStringExtra(CaptureActivity.KEY_DATA);
                        String param = "";
                        int index = url.indexOf("?");
                        if (index != -1) {
                            param = url.substring(index, url.length());
                        }
                        // The full URL is requested, and param is only forwarded to the scan
                        // screen if the check succeeds.
                        getScanCheck(url, param);
                    }

                }
                break;
            case 20000:
                int result =UpdateManager.getInstance().installApk(mContext);
                // An installApk result of -1 means install permission is still missing, so the
                // user is told to check the version again later.
                if (-1==result){
                    ToastUtil.showLongToast("安卓8.0以上的机型更新本应用需要相关权限。目前检测未被允许，请下次重新检测版本后再重试");
                }

                break;
            default:
                break;
        }
    }

    private void initFragment() {
        homeworkfragment = new StuHomeWorkFragment();
        examfragment = new StuExamFragment();

        // The add order is the page index (study, mix, xueqing, space, me) and must match the tab
        // order in inItSelectBar, since a tab position is used directly as a pager item.
        views = new ArrayList<>();
        studyFragment = new StudyFragment();
        stuMixFragment = new StuMixFragment();
        xueQingFragment = new StuXueQingFragment();
        spaceFragment = new SpaceMostFragment();
        mefragment = new StuMeFragment();
        views.add(studyFragment);
        views.add(stuMixFragment);
        views.add(xueQingFragment);
        views.add(spaceFragment);
        views.add(mefragment);
    }

    private void inItSelectBar() {
        ArrayList<TbSelecterInfo> tbSelecterInfos = new ArrayList<>();
        int defColor = ContextCompat.getColor(mContext, R.color.fontBlack);
        int pressColor = ContextCompat.getColor(mContext, R.color.white);
        // Tabs differ only in text and icon; each uses the same drawable for the pressed and
        // normal states, and only the text color changes between fontBlack and white.
        tbSelecterInfos.add(new TbSelecterInfo(getResources().getString(R.string.tea_xuexi), defColor, pressColor, R.mipmap.edu_stu_xue, R.mipmap.edu_stu_xue));
        tbSelecterInfos.add(new TbSelecterInfo(getResources().getString(R.string.tea_homework), defColor, pressColor, R.mipmap.edu_stu_home_work, R.mipmap.edu_stu_home_work));
        //学情
        tbSelecterInfos.add(new TbSelecterInfo(getResources().getString(R.string.tea_xueqing), defColor, pressColor, R.mipmap.edu_stu_status, R.mipmap.edu_stu_status));
        tbSelecterInfos.add(new TbSelecterInfo(getResources().getString(R.string.tea_space), defColor, pressColor, R.mipmap.edu_stu_space, R.mipmap.edu_stu_space));
        tbSelecterInfos.add(new TbSelecterInfo(getResources().getString(R.string.tea_me), defColor, pressColor, R.mipmap.edu_stu_me, R.mipmap.edu_stu_me));
        ntbMain.setRole(1);
        ntbMain.inItTabS(tbSelecterInfos);
        // Tab clicks jump to the page without animation; swipes travel the other way through
        // onPageSelected.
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
        // A limit of 4 with five pages keeps every other page alive once it has been created.
        vpMain.setOffscreenPageLimit(4);
        vpMain.addOnPageChangeListener(this);
        vpMain.setPageMargin(0);
        vpMain.setCurrentItem(0, false);
    }


    /**
     * When offline, only a toast is shown: the expiry check, both requests and the update check
     * are all skipped. When online with an empty userId, everything after compareDate is skipped.
     */
    private void initData() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            compareDate();
            String userId = SharedPreferencesUtil.getString(mContext, "userId");
            if (!TextUtils.isEmpty(userId)) {
                String url = "https://www.edu-service.example/api/user/get?id=" + userId;
                // Both requests are started back to back without waiting, so their callbacks may
                // arrive in either order.
                OkGo.<String>get(url).cacheKey("StudentMainActivity_meinfo").cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        String jsonReader = response.body();
                        // Only a response that checkError does not flag is parsed; a null parse
                        // result changes nothing.
                        boolean error = ConnectUtil.checkError(mContext, jsonReader, "请求失败");
                        if (!error) {
                            MeInfo meInfo = Convert.fromJson(jsonReader, MeInfo.class);
                            if (meInfo != null) {
                                SharedPreferencesUtil.putString(mContext, "meinfo_userName", meInfo.getName());
                                SharedPreferencesUtil.putString(mContext, "meinfo_CompanyName", meInfo.getCompanyName());
                                SharedPreferencesUtil.putString(mContext, "meinfo_uid", meInfo.getUid());
                                String resId = meInfo.getPhoto();
                                if (!TextUtils.isEmpty(resId)) {
                                    // Photo ids containing "static" are not downloaded through
                                    // getUserPhoto.
                                    if (!resId.contains("static")) {
                                        //头像
                                        UpLoadUtil.getUserPhoto(mContext, resId);
                                    }
                                }

                                if (mefragment != null) {
                                    mefragment.setInfo(meInfo.getName(), meInfo.getCompanyName());
                                }
                                if (spaceFragment != null) {
                                    spaceFragment.setInfo(meInfo.getName(), meInfo.getCompanyName());
                                }
                                if (TextUtils.isEmpty(meInfo.getMobile())) {
                                    if (ishowMessage) {
                                        showBindPhone();
                                    }
                                }
                            }
                        }
                    }
                });

                /* 获取默认配置*/
                //默认
                SharedPreferencesUtil.putString(mContext, "DefaultMaterial", "please");
                SharedPreferencesUtil.putString(mContext, "DefaultMaterialName", "");
                // DefaultMaterial and DefaultMaterialName are reset just before this request, so
                // they keep those values unless a DefaultBook entry parses.
                String url3 = "https://www.edu-service.example/api/personal/config/list";
                OkGo.<String>get(url3).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {


                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                        if (!error) {
                            List<PersonalConfig> data = Convert.jsonToList(json, PersonalConfig[].class);
                            if (null != data && !data.isEmpty()) {
                                for (PersonalConfig config : data) {
                                    // The DefaultBook value is a JSON object. getString throws if
                                    // bookId or bookName is missing, and both are read before
                                    // either is stored, so the two preferences are updated
                                    // together or not at all.
                                    if (TextUtils.equals(config.getEnName(), "DefaultBook")) {
                                        String jsonStr = config.getValue();
                                        try {
                                            JSONObject jsonObject = new JSONObject(jsonStr);
                                            String bookId = jsonObject.getString("bookId");
                                            String bookName = jsonObject.getString("bookName");
                                            SharedPreferencesUtil.putString(mContext, "DefaultMaterial", bookId);
                                            SharedPreferencesUtil.putString(mContext, "DefaultMaterialName", bookName);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (TextUtils.equals(config.getEnName(), "attrTree")) {
                                        //更新树
                                        String jsonStr = config.getValue();
                                        // The attrTree value is comma-separated, e.g. "a,b" gives
                                        // {"a","b"}; a value with no comma, such as a single id,
                                        // is ignored.
                                        if (jsonStr != null && jsonStr.contains(",")) {
                                            String[] attIds = jsonStr.split(",");
                                            if (studyFragment != null) {
                                                studyFragment.dealConfig(attIds);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });

                //安装权限 安卓8.0 以上
                if (PermissionUtil.requestInstallApkPermissions(this, 20001)) {
                    //检查版本更新
                    UpdateManager.getInstance().startCheck(mContext);
                }
            }
        }
    }

    /**
     * Reads the stored expiredDate in the form yyyy年M月d日, converts it to yyyy-M-d so the
     * "yyyy-MM-dd" parser accepts it, and may show an expiry popup. A ParseException is only
     * logged.
     */
    private void compareDate() {
        String expiredDate = SharedPreferencesUtil.getString(mContext, "expiredDate");
        try {
            String replace = expiredDate.replace("年", "-").replace("月", "-").replace("日", "");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date endTime = dateFormat.parse(replace);
            //剩余天数 +1
            int time = (int) ((endTime.getTime() - System.currentTimeMillis()) / (1000 * 60 * 60 * 24)) + 1;
            String msg = "";
            // 4 to 6 days shows a message only once, ever, guarded by the stored noticeFlag; 2 or
            // 3 days shows it on every launch; 1 or fewer, including past expiry, shows the
            // within-one-day text; 7 or more shows nothing.
            if (time < 7) {
                if (time > 3) {
                    boolean flag = SharedPreferencesUtil.getBoolean(mContext, "noticeFlag");
                    if (!flag) {
                        msg = "账号将在" + time + "天后过期，请联系010-00000000续费";
                        SharedPreferencesUtil.putBoolean(mContext, "noticeFlag", true);
                    }
                } else if (time > 1) {
                    msg = "账号将在" + time + "天后过期，请联系010-00000000续费";
                } else {
                    msg = "账号将在1天内过期，请联系010-00000000续费";
                }
            }
            if (!TextUtils.isEmpty(msg)) {
                final String message = msg;
                // Posting defers the popup until the view is attached, so the decor view can
                // anchor it.
                ntbMain.post(new Runnable() {
                    @Override
                    public void run() {
                        final CommonPop pop = new CommonPop(StudentMainActivity.this);
                        pop.setSingleText(message);
                        pop.showAtLocation(getWindow().getDecorView());
                    }
                });
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * The left button, labelled to change later, opens the phone-change screen without dismissing
     * the popup; only the right button dismisses it.
     */
    private void showBindPhone() {
        String userId = SharedPreferencesUtil.getString(mContext, "userId");
        final CommonPop pop = new CommonPop(this);
        pop.setTitle("为了保证帐号安全，请绑定手机号码");
        pop.setLeft("稍后再改");
        pop.setLeftCallback(new PopCallBack() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(StudentMainActivity.this, MeCommonActivity.class);
                intent.putExtra("fragment", "MePBFragment");
                intent.putExtra("changeType", "手机号码");
                startActivity(intent);
            }
        });
        pop.setRightCallback(new PopCallBack() {
            @Override
            public void onSuccess() {
                pop.dismiss();
            }
        });
        pop.showAtLocation(getWindow().getDecorView());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 20001 is the code passed to requestInstallApkPermissions in initData; only a grant
        // starts the update check.
        if (requestCode == 20001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UpdateManager.getInstance().startCheck(mContext);
            } else {
                ToastUtil.showLongToast("本应用存储权限被禁止，无法正常下载文件。请重新进入并按提示操作或通过手机设置允许此权限");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelAll cancels every pending OkGo request, not only the ones started here.
        OkGo.getInstance().cancelAll();
    }

    //横竖屏切换
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The tab bar is rebuilt, which reloads its resource strings, and then the selection is
        // restored from the current page.
        int position = vpMain.getCurrentItem();
        inItSelectBar();
        ntbMain.setCurrItem(position);
    }

    //登录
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
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme())
                && "www.edu-service.example".equalsIgnoreCase(uri.getHost());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key counts, so holding the key does not count as a
        // double press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出提醒
     */
    private boolean isFirst = true;

    public void exit() {
        // Example: with mExitTime at 0, a press at t=10000 shows the hint and stores 10000; a
        // press at 11500 is 1500 ms later and finishes the app.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            // When the video player takes the back press, no hint is shown and mExitTime is not
            // updated, so the next press goes through this branch again.
            if (!MyJzvdStd.backPress()) {
                ToastUtil.showShortToast("再按一次退出" + getResources().getString(R.string.app_name));// 再点一次
                mExitTime = System.currentTimeMillis();
            }
        } else {
            // isFirst makes finishToPoint run only once, however many quick presses follow.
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
        // Keeps the tab bar in step when the user swipes between pages.
        ntbMain.setCurrItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public StuHomeWorkFragment getHomeworkfragment() {
        return homeworkfragment;
    }

    public StuExamFragment getExamfragment() {
        return examfragment;
    }
}
