/*
 * Takes a new password twice, checks both entries and posts the repeat entry to a reset endpoint.
 * On status 200 it stores the user name, blanks the stored password and opens LoginActivity.
 * onAttach caches the host BackPwdActivity, which provides the account id through getChildBxId and
 * getPhone and handles back navigation through switchFragment. onCreateView inflates the layout
 * once and keeps it, so initView and setClick attach listeners a single time. yanzheng must pass
 * before the request is built, because it is the method that fills userName.
 */
package com.mireto.common.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.activity.BackPwdActivity;
import com.mireto.common.activity.LoginActivity;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.AESCipher;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.callback.EduCallback;

public class ResetPWDFragment extends Fragment {

    private Context mContext;
    private View view;
    private BackPwdActivity act;

    private ImageView imv_eye;
    private LinearLayout ll_eye;
    private ImageView imv_back;
    private EditText et_pwd;
    private TextView tv_sure;

    private ImageView imv_eye2;
    private LinearLayout ll_eye2;
    private EditText et_pwds;

    /**
     * Account name sent with the request. It stays empty until yanzheng passes, and is then taken
     * from the host activity's child id or phone.
     */
    String userName = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes this fragment is only attached to a BackPwdActivity; any other host
        // throws ClassCastException here.
        act = (BackPwdActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view on later calls keeps the typed text and avoids registering the
        // listeners in setClick a second time.
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_reset_pwd, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_reset_pwd_head);
        TextView title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        title.setText("重置密码");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);

        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        et_pwd = (EditText) view.findViewById(R.id.edu_f_reset_pwd);
        et_pwds = (EditText) view.findViewById(R.id.edu_f_reset_pwd_second);

        imv_eye = (ImageView) view.findViewById(R.id.edu_f_reset_pwd_eye1);
        ll_eye = (LinearLayout) view.findViewById(R.id.edu_f_reset_pwd_ll_eye1);

        imv_eye2 = (ImageView) view.findViewById(R.id.edu_f_reset_pwd_eye2);
        ll_eye2 = (LinearLayout) view.findViewById(R.id.edu_f_reset_pwd_ll_eye2);
        tv_sure = (TextView) view.findViewById(R.id.edu_f_reset_pwd_next);


        tv_sure.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_submit_selector));

        setClick();
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow does not finish anything itself; it asks the host activity to
                // switch to its fragment 8.
                act.switchFragment(8);
            }
        });


        // The eye toggle of the first field is visible only while the field holds text, so
        // clearing the field hides it again.
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    ll_eye.setVisibility(View.GONE);
                } else {
                    ll_eye.setVisibility(View.VISIBLE);
                }

            }
        });
        // Only the focused field shows its eye toggle. Gaining focus hides the other field's
        // toggle and shows this one if there is text; losing focus hides it.
        et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ll_eye2.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(et_pwd.getText())) {
                        ll_eye.setVisibility(View.GONE);
                    } else {
                        ll_eye.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_eye.setVisibility(View.GONE);
                }

            }
        });

        ll_eye.setOnClickListener(new View.OnClickListener() {
            // Per-listener flag that starts false, matching a masked field; each click flips it,
            // so the two toggles never share state.
            public boolean isShow;

            @Override
            public void onClick(View v) {
                // First click sets isShow true and shows plain text with the open-eye icon; a
                // second click masks the text again.
                isShow = !isShow;
                if (isShow) {
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imv_eye.setImageResource(R.mipmap.edu_eye_open);
                } else {
                    //隐藏密码，将文本转换成密码
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imv_eye.setImageResource(R.mipmap.edu_eye_close);
                }
                //光标跳到最后
                if (!TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
                    // The cursor goes to the length of the trimmed text. For "ab " (length 3) it
                    // lands at 2, before the trailing space.
                    et_pwd.setSelection(et_pwd.getText().toString().trim().length());
                }
            }
        });
        et_pwds.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    ll_eye2.setVisibility(View.GONE);
                } else {
                    ll_eye2.setVisibility(View.VISIBLE);
                }

            }
        });
        et_pwds.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ll_eye.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(et_pwds.getText())) {
                        ll_eye2.setVisibility(View.GONE);
                    } else {
                        ll_eye2.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_eye2.setVisibility(View.GONE);
                }

            }
        });
        // Same toggle logic as the first field, driving the repeat field and its own icon.
        ll_eye2.setOnClickListener(new View.OnClickListener() {
            public boolean isShow;

            @Override
            public void onClick(View v) {
                isShow = !isShow;
                if (isShow) {
                    et_pwds.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imv_eye2.setImageResource(R.mipmap.edu_eye_open);
                } else {
                    //隐藏密码，将文本转换成密码
                    et_pwds.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imv_eye2.setImageResource(R.mipmap.edu_eye_close);
                }
                //光标跳到最后
                if (!TextUtils.isEmpty(et_pwds.getText().toString().trim())) {
                    et_pwds.setSelection(et_pwds.getText().toString().trim().length());
                }
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPwd();
            }
        });
    }

    /**
     * 重置密码
     */
    private void resetPwd() {

        // yanzheng returns true when a check failed, and it has already shown the matching toast,
        // so no request is sent.
        if (yanzheng()) {
            return;
        }
        // The repeat field is the one sent; yanzheng has already confirmed that it equals the
        // first field after trimming.
        String pwds = et_pwds.getText().toString().trim();
        String enString = "";
        try {
            enString = AESCipher.aesEncryptString(pwds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(enString)) {
            enString = pwds;
        }
        // The server receives form fields passwd and userName, and caching is turned off so that
        // each tap issues a real request.
        HttpParams params = new HttpParams();
        params.put("passwd", enString);
        params.put("userName", userName);

        OkGo.<String>post("https://www.edu-app.example/api/user/resetPassword")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        // The body is parsed only when checkError reports no error for it;
                        // otherwise this callback does nothing further.
                        boolean b = ConnectUtil.checkError(mContext, body, "请求失败");
                        if (!b) {
                            CommonResult result = Convert.fromJson(body, CommonResult.class);
                            if (result != null) {
                                // Only status 200 counts as success. Any other status, or a body
                                // that parses to null, leaves the screen unchanged.
                                if (result.getStatus() == 200) {
                                    ToastUtil.showShortToast("重置密码成功");
                                    // Saves the account name under "userName" and writes an empty
                                    // string under "password" before switching to the login
                                    // screen.
                                    SharedPreferencesUtil.putString(mContext, "userName", userName);
                                    SharedPreferencesUtil.putString(mContext, "password", "");
                                    // Starts LoginActivity from the fragment's context. Neither
                                    // this fragment nor its activity is finished here.
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                }
                            }
                        }
                    }
                });

    }

    /**
     * The checks run in order and stop at the first failure: first field empty, repeat field
     * empty, trimmed mismatch, then no network. The method returns true on failure and false on
     * success. For example, "abc " and "abc" trim to equal values and pass the mismatch check.
     */
    private boolean yanzheng() {
        if (TextUtils.isEmpty(et_pwd.getText())) {
            ToastUtil.showShortToast("新密码不允许为空");
        } else if (TextUtils.isEmpty(et_pwds.getText())) {
            ToastUtil.showShortToast("重复密码不允许为空");
        } else if (!TextUtils.equals(et_pwd.getText().toString().trim(), et_pwds.getText().toString().trim())) {
            ToastUtil.showShortToast("密码不一致");
        } else if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            // When both ids are set, the phone wins because it is assigned second. A child id "k7"
            // with phone "p1" gives "p1", and an empty phone leaves "k7". If both are empty,
            // userName keeps its previous value.
            if (!TextUtils.isEmpty(act.getChildBxId())) {
                userName = act.getChildBxId();
            }
            if (!TextUtils.isEmpty(act.getPhone())) {
                userName = act.getPhone();
            }
            return false;
        }
        return true;
    }


}
