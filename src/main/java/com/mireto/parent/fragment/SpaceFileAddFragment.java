/*
 * Collects device files picked in three tabbed child pages and adds them to the activity's public
 * space. Picks arrive as FileAddEvents and build up the chosen list. The header's upload action
 * passes their absolute paths to FileUpLoad, and the ResListEvent that follows carries the
 * uploaded resource ids, which are posted with the activity's publicId. On a status of 200 every
 * chosen file is unchecked, the list is emptied, a RefreshFileEvent is posted and the activity
 * switches to index 5. The bus subscription lasts from onCreate to onDestroy, so events are
 * received while the fragment is hidden as well.
 */
package com.mireto.parent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.adapter.FViewPagerAdapter;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.model.UpLoadRes;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.parent.activity.SpaceManagerActivity;
import com.mireto.parent.entity.FileAddEvent;
import com.mireto.parent.entity.RefreshFileEvent;
import com.mireto.parent.entity.ResListEvent;
import com.mireto.parent.entity.SDFile;
import com.mireto.parent.util.FileUpLoad;
import com.mireto.teacher.callback.EduCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 本地材料: pictures, videos and documents on the device (FileChildPicture/Video/TxtFragment).
 * The chosen files are uploaded (FileUpLoad) and added to the public space's files.
 */
public class SpaceFileAddFragment extends Fragment {
    private View view;
    private Context mContext;
    private SpaceManagerActivity act;
    /**
     * Files currently picked, in the order their events arrived; emptied only after the server
     * accepts the addition.
     */
    private List<SDFile> chosen = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is SpaceManagerActivity; any other activity throws
        // ClassCastException here.
        act = (SpaceManagerActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so initView and its child pages are built only on
        // the first call; later calls return the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.parent_f_space_file_add, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_space_file_add_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("本地材料");
        TextView tv_right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_right.setText("上传");
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        ll_headview.findViewById(R.id.edu_v_headview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes to index 5, the same index this fragment switches to after a
                // successful upload.
                act.switchFragment(5);
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new FileChildPictureFragment());
        fragments.add(new FileChildVideoFragment());
        fragments.add(new FileChildTxtFragment());
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.edu_f_space_file_pager);
        // With three pages, a limit of 2 keeps every page alive from any position, so picks made
        // on one tab survive swiping to another.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FViewPagerAdapter(getChildFragmentManager(), fragments));
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.edu_f_space_file_tab);
        // setupWithViewPager rebuilds the tabs from the adapter, so the labels are set afterwards;
        // the loop expects exactly three tabs.
        tabLayout.setupWithViewPager(viewPager);
        String[] titles = {"图片", "视频", "文档"};
        for (int i = 0; i < titles.length; i++) {
            tabLayout.getTabAt(i).setText(titles[i]);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileEvent(FileAddEvent event) {
        // Type 1 adds the file and any other type removes it. List.remove drops only the first
        // equal entry, so a file added twice needs two removals.
        if (event.getType() == 1) {
            chosen.add(event.getFile());
        } else {
            chosen.remove(event.getFile());
        }
    }

    private void upload() {
        // Emptiness is checked before connectivity, so with nothing picked the selection prompt
        // shows even offline.
        if (chosen.isEmpty()) {
            ToastUtil.showShortToast("请选择文件");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        List<String> paths = new ArrayList<>();
        for (SDFile file : chosen) {
            paths.add(file.getAbsolutePath());
        }
        // This only sends the files; the space itself is updated when the ResListEvent arrives.
        FileUpLoad.uploadStringFiles(mContext, paths);
    }

    //文件上传完成: 加入圈子的文件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResEvent(ResListEvent event) {
        // Resource ids are comma-joined with no trailing comma: ids 7 and 9 give "7,9".
        StringBuilder ids = new StringBuilder();
        for (UpLoadRes res : event.getResList()) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(res.getId());
        }
        HttpParams params = new HttpParams();
        params.put("publicId", act.getPublicId());
        params.put("resourceIds", ids.toString());
        OkGo.<String>post("https://edu-app.example/api/space/public/res/add").cacheMode(CacheMode.NO_CACHE).params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        if (!ConnectUtil.checkError(mContext, body, "上传失败")) {
                            CommonResult result = Convert.fromJson(body, CommonResult.class);
                            if (result != null && result.getStatus() == 200) {
                                ToastUtil.showShortToast("上传成功");
                                // Check flags are reset on the same objects the events delivered,
                                // before the list holding them is cleared.
                                for (SDFile file : chosen) {
                                    file.setCheck(false);
                                }
                                chosen.clear();
                                // SpaceManageFileFragment reloads its list when it receives this
                                // event.
                                EventBus.getDefault().post(new RefreshFileEvent(1));
                                act.switchFragment(5);
                            } else {
                                ToastUtil.showShortToast("上传失败");
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with registering in onCreate, so the subscription outlives the
        // view.
        EventBus.getDefault().unregister(this);
    }
}
