/*
 * Verifies a teacher's mobile number before registration. Tapping "get" validates the number,
 * starts a 60-second countdown that keeps the button unclickable, and asks the server to send a
 * code. Typing a four-character code sends it for checking at once; a 200 reply records the
 * checked number in verifiedPhone and enables "next", while any other code length disables "next"
 * again. "Next" only passes when the number now in the phone field equals verifiedPhone, so
 * editing the number after verification forces a new check. It then stores the phone in the host
 * and switches to step 9.
 */
package com.mireto.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.mireto.common.activity.RegisterActivity;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SoftInputUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.utils.Validator;
import com.mireto.teacher.callback.EduCallback;

/**
 * 教师注册 (step 8): mobile and verification code, sent and checked as RegisterPGIdentifyFragment
 * does; a confirmed code enables "next", which keeps the phone in the host and goes to step 9.
 */
public class RegisterTeaPhoneFragment extends Fragment {
    private View view;
    private Context mContext;
    private RegisterActivity act;

    private ImageView imv_back;
    private EditText et_phone, et_code;
    private TextView tv_get, tv_next;
    /**
     * Kept so that onDestroy can cancel it. Because "get" stays unclickable until onFinish, a new
     * timer can only be created after the previous one has ended.
     */
    private CountDownTimer timer;
    /**
     * Null until a code check succeeds. Changing the code afterwards does not clear it; that only
     * disables "next", and the next successful check overwrites it.
     */
    private String verifiedPhone;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (RegisterActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SoftInputUtil.hideSoftInput(mContext, et_code);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_register_tea_phone, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_register_general_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("教师注册");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        et_phone = view.findViewById(R.id.edu_f_register_tea_phone);
        et_code = view.findViewById(R.id.edu_f_register_tea_code);
        tv_get = view.findViewById(R.id.edu_f_register_tea_get_code);
        tv_next = view.findViewById(R.id.edu_f_register_tea_next);
        setClick();
        // "Next" starts unclickable and only becomes clickable after a successful code check.
        tv_next.setClickable(false);
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(1);
            }
        });

        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString().trim();
                // Only an exact length of four after trimming triggers a check, so three or five
                // characters disable "next". Every time the text reaches four characters a new
                // request goes out; for example, deleting and retyping the last digit sends the
                // code again.
                if (code.length() == 4) {
                    checkVerfiCode(code);
                } else {
                    tv_next.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_primaryfill_light));
                    tv_next.setClickable(false);
                }
            }
        });

        tv_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString().trim();
                // The checks run in order (empty, then format, then network), and only the first
                // failure is toasted; no countdown starts unless all three pass.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShortToast("请先输入手机号");
                } else if (!Validator.isMobile(phone)) {
                    ToastUtil.showShortToast("手机号码格式有误");
                } else if (!ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
                } else {
                    tv_get.setClickable(false);
                    tv_get.setTextColor(ContextCompat.getColor(mContext, R.color.fontHind));
                    // The timer runs 60000 ms in total with ticks every 1000 ms. The label shows
                    // millisUntilFinished / 1000 with integer division, so 42800 ms remaining
                    // displays as 42.
                    timer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tv_get.setText(millisUntilFinished / 1000 + "s 后重新发送");
                        }

                        @Override
                        public void onFinish() {
                            tv_get.setText("重新发送");
                            tv_get.setTextColor(ContextCompat.getColor(mContext, R.color.primaryGreen));
                            tv_get.setClickable(true);
                        }
                    }.start();
                    // The countdown starts before the request is sent and keeps running whatever
                    // the reply, so another code can be asked for only after onFinish.
                    sendVerfiCode(phone);
                }
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString().trim();
                // Compares against the number that was actually checked. For example, verifying
                // one number and then editing a digit shows the toast and stays on this step.
                if (!phone.equals(verifiedPhone)) {
                    ToastUtil.showShortToast("请重新验证手机号");
                    return;
                }
                // Step 9 reads the phone from the host, both on first display and when it is shown
                // again.
                act.setPhone(phone);
                act.switchFragment(9);
            }
        });
    }

    //发送验证码
    private void sendVerfiCode(String phone) {
        HttpParams params = new HttpParams();
        params.put("userName", phone);
        params.put("needChecked", 0);
        OkGo.<String>post("http://www.school.example/api/user/sendVerificationCode").cacheMode(CacheMode.NO_CACHE)
                .params(params).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                // The reply is only checked for errors, which checkError reports with the given
                // fallback message; a good reply changes nothing on screen.
                ConnectUtil.checkError(mContext, response.body(), "手机号错误");
            }
        });
    }

    //验证验证码
    private void checkVerfiCode(String code) {
        HttpParams params = new HttpParams();
        // Captured when the request is sent and made final for the callback, so verifiedPhone
        // records the number whose code was checked even if the field changes before the reply
        // arrives.
        final String phone = et_phone.getText().toString().trim();
        params.put("userName", phone);
        params.put("code", code);
        OkGo.<String>post("http://www.school.example/api/user/comfirmVerificationCode").cacheMode(CacheMode.NO_CACHE)
                .params(params).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                if (!ConnectUtil.checkError(mContext, json, "请求失败")) {
                    CommonResult model = Convert.fromJson(json, CommonResult.class);
                    if (model != null && model.getStatus() == 200) {
                        verifiedPhone = phone;
                        tv_next.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_submit_selector));
                        tv_next.setClickable(true);
                    } else {
                        // Shown for a parsed result whose status is not 200; bodies flagged by
                        // checkError never reach this branch.
                        ToastUtil.showShortToast("验证码错误");
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep updating
        // tv_get after the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
