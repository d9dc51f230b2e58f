/*
 * Lets the user pick one of three app themes from the settings screen. Each option writes a style
 * resource id, or 0, into the application-wide MyApplication.theme field, asks AppManager to
 * recreate every activity, then saves the same value in preferences under a key built from the
 * current user id, so the choice is kept per user. The back arrow returns MeSettingActivity to
 * fragment 1.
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
import com.mireto.common.application.MyApplication;
import com.mireto.common.utils.AppManager;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.teacher.activity.MeSettingActivity;

public class SettingThemeFragment extends Fragment {

    private MeSettingActivity act;
    private Context mContext;
    private View view;
    private ImageView imv_back;
    /**
     * The three choices map to BaseAppThemeNight, BaseAppThemeLight and 0 in that order, whatever
     * their names suggest.
     */
    private TextView tv_green,tv_orange,tv_grass;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (MeSettingActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null){
            view = inflater.inflate(R.layout.tea_f_setting_theme,container,false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_set_theme_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("切换主题");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        tv_green = view.findViewById(R.id.edu_f_set_theme_green);
        tv_orange = view.findViewById(R.id.edu_f_set_theme_orange);
        tv_grass = view.findViewById(R.id.edu_f_set_theme_grass);

        setClick();
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {  //返回
            @Override
            public void onClick(View v) {
                act.switchFragment(1);
            }
        });

        tv_green.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() reaches the same host as act; the cast requires the Application to
                // be MyApplication.
                MyApplication application = (MyApplication) getActivity().getApplication();
                application.theme = R.style.BaseAppThemeNight;
                // The field is written before RecreatAllActivity is called, so anything that reads
                // it during recreation already sees the new value.
                AppManager.getAppManager().RecreatAllActivity();
                String userId = SharedPreferencesUtil.getString(mContext, "userId");
                // The key is built from the stored userId, for example userId "42" gives
                // "42_EduTheme".
                SharedPreferencesUtil.putInt(mContext, userId + "_EduTheme", application.theme);
            }
        });

        tv_orange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication application = (MyApplication) getActivity().getApplication();
                application.theme = R.style.BaseAppThemeLight;
                AppManager.getAppManager().RecreatAllActivity();
                String userId = SharedPreferencesUtil.getString(mContext, "userId");
                SharedPreferencesUtil.putInt(mContext, userId + "_EduTheme", application.theme);
            }
        });

        tv_grass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication application = (MyApplication) getActivity().getApplication();
                // 0 selects the default theme
                application.theme = 0;
                AppManager.getAppManager().RecreatAllActivity();
                String userId = SharedPreferencesUtil.getString(mContext, "userId");
                // Storing 0 records the default choice for this user, just as the other two
                // options record their style ids.
                SharedPreferencesUtil.putInt(mContext, userId + "_EduTheme", application.theme);
            }
        });
    }
}
