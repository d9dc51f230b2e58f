/*
 * Final step of teacher registration. It shows the phone verified in the previous step and
 * validates the name and the twice-typed password through RegisterStudentFragment.checkedPassword.
 * It then posts them with the phone as user name and a fixed teacher role. The phone is read from
 * the host, where RegisterTeaPhoneFragment sets it before switching here, and it is re-read
 * whenever this fragment is shown again. A parsed reply ends the same way as the parent step: the
 * phone becomes the stored user name, the stored password is emptied, the login opens with
 * CLEAR_TOP and the host finishes.
 */
package com.mireto.common.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.mireto.common.activity.LoginActivity;
import com.mireto.common.activity.RegisterActivity;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.RegisterStuModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SoftInputUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.callback.EduCallback;

/**
 * 确认注册 (step 9): the teacher's verified phone, name and password twice; registers the teacher
 * account under the phone, then opens the login (school and class are chosen after it).
 */
public class RegisterTeaConfirmFragment extends Fragment {
    private View view;
    private Context mContext;
    private RegisterActivity act;

    private ImageView imv_back;
    private TextView tv_phone, tv_submit;
    private EditText et_name, et_pwd, et_pwds;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (RegisterActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The host hides and shows this fragment rather than recreating its view, so onCreateView
        // does not run again. Refreshing here on show makes a phone changed in step 8 appear.
        SoftInputUtil.hideSoftInput(mContext, et_pwd);
        if (!hidden) {
            tv_phone.setText(act.getPhone());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_register_tea_confirm, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_register_general_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("确认注册");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        tv_phone = view.findViewById(R.id.edu_f_register_tea_confirm_phone);
        et_name = view.findViewById(R.id.edu_f_register_tea_confirm_name);
        et_pwd = view.findViewById(R.id.edu_f_register_tea_confirm_pwd);
        et_pwds = view.findViewById(R.id.edu_f_register_tea_confirm_pwds);
        tv_submit = view.findViewById(R.id.edu_f_register_tea_confirm_submit);
        // Covers the first display only; later displays are refreshed in onHiddenChanged.
        tv_phone.setText(act.getPhone());

        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes to step 8, where the phone is verified.
                act.switchFragment(8);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        // Read before validation; if checkedPassword answers null, this value is simply dropped.
        String name = et_name.getText().toString().trim();
        String enString = RegisterStudentFragment.checkedPassword(mContext, et_name, et_pwd, et_pwds);
        if (enString == null) {
            return;
        }
        // Disabled until onSuccess or onError re-enables it, so a second tap cannot send a
        // duplicate request.
        tv_submit.setClickable(false);
        HttpParams params = new HttpParams();
        // The user name comes from the host rather than from tv_phone, though both hold the same
        // value after onHiddenChanged.
        params.put("userName", act.getPhone());
        params.put("name", name);
        params.put("passwd", enString);
        // The role field marks this account as a teacher; the student step posts no role.
        params.put("roleName", "ROLE_TEACHER");
        OkGo.<String>post("https://www.school.example/api/user/registerOfStudent").cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                // Re-enabled before parsing, so the button returns even when checkError flags the
                // body.
                tv_submit.setClickable(true);
                if (!ConnectUtil.checkError(mContext, json, "注册失败")) {
                    RegisterStuModel model = Convert.fromJson(json, RegisterStuModel.class);
                    // Unlike the student step, there is no uid test: any body that passes
                    // checkError and parses to a non-null model is treated as success.
                    if (model != null) {
                        ToastUtil.showShortToast("注册成功");
                        SharedPreferencesUtil.putString(mContext, "userName", act.getPhone());
                        SharedPreferencesUtil.putString(mContext, "password", "");
                        startActivity(new Intent(mContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        act.finish();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtil.showShortToast(EduCallback.DEFAULT_ERROR_MESSAGE);
                // Network or HTTP failures show a generic toast and leave the form filled in for
                // another try.
                tv_submit.setClickable(true);
            }
        });
    }
}
