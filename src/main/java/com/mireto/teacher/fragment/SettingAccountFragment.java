/*
 * Shows the stored LoginName under 账号与安全 and sends each of the three taps to a page of
 * MeSettingActivity through switchFragment: back to 1, 修改密码 to 3 and 注销账号 to 9. The layout is
 * inflated and wired only once per instance, and later onCreateView calls return the kept view.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.teacher.activity.MeSettingActivity;

/**
 * 设置模块--账号与安全: the login name, 修改密码 (page 3) and 注销账号 (page 9).
 */
public class SettingAccountFragment extends Fragment {

    private MeSettingActivity act;
    private Context mContext;
    private View view;
    private ImageView imv_back;
    private TextView tv_pwd, tv_cancle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MeSettingActivity, or this cast throws.
        act = (MeSettingActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Guard so inflation and click setup run once; a rebuilt view would lose nothing, since
        // all state comes from preferences.
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_setting_account, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_set_account_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("账号与安全");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        TextView tv_name = view.findViewById(R.id.edu_f_set_account_name);
        // Read from preferences only when the view is first built, so a later change of LoginName
        // is not shown until the fragment is recreated.
        tv_name.setText("登录账号：" + SharedPreferencesUtil.getString(mContext, "LoginName"));
        tv_pwd = view.findViewById(R.id.edu_f_set_account_pwd);
        tv_cancle = view.findViewById(R.id.edu_f_set_account_cancle);
        setClick();
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {  //返回
            @Override
            public void onClick(View v) {
                act.switchFragment(1);
            }
        });
        tv_pwd.setOnClickListener(new View.OnClickListener() {  //修改密码
            @Override
            public void onClick(View v) {
                act.switchFragment(3);
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {  //注销账号
            @Override
            public void onClick(View v) {
                act.switchFragment(9);
            }
        });
    }
}
