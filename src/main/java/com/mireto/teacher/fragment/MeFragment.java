/*
 * Builds the teacher's profile page from values stored through SharedPreferencesUtil: name,
 * organisation, default class name, account expiry text, and a profile photo decoded from a file
 * path stored per user. Each row is labelled through initLinearLayout. Most rows open
 * MeCommonActivity with a "fragment" extra naming the page; textbooks open MaterialActivity and
 * settings open MeSettingActivity. The profile row starts its page through the host activity with
 * request code 15. setUserVisibleHint refreshes the name, organisation and default class whenever
 * the page becomes visible.
 */
package com.mireto.teacher.fragment;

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
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.teacher.activity.MaterialActivity;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.activity.MeSettingActivity;
import com.mireto.teacher.view.CircleImageView;

/**
 * 教师--我的: profile, default class, class management, textbooks, messages, favourites, account
 * expiry and settings.
 */
public class MeFragment extends Fragment {
    private Context mContext;
    private View view;
    private TextView tv_name, tv_school, tv_className, tv_expiredate;
    private CircleImageView imv_photo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_me, container, false);
            initView();
        }
        return view;
    }

    //可见时刷新用户名, 单位名称和默认班级
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onAttach or onCreateView, so mContext and the views
        // are checked first.
        if (isVisibleToUser && mContext != null) {
            setInfo(SharedPreferencesUtil.getString(mContext, "meinfo_userName"),
                    SharedPreferencesUtil.getString(mContext, "meinfo_CompanyName"));
            if (tv_className != null) {
                tv_className.setText(SharedPreferencesUtil.getString(mContext, "DefaultClassName"));
            }
        }
    }

    private void initView() {
        StatusBarUtil.setPaddingSmart(mContext, view.findViewById(R.id.edu_f_me_header));
        tv_name = (TextView) view.findViewById(R.id.edu_i_me_tv_name);
        tv_school = (TextView) view.findViewById(R.id.edu_i_me_tv_school);
        imv_photo = (CircleImageView) view.findViewById(R.id.edu_i_imv_photo);

        LinearLayout ll_detail = initLinearLayout(R.id.edu_f_me_detail, "个人资料", R.mipmap.edu_profile);
        LinearLayout ll_choice = initLinearLayout(R.id.edu_f_me_class_choice, "默认班级", R.mipmap.edu_class_choice);
        LinearLayout ll_manage = initLinearLayout(R.id.edu_f_me_class_manage, "班级管理", R.mipmap.edu_class_choice);
        LinearLayout ll_material = initLinearLayout(R.id.edu_f_me_material, "教材管理", R.mipmap.edu_class_choice);
        LinearLayout ll_message = initLinearLayout(R.id.edu_f_me_message, "我的消息", R.mipmap.edu_message);
        LinearLayout ll_collect = initLinearLayout(R.id.edu_f_me_collect, "收藏", R.mipmap.edu_collect);
        // The expiry row only displays text; it gets no click listener.
        LinearLayout ll_expiredate = initLinearLayout(R.id.edu_f_me_expiredate, "账号有效期", R.mipmap.edu_class_choice);
        LinearLayout ll_setting = initLinearLayout(R.id.edu_f_me_set, "设置", R.mipmap.edu_setting);

        // Both righttext lookups are scoped to their own row, so the one id yields two different
        // views.
        tv_className = (TextView) ll_choice.findViewById(R.id.edu_v_me_righttext);
        tv_className.setText(SharedPreferencesUtil.getString(mContext, "DefaultClassName"));
        tv_expiredate = (TextView) ll_expiredate.findViewById(R.id.edu_v_me_righttext);
        // Expiry is read only here, so unlike the name and class it is not refreshed when the page
        // becomes visible.
        tv_expiredate.setText(SharedPreferencesUtil.getString(mContext, "expiredDate"));
        setInfo(SharedPreferencesUtil.getString(mContext, "meinfo_userName"),
                SharedPreferencesUtil.getString(mContext, "meinfo_CompanyName"));
        setPhoto();

        ll_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MeCommonActivity.class);
                intent.putExtra("fragment", "MeInfoFragment");
                // Started through the host activity, so the result with request code 15 goes to
                // the activity's onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(intent, 15);
            }
        });
        setJump(ll_choice, "ChangeClassFragment");
        setJump(ll_manage, "ClassManageGeralFragment");
        ll_material.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MaterialActivity.class);
                intent.putExtra("fragment", "MateExFragment");
                startActivity(intent);
            }
        });
        setJump(ll_message, "MeMessageFragment");
        setJump(ll_collect, "MeCollectFragment");
        ll_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MeSettingActivity.class);
                intent.putExtra("fragment", "MeSettingFragment");
                startActivity(intent);
            }
        });
    }

    //跳转到MeCommonActivity的相关fragment
    private void setJump(LinearLayout ll, final String fragmentName) {
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fragmentName is captured per row, so each row opens its own page in
                // MeCommonActivity.
                Intent intent = new Intent(mContext, MeCommonActivity.class);
                intent.putExtra("fragment", fragmentName);
                startActivity(intent);
            }
        });
    }

    private LinearLayout initLinearLayout(int layoutId, String text, int res) {
        // Each row layout must contain edu_v_me_text and edu_v_me_image; res is the icon resource.
        LinearLayout ll = (LinearLayout) view.findViewById(layoutId);
        ((TextView) ll.findViewById(R.id.edu_v_me_text)).setText(text);
        ((ImageView) ll.findViewById(R.id.edu_v_me_image)).setImageResource(res);
        return ll;
    }

    public void setPhoto() {
        String userId = SharedPreferencesUtil.getString(mContext, "userId");
        // The key joins the user id and "_imagePath": for example, id 42 gives "42_imagePath", so
        // each account keeps its own photo path. An empty path leaves the layout's image in place.
        String imagePath = SharedPreferencesUtil.getString(mContext, userId + "_imagePath");
        if (!TextUtils.isEmpty(imagePath)) {
            // decodeFile returns null for an unreadable file, and passing null clears the image.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            imv_photo.setImageBitmap(bitmap);
        }
    }

    //个人信息更新方法
    public void setInfo(String name, String school) {
        // Skips the update until initView has found both views.
        if (tv_name != null && tv_school != null) {
            tv_name.setText(name);
            tv_school.setText(school);
        }
    }
}
