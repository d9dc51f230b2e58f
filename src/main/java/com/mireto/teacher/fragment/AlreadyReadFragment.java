/*
 * Shows the graded result of one homework answer inside HomeWorkReadActivity: a header with a
 * fixed student name and a fixed score text, padded below the status bar. The view is inflated
 * once and returned again on later onCreateView calls. The header back arrow and onKeyDown both
 * switch the activity to its fragment at index 1.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.teacher.activity.HomeWorkReadActivity;

/**
 * 作业批阅模块
 * 作业已批阅(已精读)——Fragment: the score the answer got, on the same sample student and full
 * score as WithoutReadFragment.
 */
public class AlreadyReadFragment extends Fragment {
    private View view;
    private Context mContext;
    private HomeWorkReadActivity act;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to HomeWorkReadActivity; any other host throws
        // ClassCastException when attaching.
        act = (HomeWorkReadActivity) getActivity();
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_already_read, container, false);
            LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_already_head);
            ((TextView) ll_headview.findViewById(R.id.edu_f_ass_title)).setText("王一一");
            StatusBarUtil.setPaddingSmart(mContext, ll_headview);
            ((TextView) view.findViewById(R.id.edu_f_already_text)).setText("已批阅：4分");
            ll_headview.findViewById(R.id.edu_f_ass_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    act.switchFragment(1);
                }
            });
        }
        return view;
    }

    /**
     * Same effect as the header back arrow: switch the activity to index 1.
     */
    public void onKeyDown() {
        act.switchFragment(1);
    }
}
