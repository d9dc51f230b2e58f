package com.mireto.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.mireto.common.application.Constant;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.model.ErrorModel;
import com.mireto.common.model.PageModel;
import com.mireto.teacher.callback.EduCallback;

/**
 * Network state, the shared token header, and the check of the server's answers. Every check
 * returns true when the answer is an error; the given message (when not empty) is then toasted.
 * An expired token ({"error":"invalid_token"}) closes every screen and opens the login.
 */
public class ConnectUtil {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * An empty body or a JSON object with an "error" field is an error.
     */
    public static boolean checkError(Context context, String json, String msg) {
        if (TextUtils.isEmpty(json)) {
            toast(msg);
            return true;
        }
        ErrorModel error = json.contains("error") && json.trim().startsWith("{")
                ? Convert.fromJson(json, ErrorModel.class) : null;
        if (error == null || TextUtils.isEmpty(error.getError())) {
            return false;
        }
        if (TextUtils.equals(error.getError(), "invalid_token")) {
            ToastUtil.showShortToast("登录过期");
            toLogin(context);
        } else {
            toast(msg);
        }
        return true;
    }

    /**
     * @param showToast whether an error is toasted (with the default message)
     */
    public static boolean checkError(Context context, String json, boolean showToast) {
        return checkError(context, json, showToast ? EduCallback.DEFAULT_ERROR_MESSAGE : "");
    }

    /**
     * A page that did not parse (no body or no list) is an error.
     */
    public static boolean checkError(Context context, PageModel<?> page, String msg) {
        if (page == null || page.getList() == null) {
            toast(msg);
            return true;
        }
        return false;
    }

    public static boolean checkError(Context context, Response<String> response) {
        return checkError(context, response.body(), EduCallback.DEFAULT_ERROR_MESSAGE);
    }

    /**
     * As checkError, and a {"status":...} answer other than 200 is an error too.
     */
    public static boolean checkStatus(Context context, String json, String msg) {
        if (checkError(context, json, msg)) {
            return true;
        }
        CommonResult result = json.trim().startsWith("{") ? Convert.fromJson(json, CommonResult.class) : null;
        if (result != null && result.getStatus() != 0 && result.getStatus() != 200) {
            toast(msg);
            return true;
        }
        return false;
    }

    /**
     * Sends the stored token as "Authorization: Bearer <token>" with every request.
     */
    public static void setCommonToken(Context context) {
        String token = SharedPreferencesUtil.getString(context, Constant.Token.PREF_KEY_TOKEN);
        if (!TextUtils.isEmpty(token)) {
            OkGo.getInstance().getCommonHeaders().put("Authorization", "Bearer " + token);
        }
    }

    private static void toast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showShortToast(msg);
        }
    }

    /** Forgets the stored login, closes every screen and opens the launcher, which is the login screen. */
    static void toLogin(Context context) {
        SharedPreferencesUtil.putString(context, Constant.User.PREF_KEY_LOGIN_SUCCESS, "false");
        SharedPreferencesUtil.putString(context, Constant.Token.PREF_KEY_TOKEN, "");
        AppManager.getAppManager().finishAllActivity();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
