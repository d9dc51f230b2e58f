/*
 * Changes the bound phone number or email in three server steps: the send button requests a
 * verification code for the typed value, the save button confirms that code, and only after
 * confirmation succeeds does save write the new value to the user record. The changeType extra of
 * the host activity's intent picks the field: isPhone compares it with the phone label, and any
 * other value is handled as email. All three requests go through post, which runs its callback
 * only on status 200 and otherwise shows the server's message.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.utils.Validator;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.callback.EduCallback;

//个人信息模块--修改绑定的手机号码或电子邮箱 (extra changeType), 新号码先用验证码确认
public class MePBFragment extends Fragment {
    /**
     * Requests append sendVerificationCode, comfirmVerificationCode or update to this base.
     */
    private static final String USER_URL = "https://www.edu-app.example/api/user/";

    private View view;
    private MeCommonActivity act;
    private Context mContext;
    private String changeType;
    private EditText et_value, et_code;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (MeCommonActivity) getActivity();
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached view means initView, and the listener setup in it, runs once per instance.
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_me_pb, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        // Read from the activity's intent rather than fragment arguments, because
        // MeInfoFragment.jumpToPB puts it there; it also drives the title and hint text.
        changeType = act.getIntent().getStringExtra("changeType");
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_me_pb_head);
        ((TextView) ll_headview.findViewById(R.id.edu_v_headview_title)).setText("修改" + changeType);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        et_value = view.findViewById(R.id.edu_f_me_pb_value);
        et_value.setHint("请输入新的" + changeType);
        et_code = view.findViewById(R.id.edu_f_me_pb_code);

        ll_headview.findViewById(R.id.edu_v_headview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
        view.findViewById(R.id.edu_f_me_pb_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons validate the value first, so no request goes out for a malformed
                // phone number or email.
                if (checkValue()) {
                    HttpParams params = new HttpParams();
                    params.put("userName", getValue());
                    params.put("needChecked", 0);
                    post("sendVerificationCode", params, new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShortToast("验证码已发送");
                        }
                    });
                }
            }
        });
        view.findViewById(R.id.edu_f_me_pb_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkValue()) {
                    return;
                }
                // An empty or whitespace-only code stops here, before any request.
                if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                    ToastUtil.showShortToast("验证码不能为空");
                    return;
                }
                HttpParams params = new HttpParams();
                params.put("userName", getValue());
                params.put("code", et_code.getText().toString().trim());
                // save is chained after confirmation, so the record is updated only when the
                // server accepts the code; a rejected code shows the server message and nothing is
                // written.
                post("comfirmVerificationCode", params, new Runnable() {
                    @Override
                    public void run() {
                        save();
                    }
                });
            }
        });
    }

    /**
     * Read fresh on each call, so save posts whatever is in the field when the confirmation
     * returns.
     */
    private String getValue() {
        return et_value.getText().toString().trim();
    }

    private boolean isPhone() {
        // Exact match against the label MeInfoFragment passes for the phone row; the email label
        // or any other text selects email handling.
        return TextUtils.equals(changeType, "手机号码");
    }

    private boolean checkValue() {
        // In phone mode Validator.isMobile decides; otherwise Validator.isEmail does.
        boolean right = isPhone() ? Validator.isMobile(getValue()) : Validator.isEmail(getValue());
        if (!right) {
            ToastUtil.showShortToast("请输入正确的" + changeType);
        }
        return right;
    }

    private void save() {
        HttpParams params = new HttpParams();
        params.put("id", SharedPreferencesUtil.getString(mContext, "userId"));
        // The field key follows the mode: "mobile" for phone, "email" otherwise.
        params.put(isPhone() ? "mobile" : "email", getValue());
        post("update", params, new Runnable() {
            @Override
            public void run() {
                // Only a new phone number is cached locally under "userMobile"; a new email is not
                // stored on the device.
                if (isPhone()) {
                    SharedPreferencesUtil.putString(mContext, "userMobile", getValue());
                }
                ToastUtil.showShortToast("修改成功");
                // Finishing returns to MeInfoFragment, whose onResume reloads the profile and
                // shows the new value.
                act.finish();
            }
        });
    }

    //POST 到 USER_URL+path, 状态 200 时执行 done
    private void post(String path, HttpParams params, final Runnable done) {
        // Offline, a toast is shown and the callback never runs.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        OkGo.<String>post(USER_URL + path).cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                if (!ConnectUtil.checkError(mContext, json, "请求失败")) {
                    CommonResult result = Convert.fromJson(json, CommonResult.class);
                    if (result != null && result.getStatus() == 200) {
                        done.run();
                    } else {
                        // Prefers the server's message and falls back to "请求失败" when the result is
                        // missing or has no message.
                        ToastUtil.showShortToast(result != null && !TextUtils.isEmpty(result.getMessage()) ? result.getMessage() : "请求失败");
                    }
                }
            }
        });
    }
}
