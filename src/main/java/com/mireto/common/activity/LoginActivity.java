/*
 * Signs a user in by trading the account and password for an access token, then fetching the
 * user's profile with that token. It saves the profile fields in SharedPreferences and opens the
 * home screen that matches the role. A typed login runs login, getToken and loginUser in that
 * order. A stored login skips straight to loginUser with null arguments, and that null name is how
 * loginUser tells the two apart. The submit button is disabled while a typed attempt runs and
 * re-enabled on each failure path, while the success paths finish this activity.
 */
package com.mireto.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.application.Constant;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.AESCipher;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.manager.activity.AgentActivity;
import com.mireto.parent.activity.ParentMainActivity;
import com.mireto.student.activity.NoActiveActivity;
import com.mireto.student.activity.StudentMainActivity;
import com.mireto.teacher.activity.TeacherMainActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TokenCallback;
import com.mireto.teacher.model.Company;
import com.mireto.teacher.model.LoginUserModel;
import com.mireto.teacher.model.Office;
import com.mireto.teacher.model.TokenModel;

/**
 * 登录: 获取token, 读取用户信息, 按角色进入主页. A stored login whose token the server still
 * accepts (/userauth/me) goes straight to the home; an expired one stays here.
 */
public class LoginActivity extends BaseActivity {
    private EditText et_user, et_pwd;
    private Button btn_submit;
    private TextView tv_register, tv_forget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_login);
        et_user = findViewById(R.id.edu_act_login_user);
        et_pwd = findViewById(R.id.edu_act_login_pwd);
        btn_submit = findViewById(R.id.edu_act_login_submit);
        // Prefills the account saved by the last typed login.
        et_user.setText(SharedPreferencesUtil.getString(mContext, Constant.User.PREF_KEY_USERNAME));
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        tv_register = findViewById(R.id.edu_act_login_register);
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RegisterActivity.class);
                intent.putExtra("fragment", "RegisterGeneralFragment");
                startActivity(intent);
            }
        });
        tv_forget = findViewById(R.id.edu_act_login_forget);
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, BackPwdActivity.class));
            }
        });
        //已登录: 用保存的token直接进入
        if (TextUtils.equals(SharedPreferencesUtil.getString(mContext, Constant.User.PREF_KEY_LOGIN_SUCCESS), "true")
                && !TextUtils.isEmpty(SharedPreferencesUtil.getString(mContext, Constant.Token.PREF_KEY_TOKEN))
                && !TextUtils.isEmpty(SharedPreferencesUtil.getString(mContext, Constant.User.PREF_KEY_PASSWORD))) {
            // All three stored values must be present: the success flag is written only once a
            // home screen is opened, and the password only by a typed login. The stored token is
            // installed before loginUser asks the server whose it is; if the server rejects it,
            // loginUser stays silent and the form remains.
            ConnectUtil.setCommonToken(mContext);
            loginUser(null, null);
        }
    }

    private void login() {
        String name = et_user.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        // Blank input and a missing network are rejected before any request, so the button is
        // disabled only once a request is really sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            ToastUtil.showShortToast("账号和密码不允许为空");
        } else if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            // Blocks a second submit until a failure branch in getToken or loginUser re-enables
            // it.
            btn_submit.setClickable(false);
            getToken(name, pwd);
        }
    }

    /**
     * 获取token
     */
    private void getToken(final String name, String pwd) {
        String enString = "";
        // If encryption throws or returns empty, the typed password is sent as is, and whichever
        // value is sent is the one loginUser later saves.
        try {
            enString = AESCipher.aesEncryptString(pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(enString)) {
            enString = pwd;
        }
        final String password = enString;
        HttpParams params = new HttpParams();
        params.put("username", name);
        params.put("password", password);
        String url = "https://www.school.example/userauth/oauth/token?grant_type=password";
        OkGo.<TokenModel>post(url).cacheMode(CacheMode.NO_CACHE).params(params).execute(new TokenCallback<TokenModel>(this) {
            @Override
            public void onSuccess(Response<TokenModel> response) {
                TokenModel tokenModel = response.body();
                // A missing body or an empty access_token counts as wrong credentials, the same as
                // a request error.
                String token = tokenModel == null ? null : tokenModel.getAccess_token();
                if (TextUtils.isEmpty(token)) {
                    ToastUtil.showShortToast("账号或密码错误");
                    btn_submit.setClickable(true);
                } else {
                    //存token, 设置请求头
                    SharedPreferencesUtil.putString(mContext, Constant.Token.PREF_KEY_TOKEN, token);
                    // The token is saved before setCommonToken, which here as on the stored-login
                    // path is handed only the context, and before loginUser, whose request needs
                    // it.
                    ConnectUtil.setCommonToken(mContext);
                    loginUser(name, password);
                }
            }

            @Override
            public void onError(Response<TokenModel> response) {
                ToastUtil.showShortToast("账号或密码错误");
                btn_submit.setClickable(true);
            }
        });
    }

    /**
     * 获取user信息, 保存并跳转
     *
     * @param name     typed account, null for a stored login
     * @param password AES-encrypted password, null for a stored login
     */
    private void loginUser(final String name, final String password) {
        OkGo.<String>post("https://www.school.example/userauth/me").cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                // A body that does not parse, or that lacks a principal or user, goes to onError
                // so both login paths fail the same way.
                LoginUserModel model = Convert.fromJson(response.body(), LoginUserModel.class);
                LoginUserModel.Principal principal = model == null ? null : model.getPrincipal();
                if (principal == null || principal.getUser() == null) {
                    onError(response);
                    return;
                }
                String auth = principal.getRole();
                LoginUserModel.Principal.User user = principal.getUser();
                SharedPreferencesUtil.putString(mContext, "userId", user.getId());
                SharedPreferencesUtil.putString(mContext, "LoginName", user.getLoginName());
                SharedPreferencesUtil.putString(mContext, "ROLE", auth);
                SharedPreferencesUtil.putString(mContext, "meinfo_uid", user.getUid());
                // Only a typed login has credentials to save; a stored login keeps those already
                // in preferences.
                if (name != null) {
                    SharedPreferencesUtil.putString(mContext, Constant.User.PREF_KEY_USERNAME, name);
                    SharedPreferencesUtil.putString(mContext, Constant.User.PREF_KEY_PASSWORD, password);
                }
                //账号没有的学校、班级: 写 null 即清除上一个账号留下的值
                Company company = user.getCompany();
                SharedPreferencesUtil.putString(mContext, "CompanyId", company == null ? null : company.getId());
                SharedPreferencesUtil.putString(mContext, "CompanyName", company == null ? null : company.getName());
                Office office = user.getOffice();
                SharedPreferencesUtil.putString(mContext, "DefaultClass", office == null ? null : office.getId());
                SharedPreferencesUtil.putString(mContext, "DefaultClassName", office == null ? null : office.getName());
                SharedPreferencesUtil.putString(mContext, "MyClassName", office == null ? null : office.getName());
                SharedPreferencesUtil.putString(mContext, "MyOfficeType", office == null ? null : office.getType());
                // Without a book tag, DefaultMaterial gets the marker "please" and
                // DefaultMaterialName is left unchanged.
                if (TextUtils.isEmpty(user.getBookTagId())) {
                    SharedPreferencesUtil.putString(mContext, "DefaultMaterial", "please");
                } else {
                    SharedPreferencesUtil.putString(mContext, "DefaultMaterial", user.getBookTagId());
                    SharedPreferencesUtil.putString(mContext, "DefaultMaterialName", user.getBookTagName());
                }
                SharedPreferencesUtil.putString(mContext, "expiredDate", user.getExpiredDate());
                SharedPreferencesUtil.putString(mContext, "userMobile", user.getMobile());
                SharedPreferencesUtil.putString(mContext, "parentName", user.getName());
                //跳转
                Class<?> home = null;
                // Only these four role strings open a home screen. Any other role stops below
                // after its profile fields were already saved.
                if (TextUtils.equals(auth, "ROLE_STUDENT")) {
                    home = StudentMainActivity.class;
                } else if (TextUtils.equals(auth, "ROLE_PARENT")) {
                    home = ParentMainActivity.class;
                } else if (TextUtils.equals(auth, "ROLE_TEACHER")) {
                    home = TeacherMainActivity.class;
                } else if (TextUtils.equals(auth, "ROLE_AGENT")) {
                    home = AgentActivity.class;
                }
                if (home == null) {
                    // PREF_KEY_LOGIN_SUCCESS is written only further down, so this return and the
                    // class-setup return below leave it as it was.
                    ToastUtil.showShortToast("暂不支持该账号登录");
                    btn_submit.setClickable(true);
                    return;
                }
                //学生没有班级, 教师没有学校或班级: 先选城市、学校、班级(登录在选好班级后完成)
                if (office == null && home == StudentMainActivity.class
                        || (company == null || office == null) && home == TeacherMainActivity.class) {
                    // Because && binds tighter than ||, this reads: a student without an office,
                    // or a teacher missing a company or an office. For example, a teacher with a
                    // school but no class goes to the city picker, while parents and agents never
                    // do.
                    Intent intent = new Intent(mContext, ProcessActivity.class);
                    intent.putExtra("fragment", "SetCityFragment");
                    startActivity(intent);
                    finish();
                    return;
                }
                //未激活的学生账号进入练习主页
                if (home == StudentMainActivity.class && TextUtils.isEmpty(user.getActiveDate())) {
                    // This check comes after the class check, so a student without a class goes to
                    // the city picker even when not yet activated.
                    home = NoActiveActivity.class;
                }
                // Set last, just before a home screen opens, so the next start can take the
                // stored-login path.
                SharedPreferencesUtil.putString(mContext, Constant.User.PREF_KEY_LOGIN_SUCCESS, "true");
                startActivity(new Intent(mContext, home));
                finish();
            }

            @Override
            public void onError(Response<String> response) {
                //保存的登录已失效时只留在登录页
                if (name != null) {
                    // Runs both for request failures and, from onSuccess, for an unusable profile.
                    // Re-enabling the button does no harm on the stored-login path, where it was
                    // never disabled.
                    ToastUtil.showShortToast(EduCallback.DEFAULT_ERROR_MESSAGE);
                }
                btn_submit.setClickable(true);
            }
        });
    }
}
