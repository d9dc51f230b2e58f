/*
 * Registers a student account from a name and a password typed twice, then decides where to go by
 * whether the host holds a fragment tagged "C". checkedPassword validates the form and produces
 * the password value to send. register posts it and keeps the submit button disabled until a reply
 * arrives. On a nonzero uid it stores that number in the host with setChildBxId. When the "C"
 * fragment exists the host moves on to step 4, where the number serves as the child's account;
 * otherwise the number becomes the stored user name and the login screen opens. checkedPassword is
 * static and package-visible, so RegisterTeaConfirmFragment reuses the same checks.
 */
package com.mireto.common.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.mireto.common.utils.AESCipher;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SoftInputUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.callback.EduCallback;

/**
 * 学生注册 (step 2): name and password twice; the server answers the new BoXue no. (uid).
 * A student then goes to the login with that number; a parent who came from the way step ("C")
 * goes on to step 4 with it as the child's account.
 */
public class RegisterStudentFragment extends Fragment {
    private View view;
    private Context mContext;
    private RegisterActivity act;

    private ImageView imv_back;
    private EditText et_name, et_pwd, et_pwds;
    private TextView tv_submit;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (RegisterActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called both on hiding and on showing this fragment, so the keyboard is dismissed at
        // every switch.
        SoftInputUtil.hideSoftInput(mContext, et_pwd);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_register_student, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_register_general_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("学生注册");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        et_name = view.findViewById(R.id.edu_f_register_student_name);
        et_pwd = view.findViewById(R.id.edu_f_register_student_pwd);
        et_pwds = view.findViewById(R.id.edu_f_register_student_pwds);
        tv_submit = view.findViewById(R.id.edu_f_register_student_submit);

        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to host step 1.
                act.switchFragment(1);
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
        // A null answer means a check failed and its toast is already shown, so no request is
        // sent.
        String enString = checkedPassword(mContext, et_name, et_pwd, et_pwds);
        if (enString == null) {
            return;
        }
        // Stays disabled until onSuccess or onError re-enables it, so repeated taps cannot post a
        // second registration while the first one is in flight.
        tv_submit.setClickable(false);
        HttpParams params = new HttpParams();
        // Trimmed the same way checkedPassword trimmed it, so the value checked as non-empty is
        // the value sent.
        params.put("name", et_name.getText().toString().trim());
        params.put("passwd", enString);
        OkGo.<String>post("https://www.school.example/api/user/registerOfStudent").cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                // Re-enabled before the body is examined, so the button comes back even when the
                // body is an error or carries uid 0.
                tv_submit.setClickable(true);
                if (!ConnectUtil.checkError(mContext, json, "注册失败")) {
                    RegisterStuModel model = Convert.fromJson(json, RegisterStuModel.class);
                    // A uid of 0 counts as no account: no toast and no navigation, and the user
                    // stays on the form.
                    if (model != null && model.getUid() != 0) {
                        String bxId = String.valueOf(model.getUid());
                        ToastUtil.showLongToast("注册成功，博学号：" + bxId);
                        // Stored in the host on both branches, so step 4 can read it as the
                        // child's account.
                        act.setChildBxId(bxId);
                        // findFragmentByTag returns a fragment whenever one with that tag is
                        // currently added to the host's manager, hidden or not, so the test
                        // reflects the path taken earlier rather than which screen is visible.
                        if (act.getSupportFragmentManager().findFragmentByTag("C") != null) {
                            //家长为孩子注册: 用孩子的博学号登录
                            act.switchFragment(4);
                        } else {
                            // The new number replaces the stored user name, and the stored
                            // password is overwritten with an empty string before the login opens.
                            SharedPreferencesUtil.putString(mContext, "userName", bxId);
                            SharedPreferencesUtil.putString(mContext, "password", "");
                            startActivity(new Intent(mContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            act.finish();
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtil.showShortToast(EduCallback.DEFAULT_ERROR_MESSAGE);
                tv_submit.setClickable(true);
            }
        });
    }

    /**
     * Checks the name and the password typed twice (toasting what is wrong) and answers the password
     * as sent, or null. Also used by RegisterTeaConfirmFragment.
     */
    static String checkedPassword(Context mContext, EditText et_name, EditText et_pwd, EditText et_pwds) {
        // The checks run in a fixed order, and the first failure decides the single toast shown:
        // name, then empty password, then mismatch, then network. For example, an empty name
        // combined with mismatched passwords shows only the name message.
        String pwd = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            ToastUtil.showShortToast("姓名不能为空");
            return null;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showShortToast("密码不能为空");
            return null;
        }
        // Both entries are compared after trimming, so "abc " and "abc" count as equal.
        if (!TextUtils.equals(pwd, et_pwds.getText().toString().trim())) {
            ToastUtil.showShortToast("密码输入不一致");
            return null;
        }
        // Checked here so that both callers test the network before any request is built.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return null;
        }
        String enString = "";
        try {
            enString = AESCipher.aesEncryptString(pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(enString)) {
            enString = pwd;
        }
        return enString;
    }
}
