/*
 * Lets the user choose how to register from two layout entries, each calling
 * RegisterActivity.switchFragment with its own index (4 for the first entry, 2 for the second),
 * while the header back arrow uses index 1. What each index shows is decided by the activity.
 */
package com.mireto.common.fragment;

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
import com.mireto.common.activity.RegisterActivity;
import com.mireto.common.utils.StatusBarUtil;

/**
 * 选择注册方式
 */
public class RegisterPGWayFragment extends Fragment {
    private View view;
    private Context mContext;

    private RegisterActivity act;

    private ImageView imv_back;
    private LinearLayout ll_has,ll_none;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a RegisterActivity; any other host throws
        // ClassCastException here.
        act = (RegisterActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once; later calls return the cached view with its
        // listeners already set.
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_register_parent_way, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        //通用头部
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_register_general_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("注册");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        // Adds padding to the shared header through StatusBarUtil, using the context stored in
        // onAttach.
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        ll_has = view.findViewById(R.id.edu_f_register_way1);
        ll_none = view.findViewById(R.id.edu_f_register_way2);

        setClick();
    }

    private void setClick(){
        //头部事件
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                act.switchFragment(1);
            }
        });

        ll_has.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.switchFragment(4);
            }
        });

        ll_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.switchFragment(2);
            }
        });
    }

}
