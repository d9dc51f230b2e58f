/*
 * Shows one question or feedback entry with its reply, reading the entry and a flag from the host
 * ManagerComActivity instead of from fragment arguments. The flag picks both the header title and
 * where back goes: true means the common-questions title and index 4, false means the contact
 * title and index 1. Because the view is cached, onHiddenChanged repeats the title and data setup
 * each time the fragment is shown again.
 */
package com.mireto.manager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.manager.activity.ManagerComActivity;

public class MaSuggestInfoFragment extends Fragment {
    private View view;
    private Context mContext;
    private ManagerComActivity act;
    private TextView tv_title;
    private ImageView imv_back;
    private TextView tv_content;
    private TextView tv_reply;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (ManagerComActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The feedback list sets model and flag before switching here, so reading them now
            // picks up the entry just tapped.
            if (act.isFlag()) {
                tv_title.setText("常见问题");
            } else {
                tv_title.setText("联系客服");
            }
            initDatas();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_suggest_info, container, false);
            initView();
        }
        return view;
    }

    //初始化界面
    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_suggest_info_head);
        tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        tv_content = (TextView) view.findViewById(R.id.edu_f_tv_suggest_content);
        tv_reply = (TextView) view.findViewById(R.id.edu_f_tv_suggest_reply);
        // Long content or reply text scrolls inside its own TextView instead of being cut off.
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_reply.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (act.isFlag()) {
            tv_title.setText("常见问题");
        } else {
            tv_title.setText("联系客服");
        }
        initDatas();
        setClick();
    }

    //初始化数据
    private void initDatas() {
        // With no model set, both views keep whatever text they had, which may belong to an
        // earlier entry.
        if (act.getModel() != null) {
            tv_content.setText(act.getModel().getContent());
            tv_reply.setText(act.getModel().getReply());
        }
    }

    //设置事件
    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (act.isFlag()) {
                    act.switchFragment(4);
                } else {
                    act.switchFragment(1);
                }
            }
        });
    }
}
