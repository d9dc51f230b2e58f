/*
 * Shows one class member's details as labeled rows, plus a parent section when the member has a
 * parent name. The member comes from the host MeCommonActivity as getDatas().get(getPosition()).
 * It is read when the view is built and again on every onResume and onHiddenChanged, so a new
 * position in the activity is picked up. initLinearLayout fills each row's label and value; only
 * the name row is later rewritten from the entity, while setData fills the parent rows. The back
 * arrow and onKeyDown share one rule: without a parent name they go to fragment 4, otherwise they
 * restart MeCommonActivity on its class manager screen.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.entity.ClassMemberEntity;

//个人信息模块--学生资料管理界面
public class MeRelationInfoFragment extends Fragment {

    /**
     * Kept so that later onCreateView calls reuse the built view and skip initView.
     */
    private View view;
    private MeCommonActivity act;
    private Context mContext;
    private LinearLayout ll_headview;
    private ImageView imv_back;
    private TextView tv_name, tv_class, tv_school, tv_sex, tv_phone, tv_email, tv_QQ, tv_address;
    private TextView tv_relation;
    private LinearLayout linear, ll_parent;
    /**
     * The current member, replaced from the activity's list each time initData runs.
     */
    private ClassMemberEntity entity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (MeCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        initData();
        // A null or empty parent name counts as no parent: the linear block is shown and the
        // parent block is hidden.
        if (!TextUtils.isEmpty(entity.getParentName())) {
            setData();
        } else {
            linear.setVisibility(View.VISIBLE);
            ll_parent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does the same refresh as onHiddenChanged. It also runs after the first onCreateView, so
        // the name row gets the entity's name even when initView took the setData branch.
        initData();
        if (!TextUtils.isEmpty(entity.getParentName())) {
            setData();
        } else {
            linear.setVisibility(View.VISIBLE);
            ll_parent.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_me_relation_info, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        ll_headview = view.findViewById(R.id.edu_f_me_r_info_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("学生姓名");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        //StatusBar沉浸式
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        String title = "姓名";
        String see = "李华";
        boolean showImv = false;
        // Each row gets a fixed label and an initial value. The returned TextView is the value
        // cell, kept in a field so it can be changed later.
        tv_name = initLinearLayout(R.id.edu_f_me_info_name, title, see, showImv);
        String title1 = "班级";
        String see1 = "一年级2班";
        boolean showImv1 = true;
        // The class and school rows pass true, which hides their arrow and adds right padding; all
        // other rows keep the arrow.
        tv_class = initLinearLayout(R.id.edu_f_me_info_position, title1, see1, showImv1);
        String title2 = "就读";
        String see2 = "深圳市第二高级中学";
        boolean showImv2 = true;
        tv_school = initLinearLayout(R.id.edu_f_me_info_school, title2, see2, showImv2);
        String title3 = "性别";
        String see3 = "男";
        boolean showImv3 = false;
        tv_sex = initLinearLayout(R.id.edu_f_me_info_sex, title3, see3, showImv3);
        String title4 = "手机号码";
        String see4 = "100*****000";
        boolean showImv4 = false;
        tv_phone = initLinearLayout(R.id.edu_f_me_info_phone, title4, see4, showImv4);
        String title5 = "电子邮箱";
        String see5 = "student@mail.example";
        boolean showImv5 = false;
        tv_email = initLinearLayout(R.id.edu_f_me_info_email, title5, see5, showImv5);
        String title6 = "QQ";
        String see6 = "10000000";
        boolean showImv6 = false;
        tv_QQ = initLinearLayout(R.id.edu_f_me_info_QQ, title6, see6, showImv6);
        String title7 = "地址";
        String see7 = "深圳";
        boolean showImv7 = false;
        tv_address = initLinearLayout(R.id.edu_f_me_info_address, title7, see7, showImv7);
        linear = view.findViewById(R.id.edu_f_me_relation_linear);
        ll_parent = view.findViewById(R.id.edu_f_me_relation_ll_parent);


        // Requires the activity's list and position to be set before this view is created; a
        // position outside the list makes get throw IndexOutOfBoundsException.
        entity = act.getDatas().get(act.getPosition());
        if (TextUtils.isEmpty(entity.getParentName())) {
            linear.setVisibility(View.VISIBLE);
            ll_parent.setVisibility(View.GONE);
            initData();
        } else {
            setData();
        }

        // Looked up before setClick, which attaches this button's listener.
        tv_relation = view.findViewById(R.id.edu_f_me_relation_btn);
        setClick();
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent name is read at click time, so the choice follows the most recently
                // loaded entity.
                if (TextUtils.isEmpty(entity.getParentName())) {
                    act.switchFragment(4);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, MeCommonActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The "fragment" extra tells the new MeCommonActivity which screen to open.
                    // The current activity is finished before the new one starts.
                    intent.putExtra("fragment", "ClassManagerFragment");
                    act.finish();
                    mContext.startActivity(intent);
                }
            }
        });

        tv_relation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens fragment 7 of the host activity whatever the parent state.
                act.switchFragment(7);
            }
        });

    }

    private void initData() {
        // Rereads the member instead of trusting the cached one, and writes only the name row;
        // other fields are left as set in initView.
        entity = act.getDatas().get(act.getPosition());
        tv_name.setText(entity.getName());
    }

    private void setData() {
        // Switches to the parent layout: linear is hidden and ll_parent is shown.
        linear.setVisibility(View.GONE);
        ll_parent.setVisibility(View.VISIBLE);
        String title8 = "家长姓名";
        String see8 = entity.getParentName();
        boolean showImv8 = false;
        // The returned TextView is ignored because the parent rows are not updated again. This row
        // shows the entity's parent name, while the phone and email rows get fixed values.
        initLinearLayout(R.id.edu_f_me_info_parent_name, title8, see8, showImv8);
        String title9 = "家长手机号码";
        String see9 = "100*****000";
        boolean showImv9 = false;
        initLinearLayout(R.id.edu_f_me_info_parent_phone, title9, see9, showImv9);
        String title10 = "家长电子邮箱";
        String see10 = "parent@mail.example";
        boolean showImv10 = false;
        initLinearLayout(R.id.edu_f_me_info_parent_email, title10, see10, showImv10);
    }


    // showImv 为 true 时隐藏右侧箭头
    private TextView initLinearLayout(int row_layout, String title, String see, Boolean showImv) {
        // Looks up the label, value and arrow views inside the row with the given id. True hides
        // the arrow and adds 15 dp of right padding, converted to pixels by DensityUtil. False
        // only shows the arrow and leaves the padding as it was.
        LinearLayout ll_row = view.findViewById(row_layout);
        TextView tv_title = ll_row.findViewById(R.id.edu_v_tv_left);
        TextView tv_see = ll_row.findViewById(R.id.edu_v_tv_content);
        ImageView imv = ll_row.findViewById(R.id.edu_v_imv_arrowright);
        if (showImv) {
            imv.setVisibility(View.GONE);
            tv_see.setPadding(0, 0, DensityUtil.dip2px(mContext, 15), 0);
        } else {
            imv.setVisibility(View.VISIBLE);
        }
        tv_title.setText(title);
        tv_see.setText(see);

        return tv_see;
    }

    public void onKeyDown() {
        // Applies the same navigation as the back arrow, so both ways of leaving this screen
        // behave alike.
        if (TextUtils.isEmpty(entity.getParentName())) {
            act.switchFragment(4);
        } else {
            Intent intent = new Intent();
            intent.setClass(mContext, MeCommonActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("fragment", "ClassManagerFragment");
            act.finish();
            mContext.startActivity(intent);
        }
    }
}
