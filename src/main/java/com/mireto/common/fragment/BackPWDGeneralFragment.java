/*
 * Collects the account for password recovery and hands it, with the chosen role, to the hosting
 * BackPwdActivity, which then switches to step 8. The fragment keeps no state of its own:
 * everything it learns is written through the host's setters. The host must therefore be a
 * BackPwdActivity, and onAttach casts it before any click can arrive.
 */
package com.mireto.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.mireto.common.activity.BackPwdActivity;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.utils.Validator;

/**
 * First step of password recovery: the account (mobile, BoXue no. or login name) and whose it is.
 * A mobile becomes the host's phone, anything else its childBxId; then step 8.
 */
public class BackPWDGeneralFragment extends Fragment {

    private View view;
    private BackPwdActivity act;
    private ImageView imv_back;
    private EditText et_account;
    private TextView tv_student;
    private TextView tv_parent;

    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        act = (BackPwdActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a later onCreateView returns the same view and
        // initView, with its listeners, runs only once.
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_backpwd_general, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_backpwd_general_head);
        TextView textView = ll_headview.findViewById(R.id.edu_v_headview_title);
        textView.setText("找回密码");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        et_account = view.findViewById(R.id.edu_f_backpwd_general_account);
        tv_student = view.findViewById(R.id.edu_f_backpwd_general_student);
        tv_parent = view.findViewById(R.id.edu_f_backpwd_general_parent);

        setClick();
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });

        tv_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next("学生");
            }
        });

        tv_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next("家长");
            }
        });
    }

    private void next(String roleName) {
        String account = et_account.getText().toString().trim();
        // An empty or whitespace-only entry stops here with a toast and leaves the host untouched.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showShortToast("请输入账号");
            return;
        }
        // The role label is stored as passed by the button, "学生" or "家长", before the account is
        // split.
        act.setRoleName(roleName);
        if (Validator.isMobile(account)) {
            act.setPhone(account);
            // Clearing the other field matters when the user comes back and retypes: an earlier
            // BoXue no. would otherwise stay in childBxId alongside the new phone.
            act.setChildBxId("");
        } else {
            act.setPhone("");
            act.setChildBxId(account);
        }
        act.switchFragment(8);
    }
}
