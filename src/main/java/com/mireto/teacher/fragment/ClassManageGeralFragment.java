/*
 * Shows a class-management menu of three rows, one of which displays the default class stored in
 * shared preferences, and hands every tap to the hosting MeCommonActivity. The view is inflated
 * once and reused. initView labels the rows and reads the stored name, and onHiddenChanged reads
 * it again each time the fragment is shown, so a default chosen in another fragment appears
 * without rebuilding the view. DefaultClassName caches the last name shown, so the label is
 * rewritten only when the stored value differs.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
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
import com.mireto.teacher.activity.MeCommonActivity;

public class ClassManageGeralFragment extends Fragment {

    private View view;

    private MeCommonActivity act;
    private LinearLayout ll_headview;
    private ImageView imv_back;
    private TextView tv_right;

    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fixes the host type, so attaching under any other activity throws
        // ClassCastException here.
        act= (MeCommonActivity) getActivity();
        mContext= context;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            String name= SharedPreferencesUtil.getString(mContext,"DefaultClassName");
            // TextUtils.equals treats two nulls as equal, so an unset name with nothing cached
            // leaves the row alone.
            if (!TextUtils.equals(name,DefaultClassName)){
                // tv_default is null until onCreateView has run, and the cached name stays
                // unchanged then, because initView reads the preference itself later.
                if (tv_default!=null){
                    DefaultClassName= name;
                    // An empty name is written as it is. Otherwise the stored oid is appended:
                    // name "Grade 3" with oid "17" gives "Grade 3(17)".
                    tv_default.setText(TextUtils.isEmpty(name)?name:name+"("+SharedPreferencesUtil.getString(mContext,"DefaultClassOid")+")");
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reusing the inflated view keeps the row labels and listeners from being set up a second
        // time.
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_class_manage_geral, container, false);
            initView();
        }

        return view;
    }

    private void initView() {

        ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_class_manage_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("班级管理");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext,ll_headview);

        ll_default= (LinearLayout) view.findViewById(R.id.edu_f_ep_default);
        // Only the default-class row keeps its right-hand view, since it is the only row whose
        // content changes.
        tv_default=initText(ll_default,"默认班级");
        ll_Manager= (LinearLayout) view.findViewById(R.id.edu_f_ep_classManager);
        initText(ll_Manager,"成员管理");
        ll_Apply= (LinearLayout) view.findViewById(R.id.edu_f_ep_classApply);
        initText(ll_Apply,"审批信息");

        DefaultClassName=SharedPreferencesUtil.getString(mContext,"DefaultClassName");
        // Unlike onHiddenChanged, an empty stored name leaves the row content as the layout
        // provides it.
        if (!TextUtils.isEmpty(DefaultClassName)){
            tv_default.setText(DefaultClassName+"("+SharedPreferencesUtil.getString(mContext,"DefaultClassOid")+")");
        }

        setClick();
    }

    private TextView tv_default;
    private String DefaultClassName;

    private LinearLayout ll_default,ll_Manager,ll_Apply;
    /**
     * Writes the row's left label and returns its right-hand content view for the caller to fill.
     * The other two rows discard that view.
     */
    private TextView initText(LinearLayout layout, String string) {
        TextView tv_left = (TextView) layout.findViewById(R.id.edu_v_tv_left);
        tv_left.setText(string);
        TextView tv_right = (TextView) layout.findViewById(R.id.edu_v_tv_content);
        return tv_right;
    }

    private void setClick() {

        // Back finishes the whole host activity, while each row asks the host to switch to another
        // fragment by index.
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });

        ll_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(2);
            }
        });
        ll_Apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(9);
            }
        });
        ll_Manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(4);
            }
        });

    }

}
