/*
 * Prepares each screen that extends it: it applies the theme saved for the logged-in user,
 * registers the activity with AppManager for its lifetime, and hides the soft keyboard on entry.
 * It also records the screen size once and lets content draw under a transparent status bar.
 */
package com.mireto.common.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mireto.common.application.MyApplication;
import com.mireto.common.utils.AppManager;
import com.mireto.common.utils.ScreenUtil;
import com.mireto.common.utils.SharedPreferencesUtil;

/**
 * Base of the app's screens: the user's theme, the activity stack, the screen size and a
 * transparent status bar (the headers pad themselves with StatusBarUtil.setPaddingSmart).
 */
public class BaseActivity extends AppCompatActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        //读取用户保存的主题, -1 = 保持当前主题
        String userId = SharedPreferencesUtil.getString(this, "userId");
        int sTheme = SharedPreferencesUtil.getInt(this, userId + "_EduTheme");
        MyApplication myApplication = (MyApplication) getApplication();
        // A stored value other than -1 becomes the application-wide theme. A theme of 0 is never
        // applied, so the manifest theme stays.
        if (sTheme != -1) {
            myApplication.theme = sTheme;
        }
        if (myApplication.theme != 0) {
            // setTheme runs before super.onCreate so the theme is in force when the window and its
            // views are built.
            setTheme(myApplication.theme);
        }
        super.onCreate(savedInstanceState);
        //AppManager负责管理Activity 添加activity到堆栈
        AppManager.getAppManager().addActivity(this);
        //默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //获取屏幕尺寸
        if (MyApplication.size == null) {
            // The size lives in a static field shared by all screens and is measured only by the
            // first activity that finds it null.
            MyApplication.size = ScreenUtil.getScreenVisiable(this);
        }
        initStatuBar();
    }

    private void initStatuBar() {
        // 透明状态栏，内容延伸到状态栏下方
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from Lollipop, so older devices keep their default
            // status bar.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so the stack holds only screens that have not been
        // destroyed.
        AppManager.getAppManager().removeActivity(this);
    }
}
