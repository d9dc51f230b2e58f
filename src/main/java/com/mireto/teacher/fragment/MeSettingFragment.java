/*
 * Builds the settings screen inside MeSettingActivity. Each row is a shared row layout filled by
 * initLinearLayout; setClick then attaches handlers that switch the host to another fragment by
 * index, start another activity, or show the agreement popup. Some content is decided from
 * SharedPreferences when the view is built: the expiry date text, an update badge when VersionNew
 * is "hasNew", and the eye-protection switch row, shown only for ROLE_STUDENT. The theme, notice
 * and cancel rows are built and wired but hidden. The exit text hands everything over to
 * PointUtils.backToPoint.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.activity.WXPayActivity;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.LogUtil;
import com.mireto.common.utils.PointUtils;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.AgreementPop;
import com.mireto.manager.activity.ManagerComActivity;
import com.mireto.teacher.activity.MeSettingActivity;

/**
 * 设置模块--设置界面
 */

public class MeSettingFragment extends Fragment {
    /**
     * Cached root, so the rows, preference reads and listeners are set up only on the first
     * onCreateView.
     */
    private View view;
    private MeSettingActivity act;
    private Context mContext;
    /**
     * Row containers returned by initLinearLayout or looked up directly; they receive the click
     * listeners.
     */
    private LinearLayout ll_account, ll_notice, ll_expire, ll_normal, ll_yinsi, ll_about, ll_cancle, ll_theme, ll_babykeep;
    private ImageView imv_back;
    private TextView tv_exit, tv_new;
    private Switch type_switch;
    /**
     * Created once in initView with the activity and shown over the activity's decor view on each
     * tap of the privacy row.
     */
    private AgreementPop agreePop;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not MeSettingActivity, whose switchFragment the
        // rows depend on.
        act = (MeSettingActivity) getActivity();
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_me_setting, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_me_setting_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("设置");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        //StatusBar沉浸式
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        // Read only once, when the view is built, so a changed expiry date appears only after the
        // fragment view is created again.
        String expiredate = SharedPreferencesUtil.getString(mContext, "expiredDate");
        String title = "账号与安全";
        String see = "";
        ll_account = initLinearLayout(R.id.edu_f_me_setting_account, title, see);
        String title1 = "新消息通知";
        String see1 = "";
        ll_notice = initLinearLayout(R.id.edu_f_me_setting_notice, title1, see1);
        String title2 = "主题";
        String see2 = "";
        ll_theme = initLinearLayout(R.id.edu_f_me_setting_theme, title2, see2);
        String title6 = "账号有效期";
        String see6 = expiredate;
        // Passing false is the same as using the three-argument overload: the arrow is shown and
        // the padding is reset to zero.
        ll_expire = initLinearLayout(R.id.edu_f_me_setting_expire, title6, see6, false);
        String title7 = "注销账号";
        String see7 = "";
        ll_cancle = initLinearLayout(R.id.edu_f_me_setting_cancle, title7, see7);
        // Hidden right after it is built; its listener to fragment 9 is still attached but can't
        // be tapped while the row is gone.
        ll_cancle.setVisibility(View.GONE);
        String title3 = "常见问题";
        String see3 = "";
        ll_normal = initLinearLayout(R.id.edu_f_me_setting_normal, title3, see3);
        String title4 = "隐私政策和用户协议";
        String see4 = "";
        ll_yinsi = initLinearLayout(R.id.edu_f_me_setting_yinsi, title4, see4);
        agreePop = new AgreementPop(act);
        ll_about = view.findViewById(R.id.edu_f_me_setting_about);
        ll_babykeep = view.findViewById(R.id.edu_f_me_setting_babykeep);
        tv_new = ll_about.findViewById(R.id.edu_v_tv_setting_new);
        type_switch = view.findViewById(R.id.edu_f_babykeep_switch);
        //判断版本更新
        String string = SharedPreferencesUtil.getString(mContext, "VersionNew");
        // Only "hasNew" shows the badge; "currentNew", a missing value or any other string hides
        // it.
        if (TextUtils.equals(string, "hasNew")) {
            tv_new.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(string, "currentNew")) {
            tv_new.setVisibility(View.GONE);
        } else {
            tv_new.setVisibility(View.GONE);
        }

