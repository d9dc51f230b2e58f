/*
 * Lists the current user's past feedback and opens one entry in the detail view when it is tapped.
 * Server data flows into the shared datas list and on to SuggestAdapter, whose callback hands the
 * tapped MaFeedBackInfo back so this fragment can store it on the host activity before switching.
 * Reloads happen on first creation, on pull-to-refresh and on each FeedBackEvent, which the submit
 * screen posts after a successful send.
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
import com.mireto.manager.adapter.SuggestAdapter;
import com.mireto.manager.entity.MaFeedBackInfo;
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

//反馈列表
public class MaSuggestListFragment extends Fragment {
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
    private SuggestAdapter adapter;
    /**
     * Backing list shared with the adapter; each successful load clears and refills it in place.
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
        tv_title.setText("反馈记录");
        imv_back= (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext,ll_headview);
        refresh=view.findViewById(R.id.edu_f_smart_refresh);
        // Only pull-to-refresh is enabled; the request sends no page parameters.
        refresh.setEnableLoadmore(false);
        rv_list= (RecyclerView) view.findViewById(R.id.edu_f_suggest_list);
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        adapter=new SuggestAdapter(mContext,datas);
        rv_list.setAdapter(adapter);
        // initView runs once per instance, so this registers once; onDestroy removes it.
        EventBus.getDefault().register(this);
        initDatas();
        setClick();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(FeedBackEvent event){
        // Any FeedBackEvent reloads the whole list, whatever text it carries.
        initDatas();
    }

    //初始化数据
    private void initDatas() {
        //检测网络是否可用
        if(!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String userId=SharedPreferencesUtil.getString(mContext,"userId");
        // Without a stored userId the load stops silently and the rows stay as they are.
        if(TextUtils.isEmpty(userId)){
            return;
        }
        String url= "https://www.learnapp.example/api/feedback/list"+"?userId="+userId;
        OkGo.<PageModel<List<MaFeedBackInfo>>>get(url).cacheMode(CacheMode.NO_CACHE).execute(new PageCallback<PageModel<List<MaFeedBackInfo>>>() {
            @Override
            public void onSuccess(Response<PageModel<List<MaFeedBackInfo>>> response) {
                boolean check=ConnectUtil.checkError(mContext,response.body(),"");
                if(!check){
                    List<MaFeedBackInfo> data=response.body().getList();
                    // A failed checkError or a null list leaves the displayed rows unchanged.
                    if(data!=null){
                        datas.clear();
                        datas.addAll(data);
                        adapter.setDatas(datas);
                    }
                }
            }

            @Override
            public void onError(Response<PageModel<List<MaFeedBackInfo>>> response) {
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
                // Back switches to index 2 in the host instead of finishing the activity as the
                // common-questions list does.
                act.switchFragment(2);
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initDatas();
                // The spinner closes after a fixed 1000 ms, regardless of when or how the request
                // ends.
                refreshlayout.finishRefresh(1000);
            }
        });
        adapter.setCallBcak(new TextCallBackListener() {
            @Override
            public void onSuccess(Object data) {
                // Only MaFeedBackInfo items are acted on; any other object from the adapter is
                // ignored.
                if(data instanceof MaFeedBackInfo){
                    // Model and a false flag must be set before the switch, because the detail
                    // fragment reads both when it is created or shown again, which gives the
                    // contact title and back target index 1.
                    act.setModel((MaFeedBackInfo)data);
                    act.setFlag(false);
                    //切换到查看页面
                    act.switchFragment(3);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in initView so the bus stops delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
