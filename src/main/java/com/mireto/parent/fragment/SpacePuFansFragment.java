/*
 * Shows a paged list of users who follow a public account, whose id comes from the host activity,
 * and lets the viewer follow or unfollow each of them. initDatas fetches one page into the shared
 * datas list, which the adapter renders. The refresh and load-more listeners set pageNo before
 * calling initDatas, and the failure paths roll pageNo back. Row taps reach the fragment through
 * adapter callbacks. Follow goes straight to addAttention. Unfollow first stores the row in
 * currentEntity and opens a confirmation popup whose right button calls delAttention. Both network
 * changes rewrite the row's type code in place and redraw the list.
 */
package com.mireto.parent.fragment;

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
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.utils.UpLoadUtil;
import com.mireto.common.view.EloadingDialog;
import com.mireto.common.view.NormalPopuwindow;
import com.mireto.parent.activity.SpaceCommonActivity;
import com.mireto.parent.adapter.SpaceFansAdapter;
import com.mireto.parent.entity.AttentionEntity;
import com.mireto.parent.entity.AttentionPerson;
import com.mireto.parent.entity.RefreshEvent;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SpacePuFansFragment extends Fragment{
    private View view;
    private Context mContext;
    private LinearLayout ll_headview;
    private ImageView imv_back;
    private RecyclerView lv_fans;
    private NormalPopuwindow pop;
    private SpaceFansAdapter adapter;
    /**
     * The adapter gets this same list object at construction, and every load path changes it and
     * then calls setDatas or notifyDataSetChanged.
     */
    private List<AttentionEntity> datas = new ArrayList<>();
    private SpaceCommonActivity act;
    private SmartRefreshLayout refresh;
    /**
     * A 1-based page counter sent with each fans request. Load-more raises it before requesting,
     * and failure paths lower it again, but only while it is above 1.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * The row picked for unfollowing, kept from the tap that opens the popup until the popup's
     * confirm button. It is not cleared after use.
     */
    private AttentionEntity currentEntity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a SpaceCommonActivity, which supplies the public id and
        // is the activity the back button finishes.
        act = (SpaceCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so initView and the first page load
        // run only once per fragment instance.
        if (view==null) {
            view = inflater.inflate(R.layout.parent_f_space_list, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_space_fans_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("粉丝");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        refresh = (SmartRefreshLayout) view.findViewById(R.id.edu_f_smart_refresh);
        lv_fans = (RecyclerView) view.findViewById(R.id.edu_f_space_list);
        lv_fans.setLayoutManager(new LinearLayoutManager(act));
        // The adapter holds the same datas list that initDatas and dealUserDatas fill.
        adapter = new SpaceFansAdapter(mContext, datas);
        lv_fans.setAdapter(adapter);
        // One popup is built here and reused for every unfollow confirmation; its right button is
        // wired in setClick.
        pop = new NormalPopuwindow(act);
        pop.setLeft("放弃");
        pop.setRight("取消关注");
        // The first load starts with pageNo at 1, before the listeners are attached; its answer
        // arrives asynchronously.
        initDatas();
        setClick();
    }

    private void initDatas() {
        // The public id is read on every call, so each page request uses the activity's current
        // value.
        String publicId = act.getPublicId();
        // When offline, nothing is requested, and a load-more increment is undone so the next
        // attempt asks for the same page; for example, pageNo 3 goes back to 2.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            if (pageNo>1){
                pageNo--;
            }
        } else {
            String url = "https://edu-app.example/api/space/follow/public/fans?publicId="+publicId+"&pageNo="+pageNo+"&pageSize="+pageSize;
            // Captured at send time so the page-1 clear depends on the page this request asked
            // for. The empty-page and rollback checks below read the live pageNo instead.
            final int requestPageNo = pageNo;
            OkGo.<PageModel<List<AttentionPerson>>>get(url).cacheMode(CacheMode.NO_CACHE)
                    .execute(new PageCallback<PageModel<List<AttentionPerson>>>() {
                        @Override
                        public void onSuccess(Response<PageModel<List<AttentionPerson>>> response) {
                            // When checkError reports the body as failed, the rows stay as they
                            // are and only a load-more increment is undone.
                            boolean error = ConnectUtil.checkError(mContext,response.body(),"");
                            if (!error){
                                List<AttentionPerson> list = response.body().getList();
                                // An empty or null later page leaves the current rows untouched;
                                // an empty first page clears them.
                                if (list!=null&&!list.isEmpty()){
                                    if (requestPageNo==1){
                                        datas.clear();
                                    }
                                    dealUserDatas(list);
                                }else {
                                    if (pageNo!=1&&pageNo>1){
                                    }else {
                                        datas.clear();
                                        adapter.setDatas(datas);
                                    }
                                }
                            }else if (pageNo>1){
                                pageNo--;
                            }
                        }

                        @Override
                        public void onError(Response<PageModel<List<AttentionPerson>>> response) {
                            // On a network or parse failure the rows stay, and a load-more page
                            // number steps back so the same page is requested next time.
                            super.onError(response);
                            if (pageNo>1){
                                pageNo--;
                            }
                        }
                    });
        }
    }
    /**
     * Appends the rows; the caller clears them first for page 1. For example, 20 rows on page 1
     * plus 5 on page 2 gives 25 rows.
     */
    private void dealUserDatas(List<AttentionPerson> list) {
        for (AttentionPerson person : list) {
            // Users without an office get an empty organisation name rather than null.
            String orgName = "";
            if (person.getOffice()!=null){
                orgName = person.getOffice().getName();
            }
            // Every fan row is built with the same fixed label "校内用户" as its last argument.
            AttentionEntity entity = new AttentionEntity(person.getId(),person.getName(),person.getFllowState(),person.getRoleNames(),orgName,"校内用户");
            if (!TextUtils.isEmpty(person.getPhoto())){
                // The entity and adapter are passed along so the photo can be resolved after the
                // row is added; rows without a photo skip this call.
                UpLoadUtil.getHeadURL(person.getPhoto(),entity,adapter);
            }
            datas.add(entity);
        }
        // One setDatas call after the loop redraws all appended rows at once.
        adapter.setDatas(datas);
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity.
                act.finish();
            }
        });
        // Unfollow takes two steps: this tap only remembers the row and asks for confirmation.
        adapter.setCancleCallBack(new TextCallBackListener() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof AttentionEntity) {
                    AttentionEntity entity = (AttentionEntity) object;
                    currentEntity = entity;
                    pop.setTitle("确定不再关注"+ entity.getName()+"吗？");
                    pop.showAtLocation(view);
                }
            }
        });
        // Follow has no confirmation step and is sent at once.
        adapter.setAttenCallBack(new TextCallBackListener() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof AttentionEntity){
                    AttentionEntity entity = (AttentionEntity) object;
                    addAttention(entity);
                }
            }
        });
        pop.setRightCallback(new PopCallBack() {
            @Override
            public void onSuccess() {
                // If confirm fires before any row was chosen, nothing is sent.
                if (currentEntity!=null){
                    delAttention(currentEntity);
                }
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 makes the answer clear the old rows instead of appending
                // to them.
                pageNo = 1;
                initDatas();
                // The header closes after a 1000 ms delay whatever the outcome, because the
                // request runs asynchronously and is not awaited here.
                refreshlayout.finishRefresh(1000);
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page number advances before the request is made and is rolled back when
                // offline or when the page fails to load.
                pageNo++;
                initDatas();
                // The footer closes at once; the page arrives later through the callback.
                refreshlayout.finishLoadmore();
            }
        });
    }
    //加关注
    private void addAttention(final AttentionEntity entity) {
        // When offline, only a toast is shown; no dialog opens and no row changes.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            // The loading dialog opened here is closed on every exit path of both callbacks: a
            // checkError failure, the end of the parsed branch, and onError.
            EloadingDialog.ShowDialog(mContext);
            String url = "https://edu-app.example/api/space/follow/add";
            HttpParams params = new HttpParams();
            // The target user is named by the row's id; the same type value goes to both the add
            // and del endpoints.
            params.put("toUserId",entity.getId());
            params.put("type","follow");
            OkGo.<String>post(url).cacheMode(CacheMode.NO_CACHE).params(params)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            boolean error = ConnectUtil.checkError(mContext,body,"关注失败");
                            if (error){
                                EloadingDialog.cancle();
                            }else {
                                // Even after checkError passes, only a parsed result with status
                                // 200 changes the row. A null parse shows the failure toast, and a
                                // non-200 status changes nothing and shows no toast.
                                CommonResult result = Convert.fromJson(body, CommonResult.class);
                                if (result!=null){
                                    if (result.getStatus()==200){
                                        ToastUtil.showShortToast("关注成功");
                                        // Type codes move from 3 to 2 and from 0 to 1; any other
                                        // code is left alone, so a row already at 1 stays 1.
                                        if (entity.getType()==3){
                                            entity.setType(2);
                                        }else if (entity.getType()==0){
                                            entity.setType(1);
                                        }
                                        adapter.notifyDataSetChanged();
                                        // Only a successful follow posts this EventBus event;
                                        // delAttention posts none.
                                        EventBus.getDefault().post(new RefreshEvent(true,1));
                                    }
                                }else {
                                    ToastUtil.showShortToast("关注失败");
                                }
                                EloadingDialog.cancle();
                            }
                        }
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            ToastUtil.showShortToast("关注失败");
                            EloadingDialog.cancle();
                        }
                    });
        }
    }

    //取消关注
    private void delAttention(final AttentionEntity entity) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            EloadingDialog.ShowDialog(mContext);
            String url = "https://edu-app.example/api/space/follow/del";
            HttpParams params = new HttpParams();
            params.put("toUserId",entity.getId());
            params.put("type","follow");
            OkGo.<String>post(url)
                    .cacheMode(CacheMode.NO_CACHE).params(params)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            boolean error = ConnectUtil.checkError(mContext, body, "取消关注失败");
                            if(error){
                                EloadingDialog.cancle();
                            }else {
                                CommonResult result = Convert.fromJson(body, CommonResult.class);
                                if (result!=null){
                                    if (result.getStatus()==200){
                                        ToastUtil.showShortToast("取消关注成功");
                                        // This is the reverse of addAttention's mapping: 2 goes
                                        // back to 3 and 1 to 0. A follow then an unfollow on a row
                                        // starting at 0 gives 0 → 1 → 0.
                                        if (entity.getType()==2){
                                            entity.setType(3);
                                        }else if (entity.getType()==1){
                                            entity.setType(0);
                                        }
                                        // The row stays in the list; only its type code changes
                                        // before the redraw.
                                        adapter.notifyDataSetChanged();
                                    }
                                }else {
                                    ToastUtil.showShortToast("取消关注失败");
                                }
                                EloadingDialog.cancle();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            ToastUtil.showShortToast("取消关注失败");
                            EloadingDialog.cancle();
                        }
                    });
        }
    }
}