        //隐藏主题与新消息通知入口
        ll_theme.setVisibility(View.GONE);
        // The theme and notice rows are hidden right after being built, so their listeners to
        // fragments 6 and 4 are not reached while hidden.
        ll_notice.setVisibility(View.GONE);
        String auth = SharedPreferencesUtil.getString(mContext, "ROLE");
        // The stored flag is the inverse of the switch: true means eye protection is off, so true
        // leaves the switch unchecked and false checks it.
        boolean nobabyflag = SharedPreferencesUtil.getBoolean(mContext, "babykeepFlag");
        if (TextUtils.equals(auth, "ROLE_STUDENT")) {
            ll_babykeep.setVisibility(View.VISIBLE);
            if (nobabyflag) {
                type_switch.setChecked(false);
            } else {
                type_switch.setChecked(true);
            }
        } else {
            ll_babykeep.setVisibility(View.GONE);
        }
        tv_exit = view.findViewById(R.id.edu_f_me_setting_exit);
        // setClick runs after setChecked above, so setting the initial switch state fires no
        // listener, no toast and no preference write.
        setClick();
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });

        ll_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index chooses the screen in MeSettingActivity: 2 for the account row, and 4,
                // 5, 6 and 9 for the other rows below.
                act.switchFragment(2);
            }
        });

        type_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                LogUtil.w("type_switch   " + isChecked);
                // Checked stores false and unchecked stores true, matching the inverted meaning
                // read in initView.
                if (isChecked) {
                    SharedPreferencesUtil.putBoolean(mContext, "babykeepFlag", false);
                    ToastUtil.showShortToast("已开启护眼模式，一个小时后会提醒注意休息");
                } else {
                    SharedPreferencesUtil.putBoolean(mContext, "babykeepFlag", true);
                    ToastUtil.showShortToast("已关闭护眼模式");
                }
            }
        });

        ll_expire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started from the fragment's context with no extras.
                Intent intent = new Intent(mContext, WXPayActivity.class);
                mContext.startActivity(intent);
            }
        });

        ll_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(act, ManagerComActivity.class);
                // The "fragment" extra tells ManagerComActivity which fragment to open; a boolean
                // "flag" extra set to true goes with it.
                intent.putExtra("fragment", "MaSugNormalListFragment");
                intent.putExtra("flag", true);
                mContext.startActivity(intent);
            }
        });

        ll_yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap reuses the same popup instance created in initView.
                agreePop.showAtLocation(act.getWindow().getDecorView());
            }
        });

        ll_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(4);
            }
        });

        ll_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(6);
            }
        });

        ll_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.switchFragment(9);
            }
        });

        ll_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(5);
            }
        });

        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit hands all further work to PointUtils.backToPoint; this method itself clears
                // nothing.
                PointUtils.backToPoint(mContext);
            }
        });

    }

    private LinearLayout initLinearLayout(int row_layout, String title, String see) {
        // Convenience form used by most rows, equal to passing false.
        return initLinearLayout(row_layout, title, see, false);
    }

    // showImv 为 true 时隐藏右侧箭头
    private LinearLayout initLinearLayout(int row_layout, String title, String see, boolean showImv) {
        // Fills the shared row layout and gives the value text the fontHind color. True hides the
        // arrow and pads the value 15 dp on the right; false shows the arrow and resets the
        // padding to zero, so a row set up again does not keep earlier padding. Callers attach
        // their listeners to the returned row.
        LinearLayout ll_row = view.findViewById(row_layout);
        TextView tv_title = ll_row.findViewById(R.id.edu_v_tv_left);
        TextView tv_see = ll_row.findViewById(R.id.edu_v_tv_content);
        ImageView imv = ll_row.findViewById(R.id.edu_v_imv_arrowright);
        tv_see.setTextColor(ContextCompat.getColor(mContext, R.color.fontHind));
        tv_title.setText(title);
        tv_see.setText(see);
        if (showImv) {
            imv.setVisibility(View.GONE);
            tv_see.setPadding(0, 0, DensityUtil.dip2px(mContext, 15), 0);
        } else {
            imv.setVisibility(View.VISIBLE);
            tv_see.setPadding(0, 0, 0, 0);
        }
        return ll_row;
    }

}
