/*
 * Shows the single image at the TeachActivity's url in a ViewPager with a position hint, and
 * titles the header with the activity's file title. Everything happens once in initView: the
 * adapter gets a list of zero or one url, the hint reads "1/1" or "暂无图片", and a usage point is
 * recorded when the activity carries a resId.
 */
package com.mireto.teacher.fragment.teach;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.adapter.MyPhotoViewAdapter;
import com.mireto.common.utils.PointUtils;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.teacher.activity.TeachActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片资源: the image of the intent's url with its title; resId records the use.
 */
public class PhotoViewFragment extends Fragment {
    private View view;
    private Context mContext;
    private TeachActivity act;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (TeachActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_photo_view, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_photo_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        ImageView imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        // getFileTitle is read twice; a null or empty title shows as an empty header.
        tv_title.setText(TextUtils.isEmpty(act.getFileTitle()) ? "" : act.getFileTitle());
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });

        TextView hint = (TextView) view.findViewById(R.id.edu_f_photo_hint);
        ViewPager vp = (ViewPager) view.findViewById(R.id.edu_f_photo_viewpager);
        // Holds at most the one url, so the pager has a single page and the hint can only be "1/1"
        // or the empty text.
        List<String> images = new ArrayList<>();
        if (!TextUtils.isEmpty(act.getUrl())) {
            images.add(act.getUrl());
        }
        MyPhotoViewAdapter adapter = new MyPhotoViewAdapter(mContext);
        vp.setAdapter(adapter);
        adapter.setDatas(images);
        hint.setText(images.isEmpty() ? "暂无图片" : "1/" + images.size());
        // The point is recorded only for a non-empty resId, once per view creation since initView
        // runs once.
        if (!TextUtils.isEmpty(act.getResId())) {
            PointUtils.recordPoint(mContext, "u", "image", act.getResId());
        }
    }
}
