/*
 * Shows the teacher's current image resource in a paged viewer and mirrors the teacher's paging
 * and vertical swipes to the classroom as JSON commands sent through SpaceUtil. The view is built
 * once and the pager is filled from the host ShoukeActivity: its list of PhotoModel entries, or
 * else one resource path. A touch listener is registered with the activity and removed in
 * onDestroy. Page selections and qualifying vertical swipes each build a Command whose Remarks
 * carry resId and isGroup, wrap it in an EchoModel for SpaceUtil.classRoomId, and push it to
 * "/app/command".
 */
package com.mireto.teacher.fragment.shouke;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mireto.R;
import com.mireto.common.adapter.MyPhotoViewAdapter;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.teacher.activity.ShoukeActivity;
import com.mireto.teacher.entity.PhotoModel;

import java.util.ArrayList;
import java.util.List;

public class SKPhotoViewFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private Context mContext;
    private ShoukeActivity act;
    private View view;
    private TextView hint;
    private ViewPager vp;
    private MyPhotoViewAdapter adapter;
    private List<String> images;
    private Handler handler = new Handler();

    private ImageView imv_up, imv_down;
    private AnimationSet anim_up, anim_down;
    /**
     * Id sent in every command's Remarks; taken from the activity on load and replaced from mDatas
     * whenever a page is selected.
     */
    private String resId;
    /**
     * Copy of the activity's PhotoModel list, indexed by pager position in onPageSelected to find
     * that page's resId.
     */
    private List<PhotoModel> mDatas = new ArrayList<>();
    /**
     * True when the pager shows the activity's list, false when it shows the single resource path;
     * sent with every command.
     */
    private boolean isGroup;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (ShoukeActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so initView runs only once per fragment instance
        // and later calls return the same view with its state.
        if(view == null){
            view = inflater.inflate(R.layout.tea_f_sk_photo_view, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        hint = (TextView) view.findViewById(R.id.edu_f_photo_hint);
        vp = (ViewPager) view.findViewById(R.id.edu_f_photo_viewpager);
        imv_up = (ImageView) view.findViewById(R.id.img_up);
        imv_down = (ImageView) view.findViewById(R.id.img_down);
        anim_up = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.edu_up_anim);
        anim_down = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.edu_down_anim);

        adapter = new MyPhotoViewAdapter(mContext);
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(this);
        // Must run after the adapter, listener and hint are set up, because setImageBrowse writes
        // to vp, adapter and hint.
        loadImage();
        act.registerMyOnTouchListener(mTouchListener);
    }

    /**
     * Reloads the pager from the activity's current data and registers the touch listener with the
     * activity again.
     */
    public void refreshData(){
        loadImage();
        act.registerMyOnTouchListener(mTouchListener);
    }

    private void loadImage() {
        // mDatas and resId are only overwritten when the activity supplies a non-empty value;
        // otherwise they keep their previous contents.
        if(act.getUrlList() != null && !act.getUrlList().isEmpty()){
            mDatas.clear();
            mDatas.addAll(act.getUrlList());
        }
        if(!TextUtils.isEmpty(act.getResId())){
            resId = act.getResId();
        }
        if(images == null)
            images = new ArrayList<>();
        images.clear();
        // A non-empty list wins over the single resource. If neither is present, images is left
        // empty, the adapter is not updated and isGroup keeps its old value.
        if(act.getUrlList() != null && !act.getUrlList().isEmpty()){
            isGroup = true;
            List<String> urlList = new ArrayList<>();
            for (PhotoModel child : act.getUrlList()){
                urlList.add(child.getUrl());
            }

            images.addAll(urlList);
            setImageBrowse(images, 0);
        }else{
            if(act.getResource() != null && !TextUtils.isEmpty(act.getResource().getFullPath())){
                isGroup = false;
                images.add(act.getResource().getFullPath());
                setImageBrowse(images, 0);
            }

        }

    }

    /**
     * Always jumps back to the first page; position only affects the hint text, e.g. four images
     * with position 0 show "1/4".
     */
    public void setImageBrowse(List<String> images, int position){
        vp.setCurrentItem(0);
        adapter.setDatas(images);
        hint.setText(position + 1 + "/" + images.size());
    }

    private float mDownPosX = 0;
    private float mDownPosY = 0;

    /**
     * Receives events passed on by the activity; it always returns false, so it only observes
     * touches and never consumes them.
     */
    private ShoukeActivity.MyOnTouchListener mTouchListener = new ShoukeActivity.MyOnTouchListener() {
        public boolean onTouch(MotionEvent ev) {
            float x = ev.getX();
            float y = ev.getY();
            int action = ev.getAction();
            switch (action){
                case MotionEvent.ACTION_DOWN:
                    mDownPosX = x;
                    mDownPosY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(y - mDownPosY > 0) {
                        // 向上滑动
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Vertical travel in pixels between press and release, e.g. a press at y=100
                    // and a release at y=180 gives 80, which is above 50, so setScrollUp runs.
                    final float ACTION_Y = y - mDownPosY;

                    // Only gestures whose press lies more than 80dp from the left edge count; the
                    // dp value is converted to pixels for this device.
                    if(mDownPosX > DensityUtil.dip2px(mContext, 80)){
                        if (ACTION_Y > 50) {// 向上滑动
                            setScrollUp();
                        } else if (ACTION_Y < -50) {// 向下滑动
                            setScrollDown();
                        }
                    }else
                        break;
            }
            return false;
        };
    };

    /**
     * Shows the imv_up animation, sends "scrollDown", then after 300 ms clears the animation and
     * hides the image again.
     */
    private void setScrollDown() {
        imv_up.setAnimation(anim_up);
        anim_up.start();
        imv_up.setVisibility(View.VISIBLE);
        Command command = new Command("Android", "ROLE_TEACHER", System.currentTimeMillis(),
                "docRead", "scrollDown");
        Remarks remarks = new Remarks(0, 50, "image", resId);
        remarks.setGroup(isGroup);
        command.setRemarks(remarks);
        EchoModel echoModel = new EchoModel(SpaceUtil.classRoomId, "", command);
        Gson gs = new GsonBuilder().disableHtmlEscaping().create();
        String objStr = gs.toJson(echoModel);
        SpaceUtil.pushMessage("/app/command", objStr);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imv_up.clearAnimation();
                imv_up.setVisibility(View.INVISIBLE);
            }
        }, 300);
    }

    /**
     * Mirrors setScrollDown with imv_down and the "scrollUp" action.
     */
    private void setScrollUp() {
        imv_down.setAnimation(anim_down);
        anim_down.start();
        imv_down.setVisibility(View.VISIBLE);
        Command command = new Command("Android", "ROLE_TEACHER", System.currentTimeMillis(),
                "docRead", "scrollUp");
        Remarks remarks = new Remarks(0, 50, "image", resId);
        remarks.setGroup(isGroup);
        command.setRemarks(remarks);
        EchoModel echoModel = new EchoModel(SpaceUtil.classRoomId, "", command);
        Gson gs = new GsonBuilder().disableHtmlEscaping().create();
        String objStr = gs.toJson(echoModel);
        SpaceUtil.pushMessage("/app/command", objStr);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imv_down.clearAnimation();
                imv_down.setVisibility(View.INVISIBLE);
            }
        }, 300);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the activity would keep calling the listener of a destroyed fragment.
        act.unregisterMyOnTouchListener(mTouchListener);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * lastValue is the previously selected page; statu records the last paging direction (1 for a
     * lower page, 2 for a higher one).
     */
    private int lastValue = 0;
    private int statu = 0;

    @Override
    public void onPageSelected(int position) {

        // The bounds check protects against a pager holding more pages than mDatas, such as when a
        // single resource path is shown.
        if(!mDatas.isEmpty()){
            if(position <= mDatas.size()-1){
                resId = mDatas.get(position).getResId();
            }
        }

        hint.setText(position + 1 + "/" + images.size());
        // Example: going from page 2 to page 1 sets statu to 1, and a "pre" command is sent.
        if (lastValue > position) {
            // 往右滑
            statu = 1;
        } else if (lastValue < position) {
            // 往左滑
            statu = 2;
        }
        lastValue = position;

        // statu is never reset, so it stays 0 only until the first page change; after that, every
        // selection sends a command using the last direction.
        if (statu != 0) {
            Command command;
            if (statu == 1) {
                command = new Command("Android", "ROLE_TEACHER", System.currentTimeMillis(),
                        "docRead", "pre");
            } else {
                command = new Command("Android", "ROLE_TEACHER", System.currentTimeMillis(),
                        "docRead", "next");
            }
            Remarks remarks = new Remarks(0, 50, "image", resId);
            remarks.setGroup(isGroup);
            command.setRemarks(remarks);
            EchoModel echoModel = new EchoModel(SpaceUtil.classRoomId, "", command);
            Gson gs = new GsonBuilder().disableHtmlEscaping().create();
            String objStr = gs.toJson(echoModel);
            SpaceUtil.pushMessage("/app/command", objStr);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
