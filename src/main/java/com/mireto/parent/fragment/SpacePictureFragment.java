/*
 * Pages through the host SpaceCommonActivity's url list with MyPhotoViewAdapter, opening at the
 * host's position and keeping an "n/total" hint in step with the selected page.
 */
package com.mireto.parent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.adapter.MyPhotoViewAdapter;
import com.mireto.parent.activity.SpaceCommonActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the host's urlList, opened at its position, with an "n/total" hint. Back
 * finishes the host.
 */
public class SpacePictureFragment extends Fragment {
    private View view;
    private Context mContext;
    private SpaceCommonActivity act;
    private TextView hint;
    private ViewPager vp;
    private List<String> images = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (SpaceCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.parent_f_space_picture, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        hint = (TextView) view.findViewById(R.id.edu_f_photo_hint);
        vp = (ViewPager) view.findViewById(R.id.edu_f_photo_viewpager);
        // A null list leaves images empty, so the pager has no pages.
        if (act.getUrlList() != null) {
            images.addAll(act.getUrlList());
        }
        MyPhotoViewAdapter adapter = new MyPhotoViewAdapter(mContext);
        vp.setAdapter(adapter);
        adapter.setDatas(images);
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the third of five pages reads "3/5".
                hint.setText(position + 1 + "/" + images.size());
            }
        });
        // A position outside the list falls back to the first image; for example, position 5 with
        // 3 images opens at 0 and reads "1/3".
        int position = act.getPosition() < images.size() ? act.getPosition() : 0;
        vp.setCurrentItem(position);
        // Set here as well as in the listener so the opening page has a hint; an empty list shows
        // an empty hint instead of a count.
        hint.setText(images.isEmpty() ? "" : position + 1 + "/" + images.size());
    }
}
