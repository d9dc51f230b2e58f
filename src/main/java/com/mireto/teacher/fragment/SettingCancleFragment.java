/*
 * Shows the account-cancellation screen inside MeSettingActivity and deletes the account only
 * after the user retypes the password. Tapping the cancel button opens a CommonPop with a password
 * field. Its left callback compares the typed text with the stored, AES-decrypted password, and
 * only on a match does cancleAccount send a GET to the logout endpoint. A reply with status 200
 * records the login name under "cancleAccount" and hands off to backToLogin, which clears the
 * "loginSucess" flag and starts LoginActivity. The back arrow asks the host to switch to fragment
 * 1.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.activity.LoginActivity;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.AESCipher;
import com.mireto.common.utils.AppManager;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.activity.MeSettingActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.view.CommonPop;

public class SettingCancleFragment extends Fragment {

    /**
     * Set in onAttach; the cast means only MeSettingActivity can host this fragment, and any other
     * host throws ClassCastException.
     */
    private MeSettingActivity act;
    private Context mContext;
    /**
     * Inflated once and kept, so a later onCreateView returns the same view and initView wires the
     * listeners only the first time.
     */
    private View view;
    private ImageView imv_back;
    private TextView tv_cancle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (MeSettingActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null){
            view = inflater.inflate(R.layout.tea_f_setting_cancle,container,false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_set_about_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("注销账户");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        tv_cancle = view.findViewById(R.id.btn_cancle_account);
        setClick();
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {  //返回
            @Override
            public void onClick(View v) {
                act.switchFragment(1);
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on each tap; the callbacks below capture this instance to
                // read its password field.
                CommonPop pop = new CommonPop(act);
                pop.setTitle("账户注销后不能恢复，请确认您的操作！");
                pop.setPassviewVis();
                pop.setLeftCallback(new PopCallBack() {
                    @Override
                    public void onSuccess() {
                        // The keyboard is hidden first, using the popup's password view for the
                        // window token, whatever the outcome of the check.
                        hideSoftKeyboard(act,pop.getPasswod());
                        String pass = pop.getPass();
                        // The password in preferences is stored encrypted and is decrypted before
                        // the plain-text comparison; if decryption throws, the stack trace is
                        // printed and the value is compared as read.
                        String realPass = SharedPreferencesUtil.getString(mContext, "password");
                        try {
                            realPass = AESCipher.aesDecryptString(realPass);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A match goes straight to the network call; otherwise an empty entry gets
                        // its own toast, and a wrong non-empty entry calls pop.setPass before the
                        // error toast.
                        if (TextUtils.equals(pass,realPass)){
                            cancleAccount();
                        }else {
                            if (TextUtils.isEmpty(pass)){
                                ToastUtil.showShortToast("密码不能为空");
                            }else {
                                pop.setPass();
                                ToastUtil.showShortToast("密码错误,请重新输入");
                            }
                        }
                    }
                });
                pop.setRightCallback(new PopCallBack() {
                    @Override
                    public void onSuccess() {
                        // The right button only dismisses the keyboard; no request is made.
                        hideSoftKeyboard(act,pop.getPasswod());
                    }
                });
                pop.showAtLocation(act.getWindow().getDecorView());
            }
        });
    }

    //关闭软键盘
    public void hideSoftKeyboard(Context context, View view) {
        // A null view does nothing; HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it
        // explicitly.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void cancleAccount() {
        // Offline, only the connection-error toast shows and no request is sent.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            String url = "https://www.learnhub.example/api/user/logout";
            // NO_CACHE makes each confirmed cancellation go to the server.
            OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            // When checkError returns true the body is treated as a failure and
                            // the parsing below is skipped.
                            boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                            if (!error) {
                                CommonResult model = Convert.fromJson(json, CommonResult.class);
                                if (model != null) {
                                    if (model.getStatus() == 200) {
                                        ToastUtil.showShortToast("注销成功");
                                        //记录注销账户的登录名
                                        String LoginName = SharedPreferencesUtil.getString(mContext, "LoginName");
                                        // The current login name is stored under the
                                        // "cancleAccount" key before backToLogin runs.
                                        SharedPreferencesUtil.putString(mContext, "cancleAccount", LoginName);
                                        backToLogin(mContext);   //退出登录
                                    }
                                } else {
                                    ToastUtil.showShortToast("注销失败");
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Transport errors keep the base EduCallback handling and add the
                            // failure toast.
                            super.onError(response);
                            ToastUtil.showShortToast("注销失败");
                        }
                    });
        }
    }

    /**
     * Static, so it depends only on the Context passed in and not on the fragment's fields.
     */
    private static void backToLogin(Context mContext) {
        try {
            String loginSucess = SharedPreferencesUtil.getString(mContext, "loginSucess");
            // Works as a one-shot guard: once the flag reads "false", later calls return at once,
            // so a second success cannot start the login screen twice.
            if (TextUtils.equals(loginSucess, "false")) {
                return;
            }
            // The flag is written before any activity is finished, so the guard holds even if a
            // later step throws.
            SharedPreferencesUtil.putString(mContext, "loginSucess", "false");

            AppManager.getAppManager().finishAllActivity();
            Intent intent = new Intent();
            intent.setClass(mContext, LoginActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            // NEW_TASK lets the login activity start after AppManager has been asked to finish
            // every open activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);

        } catch (Exception e) {
            // Any exception is printed and swallowed; if it came after the flag was written, the
            // flag stays "false".
            e.printStackTrace();
        }
    }
}
