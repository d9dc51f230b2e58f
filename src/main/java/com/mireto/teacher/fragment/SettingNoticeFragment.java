/*
 * Shows the new-message notification settings page inside MeSettingActivity: it inflates its
 * layout once, titles the shared header and sends the back arrow to the host's fragment 1.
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
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.teacher.activity.MeSettingActivity;

public class SettingNoticeFragment extends Fragment {

    /**
     * Cast in onAttach, so the host must be MeSettingActivity.
     */
    private MeSettingActivity act;
    private Context mContext;
    /**
     * Kept after the first inflation; returning it again skips initView, so the click listener is
     * set once.
     */
    private View view;
    private ImageView imv_back;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (MeSettingActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null){
            view = inflater.inflate(R.layout.tea_f_setting_notice,container,false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_set_notice_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("新消息通知");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        setClick();
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {  //返回
            @Override
            public void onClick(View v) {
                // Navigation goes back through the host; this fragment keeps no state of its own
                // to save.
                act.switchFragment(1);
            }
        });
    }
}
