/*
 * Shows the student's own page. On the first view creation it inflates the layout once, sets each
 * menu row's label and icon, and fills the class name, expiry date and photo from shared
 * preferences before wiring the row clicks. Most rows open MeCommonActivity with a "fragment"
 * extra naming the page to show; settings opens MeSettingActivity, and personal details are
 * started through the host NoActiveActivity with request code 15. Each time the fragment becomes
 * visible, the user name and company name are read again from preferences and passed to setInfo.
 */
package com.mireto.student.fragment;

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
import com.mireto.common.utils.ToastUtil;
import com.mireto.student.activity.NoActiveActivity;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.activity.MeSettingActivity;
import com.mireto.teacher.view.CircleImageView;

public class StuNotMeFragment extends Fragment {
    private Context mContext;
    /**
     * Inflated root view, kept across onCreateView calls so rows and listeners are built only once
     * per fragment instance.
     */
    private View view;
    private LinearLayout ll_detail, ll_choice, ll_manage, ll_myclass, ll_material, ll_message, ll_collect, ll_setting, ll_expiredate;
    private NoActiveActivity act;
    private TextView tv_name, tv_school, tv_className, tv_expiredate;
    private CircleImageView imv_photo;

    //当前fragment绑定的activity
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than NoActiveActivity.
        act = (NoActiveActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root is returned as is, so initView runs only on the first call.
        if (view == null) {
            view = inflater.inflate(R.layout.stu_f_me, container, false);
            initView();
        }
        return view;
    }

    //可见时刷新用户名和单位名称
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setInfo ignores these values while the header views are still unbound.
        if (isVisibleToUser) {
            String userName = SharedPreferencesUtil.getString(mContext, "meinfo_userName");
            String CompanyName = SharedPreferencesUtil.getString(mContext, "meinfo_CompanyName");
            setInfo(userName, CompanyName);
        }
    }

    //初始化view
    private void initView() {
        ll_detail = initLinearLayout(R.id.edu_f_me_detail, "个人资料", R.mipmap.edu_profile);
        // These two rows are looked up without a label or icon, unlike the rows built by
        // initLinearLayout.
        ll_choice = (LinearLayout) view.findViewById(R.id.edu_f_me_class_choice);
        ll_manage = (LinearLayout) view.findViewById(R.id.edu_f_me_class_manage);
        ll_myclass = initLinearLayout(R.id.edu_f_me_myclass, "我的班级", R.mipmap.edu_class_choice);
        ll_expiredate = initLinearLayout(R.id.edu_f_me_expiredate, "账号有效期", R.mipmap.edu_class_choice);
        ll_material = initLinearLayout(R.id.edu_f_me_material, "教材管理", R.mipmap.edu_class_choice);
        // Hidden rows still get click listeners in setClick.
        ll_material.setVisibility(View.GONE);
        ll_message = initLinearLayout(R.id.edu_f_me_message, "我的动态", R.mipmap.edu_message);
        ll_message.setVisibility(View.GONE);
        ll_collect = initLinearLayout(R.id.edu_f_me_collect, "收藏", R.mipmap.edu_collect);
        ll_collect.setVisibility(View.GONE);
        ll_setting = initLinearLayout(R.id.edu_f_me_set, "设置", R.mipmap.edu_setting);
        // Both rows use the same id for their right-hand text, so each lookup is scoped to its own
        // row instead of the root view.
        tv_className = (TextView) ll_myclass.findViewById(R.id.edu_v_me_righttext);
        tv_expiredate = (TextView) ll_expiredate.findViewById(R.id.edu_v_me_righttext);

        String className = SharedPreferencesUtil.getString(mContext, "MyClassName");
        String expiredate = SharedPreferencesUtil.getString(mContext, "expiredDate");

        // A missing or empty class name shows the unbound placeholder; the my-class click compares
        // against this same text to choose its page.
        if (!TextUtils.isEmpty(className)) {
            tv_className.setText(className);
        } else {
            tv_className.setText("未绑定");
        }
        // The expiry date is shown as stored, with no placeholder when it is empty.
        tv_expiredate.setText(expiredate);
        tv_name = (TextView) view.findViewById(R.id.edu_i_me_tv_name);
        tv_school = (TextView) view.findViewById(R.id.edu_i_me_tv_school);
        imv_photo = (CircleImageView) view.findViewById(R.id.edu_i_imv_photo);
        setPhoto();
        setClick();
    }

    /**
     * Reads the photo path under a per-user key built from the stored userId, e.g. userId "42"
     * reads "42_imagePath". With no path the image keeps its layout default; if the file cannot be
     * decoded, decodeFile returns null and the image is cleared.
     */
    public void setPhoto() {
        String userId = SharedPreferencesUtil.getString(mContext, "userId");
        String imagePath = SharedPreferencesUtil.getString(mContext, userId + "_imagePath");
        if (!TextUtils.isEmpty(imagePath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            imv_photo.setImageBitmap(bitmap);
        }
    }

    //添加点击监听
    private void setClick() {
        ll_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, MeCommonActivity.class);
                intent.putExtra("fragment", "MeInfoFragment");
                // Started through the host activity, so the result for request code 15 is
                // delivered to NoActiveActivity's onActivityResult rather than to this fragment.
                act.startActivityForResult(intent, 15);
            }
        });
        // The choice and manage rows take clicks but do nothing.
        ll_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        ll_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        ll_myclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice uses the displayed text, not the stored preference: the unbound
                // placeholder opens the apply page and any class name opens the class page.
                if (TextUtils.equals(tv_className.getText(), "未绑定")) {
                    jumpTo("StuApplyClassFragment");
                } else {
                    jumpTo("StuMyClassFragment");
                }
            }
        });
        ll_material.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpTo("ChangeCollectFragment");
            }
        });
        ll_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpTo("MeMessageFragment");
            }
        });
        ll_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showShortToast("敬请期待!");
            }
        });
        ll_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, MeSettingActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                // NEW_TASK lets the activity start from the attach context, which need not be an
                // activity; the empty bundle adds no extras.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("fragment", "MeSettingFragment");
                mContext.startActivity(intent);
            }
        });
    }

    //跳转到相关fragment
    private void jumpTo(String fragmentName) {
        // Every MeCommonActivity launch from the rows shares this shape: an empty bundle, the
        // NEW_TASK flag and the page name in the "fragment" extra, e.g.
        // jumpTo("StuMyClassFragment").
        Intent intent = new Intent();
        intent.setClass(mContext, MeCommonActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragment", fragmentName);
        mContext.startActivity(intent);
    }

    //初始化含有setText方法的LinearLayout
    private LinearLayout initLinearLayout(int layoutId, String text, int res) {
        // Each row carries the same child ids for its label and icon, so both are found through
        // the row itself.
        LinearLayout ll = (LinearLayout) view.findViewById(layoutId);
        TextView tv_detail = (TextView) ll.findViewById(R.id.edu_v_me_text);
        ImageView imv_detail = (ImageView) ll.findViewById(R.id.edu_v_me_image);
        tv_detail.setText(text);
        imv_detail.setImageResource(res);
        return ll;
    }

    //个人信息更新方法
    public void setInfo(String name, String school) {
        // Both header views must be bound; before onCreateView has run, the call does nothing.
        boolean tag = tv_name != null & tv_school != null;
        if (tag) {
            tv_name.setText(name);
            tv_school.setText(school);
        }
    }
}
