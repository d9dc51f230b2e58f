/*
 * Plays one video whose url, thumbnail url and title come from the host activity's intent extras.
 * onAttach keeps the host, which must be a HomeWorkReadActivity or the cast fails. onCreateView
 * inflates the layout once, and initView fills the header, sets up the player and wires the back
 * button. onPause and onResume forward to the player's static pause and resume calls. The back
 * button and onKeyDown both let the player handle a back press before finishing the activity.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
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

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.mireto.R;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.teacher.CustomMedia.JZMediaExo;
import com.mireto.teacher.activity.HomeWorkReadActivity;

public class VideoPlayFragment extends Fragment {
    private View view;
    private Context mContext;
    MyJzvdStd jzVideoPlayerStandard;
    private HomeWorkReadActivity act;
    private ImageView imv_back;
    private String title;
    private String url;
    private String thumburl;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (HomeWorkReadActivity) getActivity();
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a later onCreateView returns it as is, and initView,
        // with its intent reads and listener setup, runs only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_video_play, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_video_player);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        url = act.getIntentData().getStringExtra("url");
        thumburl = act.getIntentData().getStringExtra("thumburl");
        title = act.getIntentData().getStringExtra("title");
        // A missing or empty title falls back to the fixed header text for "video".
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        } else {
            tv_title.setText("视频");
        }

        // With an empty url the player field stays null and setClick is skipped, so the back icon
        // gets no listener and onResume skips its fullscreen check.
        if (!TextUtils.isEmpty(url)) {
            jzVideoPlayerStandard = (MyJzvdStd) view.findViewById(R.id.edu_f_videoplayer);
            jzVideoPlayerStandard.setUp(url, "", Jzvd.SCREEN_NORMAL, JZMediaExo.class);
            if (!TextUtils.isEmpty(thumburl)){
                Glide.with(this).load(thumburl).into(jzVideoPlayerStandard.thumbImageView);
            }
            setClick();
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        MyJzvdStd.goOnPlayOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the player is in fullscreen, the status bar and system UI are hidden again before
        // playback resumes, so the fullscreen view comes back without them.
        if (jzVideoPlayerStandard != null && jzVideoPlayerStandard.screen == Jzvd.SCREEN_FULLSCREEN) {
            JZUtils.hideStatusBar(getContext());
            JZUtils.hideSystemUI(getContext());
        }
        MyJzvdStd.goOnPlayOnResume();
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When backPress returns true the player has taken the back press itself; the
                // activity is finished only when it returns false.
                if (!MyJzvdStd.backPress()) {
                    act.finish();
                }
            }
        });
    }

    public void onKeyDown() {
        if (!MyJzvdStd.backPress()) {
            act.finish();
        }
    }
}
