/*
 * Shows one unmarked homework with a seek bar that snaps the displayed score to one of three
 * values. onAttach keeps the host, which must be a HomeWorkReadActivity. onCreateView inflates the
 * layout once, and initView finds the header, next button, seek bar and score text. It sets the
 * full mark through initDatas before wiring listeners, so total is already set when any seek event
 * reads it. The back icon and onKeyDown both ask the host to switch to its fragment index 1
 * instead of finishing.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.teacher.activity.HomeWorkReadActivity;

/**
 * 作业批阅模块
 * 作业未批阅——Fragment
 */

public class WithoutReadFragment extends Fragment{
    private View view;
    private Context mContext;
    private HomeWorkReadActivity act;
    private ImageView imv_back;
    private SeekBar seekBar;
    private TextView text;
    private int total;
    private TextView tv_next;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (HomeWorkReadActivity) getActivity();
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_without_read, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_without_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_f_ass_title);
        // The header shows a fixed student name rather than one read from the host.
        tv_title.setText("王一一");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_f_ass_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        tv_next = (TextView) view.findViewById(R.id.edu_f_without_next);
        seekBar = (SeekBar) view.findViewById(R.id.edu_f_without_seekbar);
        text = (TextView) view.findViewById(R.id.edu_f_without_text);

        initDatas();
        setClick();
    }

    private void initDatas() {
        // total is the full mark the score text scales to. The middle band shows total / 2 with
        // integer division, so 4 gives 2, and an odd total such as 5 would also give 2.
        total = 4;
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.switchFragment(1);
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is split into three bands. Up to 33 shows 0, aligned left. Above 33 and
                // up to 66 shows half the total, centred. Anything above 66 shows the full total,
                // aligned right. For example, progress 50 with total 4 shows 2分 in the centre; 分
                // is the score unit.
                if (progress <= 33) {
                    text.setGravity(Gravity.LEFT | Gravity.CENTER);
                    text.setText(String.valueOf(0) + "分");
                } else if (33 < progress && progress <= 66) {
                    text.setGravity(Gravity.CENTER);
                    text.setText(String.valueOf(total / 2) + "分");
                } else {
                    text.setGravity(Gravity.RIGHT | Gravity.CENTER);
                    text.setText(String.valueOf(total) + "分");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void onKeyDown() {
        act.switchFragment(1);
    }
}
