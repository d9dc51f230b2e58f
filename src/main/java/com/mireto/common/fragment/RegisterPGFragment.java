/*
 * Validates the parent's mobile and a password entered twice, then stores both in the hosting
 * RegisterActivity and moves to step 6. The checks in next run in a fixed order and stop at the
 * first failure with a toast, so each tap shows only one message. Back returns to step 4. The
 * typed values stay in their fields because the view is inflated once and reused.
 */
package com.mireto.common.fragment;

import android.content.Context;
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

import com.mireto.R;
import com.mireto.common.activity.RegisterActivity;
import com.mireto.common.utils.SoftInputUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.utils.Validator;

/**
 * 家长注册 (step 5): the parent's mobile and password twice become the host's phone and
 * parentPwd; step 6 sends the code and registers them.
 */
public class RegisterPGFragment extends Fragment {
    private View view;
    private Context mContext;
    private RegisterActivity act;

    private ImageView imv_back;
    private EditText et_phone, et_pwd, et_pwds;
    private TextView tv_next;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (RegisterActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hides the keyboard; unlike the login step nothing is refilled, so the fields keep
        // their text across hide and show.
        SoftInputUtil.hideSoftInput(mContext, et_phone);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_register_pg, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_register_general_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("家长注册");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        et_phone = view.findViewById(R.id.edu_f_register_pg_phone);
        et_pwd = view.findViewById(R.id.edu_f_register_pg_pwd);
        et_pwds = view.findViewById(R.id.edu_f_register_pg_pwds);
        tv_next = view.findViewById(R.id.edu_f_register_pg_next);

        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(4);
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    private void next() {
        String phone = et_phone.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToast("请先输入手机号");
        } else if (!Validator.isMobile(phone)) {
            ToastUtil.showShortToast("手机号码格式有误");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showShortToast("密码不能为空");
        } else if (!TextUtils.equals(pwd, et_pwds.getText().toString().trim())) {
            ToastUtil.showShortToast("密码输入不一致");
        } else {
            // Nothing is sent from here; the host only receives the values for the next step.
            act.setPhone(phone);
            act.setParentPwd(pwd);
            act.switchFragment(6);
        }
    }
}
