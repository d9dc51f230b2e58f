/*
 * Fetches the current user's favourite-type list with a GET request and shows it in a
 * CollectAdapter. A LoadingHintView switches between loading, hidden and no-data states. The
 * fragment registers with EventBus when its view is first built and reloads through the same
 * initDatas path whenever a RefreshEvent arrives. It unregisters in onDestroy. The back button in
 * the header closes the host MeCommonActivity.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.LoadingHintView;
import com.mireto.parent.entity.RefreshEvent;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.adapter.CollectAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.CollectParent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe 我的--》收藏
 */
public class MeCollectFragment extends Fragment {
    /**
     * Cached so that initView, and with it the EventBus registration and first load, runs only
     * once per instance.
     */
    private View            view;
    private Context         mContext;
    private MeCommonActivity act;
    private LinearLayout     ll_headview;
    private ImageView        imv_back;
    private LoadingHintView  loading;
    private RecyclerView     lv_collect;
    private CollectAdapter adapter;

    private List<CollectParent> datas=new ArrayList<>();

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The cast throws if the host is not a MeCommonActivity, and the back button depends on
        // act.
        act = (MeCommonActivity) getActivity();
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_me_collect, container, false);
            initView();
        }
        return view;
    }

    // 刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        // Runs on the main thread, so it can touch the adapter and loading view directly. It
        // follows the same path as the first load, including the offline toast.
        initDatas();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so events stop after the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_me_collect_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("收藏");

        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        // 正在加载动画
        loading = (LoadingHintView) view.findViewById(R.id.edu_f_me_collect_loading);

        lv_collect = (RecyclerView) view.findViewById(R.id.edu_f_space_reply_list);
        // The adapter is given the activity rather than mContext.
        adapter = new CollectAdapter(act);
        lv_collect.setLayoutManager(new LinearLayoutManager(mContext));
        lv_collect.setAdapter(adapter);

        // Registration comes before the first load, so a RefreshEvent posted during that load
        // still triggers a reload.
        EventBus.getDefault().register(MeCollectFragment.this);
        initDatas();
        setClick();
    }

    private void initDatas() {
        // Offline: a toast only. The loading view is not shown and the current list stays.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        // 加载动画显示
        loading.show();
        // userId is read from SharedPreferences on every request and appended to the query string.
        String url = "https://www.eduapp.example/api/user/getResourceFavoriteTypeList?userId=" + SharedPreferencesUtil.getString(mContext, "userId");
        OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                boolean error = ConnectUtil.checkStatus(mContext, json, "请求失败");
                // A true result from checkStatus means failure: the loading view is hidden and the
                // list shown before is kept.
                if (error) {
                    loading.cancle();
                }else{
                    // The body is parsed as a JSON array of CollectParent.
                    List<CollectParent> list = Convert.jsonToList(json, CollectParent[].class);
                    // An empty or unparsed list clears older items from datas and the adapter
                    // and shows the no-data hint.
                    if(list!=null && !list.isEmpty()){
                        // A non-empty result replaces the whole list rather than appending to it.
                        datas.clear();
                        datas.addAll(list);
                        adapter.setDatas(datas);
                        loading.cancle();
                    }else{
                        datas.clear();
                        adapter.setDatas(datas);
                        loading.showNoData();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // On network or HTTP failure the loading view is hidden and the previous list
                // stays as it was.
                super.onError(response);
                loading.cancle();
            }
        });
    }

    private void setClick() {
        // 返回
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole host activity, not just this fragment.
                act.finish();
            }
        });
    }
}
