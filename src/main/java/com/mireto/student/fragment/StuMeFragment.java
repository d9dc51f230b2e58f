/*
 * Builds the "me" page: a header with name, organisation and photo, plus rows for profile, class,
 * account expiry, settings and, for parents only, the child list. Every value shown is read from
 * SharedPreferences when the view is first made. The name and organisation are read again each
 * time the page becomes visible, and a ClassNameEvent replaces the class name. Profile and
 * child-list screens are started through the host activity so that it receives their results,
 * while the other rows start their screens directly. The class row checks the class name on screen
 * to choose between applying for a class and viewing the current one.
 */
package com.mireto.student.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.parent.entity.ClassNameEvent;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.activity.MeSettingActivity;
import com.mireto.teacher.view.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 学生--我的（StuNotMeFragment 的已激活版本；家长主界面也用它）
 */
public class StuMeFragment extends Fragment {
    private Context mContext;
    private View view;
    private LinearLayout ll_detail, ll_myclass, ll_setting;
    //宿主（学生或家长的主界面）接收请求 15 的结果
    private Activity act;
    private TextView tv_name, tv_school, tv_className;
    private CircleImageView imv_photo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // Kept from onAttach so the click handlers can call startActivityForResult on the activity
        // itself; results then arrive in the activity's onActivityResult, not in this fragment.
        act = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and the EventBus subscription happen only on the first call, so later calls
        // reuse both; the subscription ends in onDestroy.
        if (view == null) {
            view = inflater.inflate(R.layout.stu_f_me, container, false);
            initView();
            EventBus.getDefault().register(this);
        }
        return view;
    }

    //换班后显示新班级名（空名不改）
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassNameEvent(ClassNameEvent event) {
        if (!TextUtils.isEmpty(event.getClassName())) {
            tv_className.setText(event.getClassName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //可见时刷新用户名和单位名称
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before the views exist; setInfo then does nothing, and initView fills the
        // header itself from the same two keys.
        if (isVisibleToUser) {
            String userName = SharedPreferencesUtil.getString(mContext, "meinfo_userName");
            String CompanyName = SharedPreferencesUtil.getString(mContext, "meinfo_CompanyName");
            setInfo(userName, CompanyName);
        }
    }

    private void initView() {
        ll_detail = initLinearLayout(R.id.edu_f_me_detail, "个人资料", R.mipmap.edu_profile);
        ll_myclass = initLinearLayout(R.id.edu_f_me_myclass, "我的班级", R.mipmap.edu_class_choice);
        LinearLayout ll_expiredate = initLinearLayout(R.id.edu_f_me_expiredate, "账号有效期", R.mipmap.edu_class_choice);
        // These three rows exist in the shared layout but have no use on this page, so they are
        // hidden and get no listeners.
        view.findViewById(R.id.edu_f_me_material).setVisibility(View.GONE);
        view.findViewById(R.id.edu_f_me_message).setVisibility(View.GONE);
        view.findViewById(R.id.edu_f_me_collect).setVisibility(View.GONE);
        ll_setting = initLinearLayout(R.id.edu_f_me_set, "设置", R.mipmap.edu_setting);
        tv_className = (TextView) ll_myclass.findViewById(R.id.edu_v_me_righttext);
        TextView tv_expiredate = (TextView) ll_expiredate.findViewById(R.id.edu_v_me_righttext);

        // A missing or empty saved class name shows the unbound placeholder, which the class row's
        // click handler later tests for.
        String className = SharedPreferencesUtil.getString(mContext, "MyClassName");
        if (!TextUtils.isEmpty(className)) {
            tv_className.setText(className);
        } else {
            tv_className.setText("未绑定");
        }
        // The stored expiry string is shown exactly as saved, with no formatting.
        tv_expiredate.setText(SharedPreferencesUtil.getString(mContext, "expiredDate"));
        tv_name = (TextView) view.findViewById(R.id.edu_i_me_tv_name);
        tv_school = (TextView) view.findViewById(R.id.edu_i_me_tv_school);
        imv_photo = (CircleImageView) view.findViewById(R.id.edu_i_imv_photo);
        setInfo(SharedPreferencesUtil.getString(mContext, "meinfo_userName"), SharedPreferencesUtil.getString(mContext, "meinfo_CompanyName"));
        setPhoto();
        setClick();
    }

    public void setPhoto() {
        String userId = SharedPreferencesUtil.getString(mContext, "userId");
        // The photo path is stored per user under userId + "_imagePath", so each account on the
        // device shows its own picture; with no saved path nothing is loaded and the layout's
        // default image stays.
        String imagePath = SharedPreferencesUtil.getString(mContext, userId + "_imagePath");
        if (!TextUtils.isEmpty(imagePath)) {
            // The file is decoded at full size on the calling thread.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            imv_photo.setImageBitmap(bitmap);
        }
    }

    private void setClick() {
        ll_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, MeCommonActivity.class);
                intent.putExtra("fragment", "MeInfoFragment");
                //结果 104 由宿主处理（刷新头像）
                act.startActivityForResult(intent, 15);
            }
        });
        //家长：学生信息（孩子列表）；换了默认孩子时宿主收到结果 201 并刷新作业
        if (TextUtils.equals(SharedPreferencesUtil.getString(mContext, "ROLE"), "ROLE_PARENT")) {
            LinearLayout ll_child = initLinearLayout(R.id.edu_f_me_child, "学生信息", R.mipmap.edu_profile);
            ll_child.setVisibility(View.VISIBLE);
            ll_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, MeSettingActivity.class);
                    intent.putExtra("fragment", "ChildListFragment");
                    // Request code 16 goes to the host activity, like request 15 for the profile
                    // screen.
                    act.startActivityForResult(intent, 16);
                }
            });
        }
        ll_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, MeSettingActivity.class);
                intent.putExtra("fragment", "MeSettingFragment");
                // Started plainly, since no result is expected from the settings screen.
                mContext.startActivity(intent);
            }
        });
        ll_myclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice rests on the text shown right now, so once a ClassNameEvent sets a
                // real name the row opens the class page instead of the apply page.
                if (TextUtils.equals(tv_className.getText(), "未绑定")) {
                    jumpTo("StuApplyClassFragment");
                } else {
                    jumpTo("StuMyClassFragment");
                }
            }
        });
    }

    /**
     * MeCommonActivity reads the "fragment" extra to decide which screen to show.
     */
    private void jumpTo(String fragmentName) {
        Intent intent = new Intent();
        intent.setClass(mContext, MeCommonActivity.class);
        intent.putExtra("fragment", fragmentName);
        mContext.startActivity(intent);
    }

    private LinearLayout initLinearLayout(int layoutId, String text, int res) {
        // Each row is an included layout with its own edu_v_me_text and edu_v_me_image children,
        // so the lookups are scoped to the row, not to the whole page.
        LinearLayout ll = (LinearLayout) view.findViewById(layoutId);
        TextView tv_detail = (TextView) ll.findViewById(R.id.edu_v_me_text);
        ImageView imv_detail = (ImageView) ll.findViewById(R.id.edu_v_me_image);
        tv_detail.setText(text);
        imv_detail.setImageResource(res);
        return ll;
    }

    //个人信息更新方法
    public void setInfo(String name, String school) {
        // Ignores calls that arrive before initView has found the header views.
        if (tv_name != null && tv_school != null) {
            tv_name.setText(name);
            tv_school.setText(school);
        }
    }
}
