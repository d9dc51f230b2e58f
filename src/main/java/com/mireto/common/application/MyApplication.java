package com.mireto.common.application;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.OkGo;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;

/**
 * The app's Application: keeps the app context, the screen size measured by the first screen and
 * the chosen theme, and sets up OkGo with the stored token.
 */
public class MyApplication extends Application {
    public static Context mContext;
    private static MyApplication instance;
    /** Visible screen size {width, height}, set once by the first screen. */
    public static int[] size;
    /** Theme style id chosen in the settings; 0 keeps the manifest theme. */
    public int theme;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        instance = this;
        OkGo.getInstance().init(this);
        // A token stored by an earlier login goes on every request again.
        ConnectUtil.setCommonToken(this);
    }

    public static Context getAppContext() {
        return mContext;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public String getAccessToken() {
        return SharedPreferencesUtil.getString(this, Constant.Token.PREF_KEY_TOKEN);
    }
}
