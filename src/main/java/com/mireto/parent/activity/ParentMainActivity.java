/*
 * Runs the parent's main screen: five fragment pages (study, child homework, learning status,
 * space, me) in a cube-transition pager that stays in step with a bottom tab bar. onCreate builds
 * the fragment list first, then the tab bar and the pager that use it, and then fetches the user's
 * profile. The profile's name and company are saved to preferences and pushed into the me and
 * space pages. Results returned from other screens refresh the matching fragment, and the back key
 * goes through a two-press exit.
 */
package com.mireto.parent.activity;

import android.content.Intent;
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
import com.mireto.common.internet.Convert;
import com.mireto.common.model.TbSelecterInfo;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.PointUtils;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.JazzyViewPager;
import com.mireto.common.view.TbSelector;
import com.mireto.parent.fragment.ChildHWFragment;
import com.mireto.parent.fragment.SpaceMostFragment;
import com.mireto.student.fragment.StuMeFragment;
import com.mireto.student.fragment.StuXueQingFragment;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.MeInfo;
import com.mireto.teacher.fragment.MyJzvdStd;
import com.mireto.teacher.fragment.StudyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长--主界面: 学习, 作业 (孩子的作业和考试), 学情 (孩子的, 按 ChildId), 空间, 我的.
 */
public class ParentMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * The fragments are kept in fields as well as in views, so initData and onActivityResult can
     * call into one specific page.
     */
    private StudyFragment studyFragment;
    private ChildHWFragment childHWFragment;
    private StuXueQingFragment xueQingFragment;
    private SpaceMostFragment spaceFragment;
    private StuMeFragment mefragment;

    /**
     * Page order here is the pager order and must match the tab order built in inItSelectBar,
     * because positions are passed straight between the two.
     */
    private List<Fragment> views;
    private TbSelector ntbMain;
    private JazzyViewPager vpMain;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * is always more than 2000 ms after it.
     */
    private long mExitTime;
    /**
     * Guards exit so finishToPoint runs at most once, even if back is pressed again quickly.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stu_act_main);
        vpMain = (JazzyViewPager) findViewById(R.id.vp_main);
        ntbMain = (TbSelector) findViewById(R.id.ntb_main);
        // Order matters: views must be filled before inItJazzView hands it to the adapter, and
        // initData's callback uses mefragment and spaceFragment, which initFragment creates.
        initFragment();
        inItSelectBar();
        inItJazzView();
        initData();
    }

    private void initFragment() {
        views = new ArrayList<>();
        studyFragment = new StudyFragment();
        childHWFragment = new ChildHWFragment();
        xueQingFragment = new StuXueQingFragment();
        spaceFragment = new SpaceMostFragment();
        mefragment = new StuMeFragment();
        views.add(studyFragment);
        views.add(childHWFragment);
        views.add(xueQingFragment);
        views.add(spaceFragment);
        views.add(mefragment);
    }

    private void inItSelectBar() {
        ArrayList<TbSelecterInfo> tbSelecterInfos = new ArrayList<>();
        int defColor = ContextCompat.getColor(mContext, R.color.fontBlack);
        int pressColor = ContextCompat.getColor(mContext, R.color.white);
        // Each tab uses the same icon for both states and changes only its text color; the five
        // entries line up with the five pages in views.
        tbSelecterInfos.add(new TbSelecterInfo(getResources().getString(R.string.tea_xuexi), defColor, pressColor, R.mipmap.edu_stu_xue, R.mipmap.edu_stu_xue));
        tbSelecterInfos.add(new TbSelecterInfo(getResources().getString(R.string.tea_homework), defColor, pressColor, R.mipmap.edu_stu_home_work, R.mipmap.edu_stu_home_work));
        tbSelecterInfos.add(new TbSelecterInfo(getResources().getString(R.string.tea_xueqing), defColor, pressColor, R.mipmap.edu_stu_status, R.mipmap.edu_stu_status));
        tbSelecterInfos.add(new TbSelecterInfo(getResources().getString(R.string.tea_space), defColor, pressColor, R.mipmap.edu_stu_space, R.mipmap.edu_stu_space));
        tbSelecterInfos.add(new TbSelecterInfo(getResources().getString(R.string.tea_me), defColor, pressColor, R.mipmap.edu_stu_me, R.mipmap.edu_stu_me));
        ntbMain.setRole(1);
        ntbMain.inItTabS(tbSelecterInfos);
        ntbMain.setOnTbSelectListener(new TbSelector.onTbSelectListener() {
            @Override
            public void onSelectChange(int position) {
                // false jumps straight to the page without the cube animation; onPageSelected then
                // calls setCurrItem back on the bar.
                vpMain.setCurrentItem(position, false);
            }
        });
    }

    private void inItJazzView() {
        vpMain.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
        vpMain.setAdapter(new FViewPagerAdapter(getSupportFragmentManager(), views));
        // With five pages, a limit of 4 keeps every page alive, so switching tabs never recreates
        // a fragment or reloads its data.
        vpMain.setOffscreenPageLimit(4);
        vpMain.addOnPageChangeListener(this);
        vpMain.setPageMargin(0);
        vpMain.setCurrentItem(0, false);
    }

    private void initData() {
        // With no network, a toast is shown and the profile request is skipped; nothing in this
        // class retries it later.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String userId = SharedPreferencesUtil.getString(mContext, "userId");
        // Without a stored userId there is nobody to look up, so the request is skipped silently.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String url = "https://www.edu-service.example/api/user/get?id=" + userId;
        OkGo.<String>get(url).cacheKey("ParentMainActivity_meinfo").cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String jsonReader = response.body();
                // The body is parsed only when checkError returns false. Name and company are
                // written to preferences first, then shown in the me and space pages.
                if (!ConnectUtil.checkError(mContext, jsonReader, "请求失败")) {
                    MeInfo meInfo = Convert.fromJson(jsonReader, MeInfo.class);
                    if (meInfo != null) {
                        SharedPreferencesUtil.putString(mContext, "meinfo_userName", meInfo.getName());
                        SharedPreferencesUtil.putString(mContext, "meinfo_CompanyName", meInfo.getCompanyName());
                        mefragment.setInfo(meInfo.getName(), meInfo.getCompanyName());
                        spaceFragment.setInfo(meInfo.getName(), meInfo.getCompanyName());
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is checked first and on its own, so any request answered with 201 (request 15
        // with 201, say) takes this branch. 201 plus a true refresh extra clears the child
        // homework list and loads it again for the new default child.
        if (resultCode == 201) {
            //学生信息: 换了默认孩子
            if (data != null && data.getBooleanExtra("refresh", false)) {
                childHWFragment.clealAll();
                childHWFragment.getDatas();
            }
        } else if (requestCode == 15 && resultCode == 104) {
            //个人头像 上传
            if (data != null && data.getBooleanExtra("ischange", false)) {
                // Only request 15 answered with 104 and ischange true reloads the avatar.
                mefragment.setPhoto();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every pending request on the shared OkGo client, including ones started
        // elsewhere, so the profile request stops with this screen.
        OkGo.getInstance().cancelAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; repeated events from a held key go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 两秒内再按一次退出
     */
    public void exit() {
        // Example: a press at time t shows the toast and sets mExitTime = t. A press at t+1500 ms
        // is within 2000, so the app finishes; a press at t+2500 shows the toast again instead.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            // If the video player takes the back press (backPress returns true), no toast is shown
            // and mExitTime is not updated, so the next press still counts as a first press.
            if (!MyJzvdStd.backPress()) {
                ToastUtil.showShortToast("再按一次退出" + getResources().getString(R.string.app_name));
                mExitTime = System.currentTimeMillis();
            }
        } else if (isFirst) {
            // PointUtils.finishToPoint does the actual closing; isFirst then blocks any further
            // calls.
            PointUtils.finishToPoint(mContext, this);
            isFirst = false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab bar in step when the user swipes the pager.
        ntbMain.setCurrItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
