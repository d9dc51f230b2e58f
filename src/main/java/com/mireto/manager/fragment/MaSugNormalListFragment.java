/*
 * Shows the common-questions list for the logged-in user. It fetches help entries with the stored
 * userId, turns each one into a MaFeedBackInfo so the adapter receives question and answer in that
 * shape, and fills a RecyclerView. The same initDatas load runs on first view creation, on
 * pull-to-refresh and on any FeedBackEvent from EventBus. EventBus registration happens once in
 * initView and is undone in onDestroy.
 */
package com.mireto.manager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.manager.activity.ManagerComActivity;
import com.mireto.manager.adapter.PadSuggestAdapter;
import com.mireto.manager.entity.MaFeedBackInfo;
import com.mireto.manager.entity.MaNomalQueInfo;
import com.mireto.parent.entity.FeedBackEvent;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.callback.TextCallBackListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//常见问题列表
public class MaSugNormalListFragment extends Fragment {
    /**
     * Cached root view; initView, the EventBus registration and the first load run only while it
     * is null.
     */
    private View view;
    private Context mContext;
    private ManagerComActivity act;
    private TextView tv_title;
    private ImageView imv_back;
    private RecyclerView rv_list;
    private PadSuggestAdapter adapter;
    /**
     * Backing list shared with the adapter; each successful load clears and refills it instead of
     * replacing the object.
     */
    private List<MaFeedBackInfo> datas=new ArrayList<>();
    private SmartRefreshLayout refresh;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act= (ManagerComActivity) getActivity();
        mContext=context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view==null){
            view=inflater.inflate(R.layout.tea_f_suggest_list,container,false);
            initView();
        }
        return view;
    }

    //初始化界面
    private void initView() {
        LinearLayout ll_headview= (LinearLayout) view.findViewById(R.id.edu_f_suggest_list_head);
        tv_title= (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("常见问题");
        imv_back= (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext,ll_headview);
        refresh=view.findViewById(R.id.edu_f_smart_refresh);
        // Only pull-to-refresh is enabled; the request sends no page parameters, so there is
        // nothing further to load.
        refresh.setEnableLoadmore(false);
        rv_list= (RecyclerView) view.findViewById(R.id.edu_f_suggest_list);
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        adapter=new PadSuggestAdapter(mContext,datas);
        rv_list.setAdapter(adapter);
        // Because initView runs once per instance, this registers once, and the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initDatas();
        setClick();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(FeedBackEvent event){
        // The event's content is ignored; any FeedBackEvent, such as the one posted after a
        // feedback submit, triggers a full reload.
        initDatas();
    }

    //初始化数据
    private void initDatas() {
        //检测网络是否可用
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String userId = SharedPreferencesUtil.getString(mContext, "userId");
        // Without a stored userId the load stops silently and the list keeps its current rows.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String url = "https://www.learnapp.example/api/sys/help/list" + "?userId=" + userId;
        OkGo.<PageModel<List<MaNomalQueInfo>>>get(url).cacheMode(CacheMode.NO_CACHE).execute(new PageCallback<PageModel<List<MaNomalQueInfo>>>() {
            @Override
            public void onSuccess(Response<PageModel<List<MaNomalQueInfo>>> response) {
                // A false result from checkError means the page body can be read.
                boolean check = ConnectUtil.checkError(mContext, response.body(), "");
                if (!check) {
                    List<MaNomalQueInfo> data = response.body().getList();
                    // When the page holds no list, the old items stay on screen instead of being
                    // cleared.
                    if (data != null) {
                        datas.clear();
                        for (MaNomalQueInfo info : data) {
                            MaFeedBackInfo child = new MaFeedBackInfo(info.getCreateDate(), info.getQuestion(), info.getAnswer());
                            datas.add(child);
                        }

                        adapter.setDatas(datas);
                    }
                }
            }

            @Override
            public void onError(Response<PageModel<List<MaNomalQueInfo>>> response) {
                super.onError(response);
                ToastUtil.showShortToast("获取失败");
            }
        });
    }

    //设置事件
    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initDatas();
                // The spinner closes after a fixed 1000 ms, whether or not the request has
                // finished or succeeded.
                refreshlayout.finishRefresh(1000);
            }
        });
        adapter.setCallBcak(new TextCallBackListener() {
            @Override
            public void onSuccess(Object data) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
