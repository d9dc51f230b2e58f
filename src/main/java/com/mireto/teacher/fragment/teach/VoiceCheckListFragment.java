/*
 * Shows a grid of voice test passes for the group id held by the host TeachActivity. The list
 * loads in initView, again each time the fragment is shown through onHiddenChanged, and whenever a
 * RefreshVoiceEvent arrives on the EventBus. Registration happens in initView and is undone in
 * onDestroy. Each successful load replaces datas and rebuilds ids, the id list sent along when an
 * unlocked pass with a type is opened in WordSentPred. The back button asks the activity to switch
 * fragments, choosing the index from isFastJump.
 */
package com.mireto.teacher.fragment.teach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chivox.cube.util.FileHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.activity.WordSentPred;
import com.mireto.common.application.Config;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.ScreenUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.LoadingHintView;
import com.mireto.parent.entity.RefreshVoiceEvent;
import com.mireto.teacher.activity.TeachActivity;
import com.mireto.teacher.adapter.GridVoicePassAdapter;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.VoicePass;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 云评测目录
 */
public class VoiceCheckListFragment extends Fragment {
    private Context mContext;
    private TeachActivity act;
    private View view;
    private ImageView imv_back;
    private LinearLayout ll_headview;
    private RecyclerView rv_main;
    private GridVoicePassAdapter adapter;
    private List<VoicePass> datas = new ArrayList<>();
    private String groupId;
    private LoadingHintView loading;
    /**
     * Ids of the loaded passes in list order, sent as "infoList" when a pass is opened.
     */
    private ArrayList<String> ids = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        act = (TeachActivity) getActivity();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The group id is read again from the activity each time the fragment is shown, so the
        // list follows the activity's current group.
        if (!hidden) {
            groupId = act.getGroupId();
            initDatas();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_voice_list, container, false);
            initView();
        }
        return view;
    }

    /**
     * Runs on the main thread because initDatas updates the loading view and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshVoiceEvent event) {
        initDatas();
    }

    private void initView() {
        ll_headview = view.findViewById(R.id.edu_f_scan_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        loading = view.findViewById(R.id.edu_f_voicelist_loading);
        rv_main = view.findViewById(R.id.edu_f_voice_list);
        adapter = new GridVoicePassAdapter(mContext, datas);
        initGridView(rv_main);
        rv_main.setAdapter(adapter);
        FileHelper.extractProvisionOnce(mContext, Config.provisionFilename);
        groupId = act.getGroupId();
        // Registration comes after the views are set up, because an incoming event calls
        // initDatas, which uses loading and adapter. It runs only on the first view creation,
        // matching the single unregister in onDestroy.
        EventBus.getDefault().register(this);
        initDatas();
        setClick();
    }

    /**
     * 加载数据
     */
    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            String url = "https://www.edu-service.example/api/voice/test/list?groupId=" + groupId + "&pageNo=1&pageSize=-1";
            // The loading view is shown before the request and cancelled in every callback branch.
            loading.show();
            OkGo.<PageModel<List<VoicePass>>>get(url)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new PageCallback<PageModel<List<VoicePass>>>() {
                        @Override
                        public void onSuccess(Response<PageModel<List<VoicePass>>> response) {
                            // An empty message is passed to checkError; on a true result only the
                            // loading view is dismissed and the grid keeps its earlier passes.
                            boolean error = ConnectUtil.checkError(mContext, response.body(), "");
                            if (error) {
                                loading.cancle();
                            } else {
                                List<VoicePass> list = response.body().getList();
                                // datas is cleared and refilled in place, then handed to the
                                // adapter, so each load replaces the grid.
                                datas.clear();
                                datas.addAll(list);
                                adapter.setDatas(datas);
                                // ids is rebuilt in the same order as the list, so each pass's
                                // place in infoList matches its place in the grid.
                                ids.clear();
                                for (VoicePass voicePass : list) {
                                    ids.add(voicePass.getId());
                                }
                                loading.cancle();
                            }
                        }

                        @Override
                        public void onError(Response<PageModel<List<VoicePass>>> response) {
                            super.onError(response);
                            ToastUtil.showShortToast("请求失败");
                            loading.cancle();
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so a destroyed fragment no longer receives
        // refresh events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 资源按行显示
     */
    private void initGridView(RecyclerView recyclerView) {
        // With no context nothing is configured; otherwise a portrait phone gets 3 columns, and
        // landscape or any pad gets 5.
        if (mContext != null) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            if (ScreenUtil.isPortrait(mContext) && !ScreenUtil.isPadOnly(mContext)) {
                //竖屏
                if (recyclerView != null) {
                    recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                }
            } else {
                //横屏或者Pad横屏
                if (recyclerView != null) {
                    recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
                }
            }
        }
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastJump chooses the fragment index the activity switches to: 1 when true,
                // otherwise 5.
                if (act.isFastJump()) {
                    act.switchFragment(1);
                } else {
                    act.switchFragment(5);
                }
            }
        });
        adapter.setCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                // Only unlocked passes with a non-empty type open WordSentPred; it receives the
                // pass id, its content as refText, its sort value and the id list of the whole
                // grid.
                if (o instanceof VoicePass) {
                    VoicePass entity = (VoicePass) o;
                    boolean isLock = entity.isIfLocked();
                    //是否解锁
                    if (!isLock) {
                        String id = entity.getId();
                        String content = entity.getContent();
                        String type = entity.getType();
                        if (!TextUtils.isEmpty(type)) {
                            Intent intent = new Intent(mContext, WordSentPred.class);
                            intent.putExtra("passId", id);
                            intent.putExtra("refText", content);
                            intent.putExtra("sort", entity.getSort());
                            intent.putStringArrayListExtra("infoList", ids);
                            mContext.startActivity(intent);
                        }
                    }
                }
            }
        });
    }
}
