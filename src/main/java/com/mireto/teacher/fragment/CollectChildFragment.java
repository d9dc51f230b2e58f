/*
 * Shows the current user's favorites of one type, chosen by the hosting MeCommonActivity, in a
 * RecyclerView with a loading indicator. The type and its display name are read from the host when
 * the view is built and each time the fragment is shown, and a non-empty type triggers initDatas.
 * initDatas fetches a paged favorites response, and dealData copies its entries into the list the
 * adapter shows. For each image entry, dealData also starts a second request whose result writes
 * the full resource path into that same entry and refreshes the adapter.
 */
package com.mireto.teacher.fragment;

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
import com.lzy.okgo.request.GetRequest;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.LoadingHintView;
import com.mireto.student.entity.EduResource;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.adapter.CollectChildAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.entity.CollectChild;

import java.util.ArrayList;
import java.util.List;

public class CollectChildFragment extends Fragment {

    private View view;

    private MeCommonActivity act;
    private LinearLayout ll_headview;
    private ImageView imv_back;

    private Context mContext;
    private LoadingHintView loading;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act= (MeCommonActivity) getActivity();
        mContext= context;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden ){
            // tv_title is null until onCreateView has built the view, so the title is updated only
            // once it exists.
            if (tv_title!=null&&!TextUtils.isEmpty(act.getTypeName())){
                tv_title.setText(act.getTypeName());
            }
            // Favorites are fetched again on every show as long as the host has a type.
            if (!TextUtils.isEmpty(act.getType())){
                initDatas();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_me_collect, container, false);
            initView();
        }

        return view;
    }

    private RecyclerView lv_collect;
    private CollectChildAdapter adapter;
    private List<CollectChild> datas= new ArrayList<>();
    private TextView tv_title;
    private void initView() {

        ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_me_collect_head);
        tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);

        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext,ll_headview);
        loading= (LoadingHintView) view.findViewById(R.id.edu_f_me_collect_loading);
        lv_collect= (RecyclerView) view.findViewById(R.id.edu_f_space_reply_list);
        adapter= new CollectChildAdapter(act);
        lv_collect.setLayoutManager(new LinearLayoutManager(mContext));
        lv_collect.setAdapter(adapter);

        // The same title and type checks as onHiddenChanged, applied to the first display.
        if (!TextUtils.isEmpty(act.getTypeName())){
            tv_title.setText(act.getTypeName());
        }
        if (!TextUtils.isEmpty(act.getType())){
            initDatas();
        }
        setClick();
    }

    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        }else{
            // Shown before the request starts. The error check, the success path and onError each
            // cancel it.
            loading.show();
            // Query parameters are the user id from preferences, the favorite type from the host,
            // and withData=y.
            String url="https://www.eduapp.example/api/user/getResourceFavorite?userId="+ SharedPreferencesUtil.getString(mContext,"userId")+"&type="+act.getType()+"&withData=y";
            GetRequest request= OkGo.get(url);
            // The callback's type parameter makes response.body() a PageModel, whose getList()
            // returns the entries.
            request.cacheMode(CacheMode.NO_CACHE).execute(new PageCallback<PageModel<List<CollectChild>>>(){
                @Override
                public void onSuccess(Response<PageModel<List<CollectChild>>> response) {
                    boolean error=ConnectUtil.checkError(mContext,response.body(),"");
                    // On an error only the loading view is hidden, and the previous list stays on
                    // screen.
                    if (error){
                        loading.cancle();
                    }else{
                        List<CollectChild> data=response.body().getList();
                        // A null list is treated as empty, so the adapter is cleared instead of
                        // keeping whatever it showed before.
                        dealData(data!=null?data:new ArrayList<CollectChild>());
                        loading.cancle();
                    }
                }
                @Override
                public void onError(Response<PageModel<List<CollectChild>>> response) {
                    // The parent's error handling runs before the indicator is cancelled.
                    super.onError(response);
                    loading.cancle();
                }
            });
        }
    }

    private void dealData(List<CollectChild> data) {
        // Old entries are cleared first, so a reload replaces the list rather than appending to
        // it.
        datas.clear();
        for (CollectChild child:data){
            // image favorites get their full resource path from a separate request
            if (TextUtils.equals(child.getType(),"image")&&child.getResource()!=null){
                // The lookup is keyed by the resource id. Entries of other types, or with no
                // resource, are added unchanged.
                String id=child.getResource().getId();
                setNewUrl(id,child);
            }
            // Each entry is added before its lookup returns, so an image entry is listed with its
            // current resUrl and updated later.
            datas.add(child);
        }
        // setDatas receives the list that later lookups modify through the shared entry objects.
        adapter.setDatas(datas);
    }

    /**
     * Runs once per image entry, so a page with three image favorites sends three extra requests,
     * each with its own network check.
     */
    private void setNewUrl(String ids, final CollectChild child) {
        if (!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        }else {
            String url="https://www.eduapp.example/resource/resourceController/getResourcesDetailInfo?ids="+ids+"&userId="+SharedPreferencesUtil.getString(mContext,"userId");
            GetRequest request=OkGo.get(url);
            request.cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String json=response.body();
                    // This overload takes false where the list request passes a message string.
                    boolean error=ConnectUtil.checkError(mContext,json,false);
                    if (!error){
                        List<EduResource> resList=Convert.jsonToList(json,EduResource[].class);
                        if (resList!=null&&!resList.isEmpty()){
                            // Only the first resource in the response is used, which matches the
                            // single id sent in ids.
                            String fullPath=resList.get(0).getFullPath();
                            child.setResUrl(fullPath);
                            // child is the same object held in datas, so changing it and notifying
                            // the adapter redraws that row.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }

    }

    private void setClick() {

        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back switches the host to another fragment by index instead of finishing the
                // activity.
                act.switchFragment(7);
            }
        });
    }

}
