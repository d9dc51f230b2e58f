/*
 * Hosts the homework reading screens in the single container R.id.edu_content and chooses which
 * one is visible. onCreate applies window, screen-size and theme settings first, then reads the
 * "fragment" extra and installs the matching first page with a replace. Later moves go through
 * switchFragment(int), which builds each page once, keeps it in a field, and hides the current
 * page while adding or showing the next, so earlier pages keep their state. currentFragment
 * records the visible page and drives the back key: the review page finishes the activity, and the
 * reading and video pages handle back themselves. Video playback is released when the activity is
 * destroyed.
 */
package com.mireto.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.application.MyApplication;
import com.mireto.common.utils.AppManager;
import com.mireto.common.utils.ScreenUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.teacher.fragment.AlreadyReadFragment;
import com.mireto.teacher.fragment.HomeWReadOverFragment;
import com.mireto.teacher.fragment.MyJzvdStd;
import com.mireto.teacher.fragment.VideoPlayFragment;
import com.mireto.teacher.fragment.WithoutReadFragment;

import java.lang.reflect.Field;

public class HomeWorkReadActivity extends BaseActivity {

    /**
     * Visible page, set by loadFragment and after every switch, and hidden by the next switch. It
     * stays null when the "fragment" extra names no known page, and then switchFragment(int) does
     * nothing.
     */
    private Fragment currentFragment;
    private HomeWReadOverFragment homeWReadOverFragment;//作业精读
    private WithoutReadFragment withoutReadFragment;//点评 未精读
    private AlreadyReadFragment alreadyReadFragment;//从未精读至已精读
    private VideoPlayFragment videoPlayFragment;//视频播放
    /**
     * First page built by loadFragment; the null check there means the initial page is created
     * only once.
     */
    Fragment changeFragment;
    private String frgName;
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because setTheme only affects views inflated after it.
        setDefault();
        setContentView(R.layout.edu_act_common);
        frgName = getIntent().getStringExtra("fragment");
        loadFragment();
    }
    private void setDefault(){
        mContext = this;
        //AppManager负责管理Activity 添加activity到堆栈
        AppManager.getAppManager().addActivity(this);
        //默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //获取屏幕尺寸
        if(MyApplication.size == null){
            // Screen size is measured only while the static field is null, so one measurement is
            // shared with every later screen.
            MyApplication.size = ScreenUtil.getScreenVisiable(this);
        }
        //读取用户保存的主题
        String userId = SharedPreferencesUtil.getString(mContext,"userId");
        // The theme is stored per user under userId + "_EduTheme", so user "42" reads
        // "42_EduTheme"; a stored -1 leaves the application's theme field unchanged.
        int sTheme = SharedPreferencesUtil.getInt(mContext,userId+"_EduTheme");
        MyApplication myApplication = (MyApplication)getApplication();
        if(sTheme!=-1) {
            myApplication.theme = sTheme;
        }
        // The activity itself always gets BaseAppThemeRight; the value read above only goes to the
        // shared application field.
        setTheme(R.style.BaseAppThemeRight);
        initStatuBar();
    }
    private void initStatuBar() {
        // 透明状态栏，内容延伸到状态栏下方
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//取消状态栏透明
            // Lets content draw behind the status bar, so page layouts must leave that space
            // themselves.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(flags);
            window.setStatusBarColor(Color.TRANSPARENT);//设置状态栏颜色
        }
        //android7.0以后通过反射去掉状态栏的半透明遮罩
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // Reflection on a hidden framework class; any exception is swallowed, so if the
                // class or field is absent the default overlay simply stays.
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
            } catch (Exception e) {
            }
        }
    }
    //获取数据
    public Intent getIntentData() {
        return getIntent();
    }

    //处理返回键事件
    @Override
    public void onBackPressed() {
        // When MyJzvdStd.backPress() returns true the player has taken the back press, and the
        // activity is not closed.
        if (!MyJzvdStd.backPress()) {
            super.onBackPressed();
        }
    }

    //选择展示的页面
    public void switchFragment(int skipType) {
        // Without a first page there is nothing to hide, so no switch is attempted.
        if (this.currentFragment == null) {
            return;
        }
        // Each page is built on first use and reused afterwards; tags A to D must stay distinct
        // because switchFragment(Fragment, String) finds pages by them. An unknown skipType
        // matches no case and changes nothing.
        switch (skipType) {
            case 1://批阅页面
                if (this.homeWReadOverFragment == null) {
                    this.homeWReadOverFragment = new HomeWReadOverFragment();
                }
                this.switchFragment(this.homeWReadOverFragment, "A");
                break;
            case 2://点评
                if (this.withoutReadFragment == null) {
                    this.withoutReadFragment = new WithoutReadFragment();
                }
                this.switchFragment(this.withoutReadFragment, "B");
                break;
            case 3://精读
                if (this.alreadyReadFragment == null) {
                    this.alreadyReadFragment = new AlreadyReadFragment();
                }
                this.switchFragment(this.alreadyReadFragment, "C");
                break;
            case 4://视频播放
                if (this.videoPlayFragment == null) {
                    this.videoPlayFragment = new VideoPlayFragment();
                }
                this.switchFragment(this.videoPlayFragment, "D");
                break;
        }}

    /**
     * 更改fragment
     *
     * @param fragment
     */
    private void changeFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The review page gets tag "A", the tag switchFragment(1) finds it by.
        ft.replace(R.id.edu_content, fragment, fragment == this.homeWReadOverFragment ? "A" : null);
        // commitAllowingStateLoss lets this run even after the activity saved its state, at the
        // price of the change not being restored.
        ft.commitAllowingStateLoss();
    }
    /**
     * 根据传过来的标签加载不同的fragment
     */
    private void loadFragment() {
        if (this.changeFragment == null) {
            // Only the review page is also kept in its field, so switchFragment(1) later shows
            // this same instance instead of building a second one.
            if(TextUtils.equals(frgName,"HomeWReadOverFragment")){
                this.homeWReadOverFragment = new HomeWReadOverFragment();
                this.changeFragment= this.homeWReadOverFragment;
                this.currentFragment = this.changeFragment;
            }else if(TextUtils.equals(frgName,"AlreadyReadFragment")){
                this.changeFragment= new AlreadyReadFragment();
                this.currentFragment = this.changeFragment;
            }else if(TextUtils.equals(frgName,"VideoPlayFragment")){
                this.changeFragment= new VideoPlayFragment();
                this.currentFragment = this.changeFragment;
            }
        }
        this.changeFragment(this.changeFragment);
    }

    private void switchFragment(Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Flushes earlier asynchronous commits, such as the initial replace, so isAdded and
        // findFragmentByTag see the real state and a page is not added twice.
        fm.executePendingTransactions();
        if (!fragment.isAdded() && fm.findFragmentByTag(tag) == null) {
            // The old page is hidden, not removed, so its views and data survive until it is shown
            // again.
            ft.hide(this.currentFragment).add(R.id.edu_content, fragment, tag).commitAllowingStateLoss();
        } else {
            ft.hide(this.currentFragment).show(fragment).commitAllowingStateLoss();
        }
        // Updated at once even though the commit runs later, so the back key already sees the new
        // page.
        this.currentFragment = fragment;
    }

    //键盘事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back on the review page ends the activity; the reading and video pages decide for
            // themselves what back does; any other page returns to the review page through
            // switchFragment(1).
            if (this.currentFragment instanceof HomeWReadOverFragment) {//批阅 back结束
                this.finish();
            } else if(this.currentFragment instanceof WithoutReadFragment) {
                ((WithoutReadFragment)this.currentFragment).onKeyDown();
            } else if(this.currentFragment instanceof AlreadyReadFragment) {//从未精读至已精读
                ((AlreadyReadFragment)this.currentFragment).onKeyDown();
            } else if(this.currentFragment instanceof VideoPlayFragment) {//视频播放
                ((VideoPlayFragment)this.currentFragment).onKeyDown();
            }else{
                switchFragment(1);
            }
            // Every BACK key-down is reported as handled, whatever page is visible; other keys
            // return false.
            result = true;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Playback from any page is released here once the screen closes.
        super.onDestroy();
        //释放所有视频资源
        MyJzvdStd.releaseAllVideos();
    }
}
