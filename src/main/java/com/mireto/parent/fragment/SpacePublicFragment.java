/*
 * Shows a paged list of public accounts followed either by the signed-in user or by the user whose
 * space is being visited, and lets the viewer follow or unfollow them. initDatas works out which
 * user to query and whether the viewer is a visitor, then fetches one page into the shared datas
 * list for the adapter. A generation counter, raised by each pull-to-refresh, makes successful
 * page answers sent before the latest refresh be ignored. Unfollow goes through a confirmation
 * popup that acts on currentEntity, while follow is sent directly. Afterwards a visitor's row
 * changes its type code, while on the owner's list an unfollowed row is removed.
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
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.utils.UpLoadUtil;
import com.mireto.common.view.EloadingDialog;
import com.mireto.common.view.NormalPopuwindow;
import com.mireto.parent.activity.SpaceCommonActivity;
import com.mireto.parent.adapter.SpaceAttentionAdapter;
import com.mireto.parent.entity.AttentionEntity;
import com.mireto.parent.entity.SearchPublicModel;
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

public class SpacePublicFragment extends Fragment{
    private View view;
    private Context mContext;
    private LinearLayout ll_headview;
    private ImageView imv_back;
    private RecyclerView lv_attention;
    private NormalPopuwindow pop;
    private SpaceAttentionAdapter adapter;
    /**
     * The adapter gets this same list at construction; loads append to it or clear it, and
     * delPublic may remove entries from it.
     */
    private List<AttentionEntity> datas = new ArrayList<>();
    private SpaceCommonActivity act;
    private SmartRefreshLayout refresh;
    /**
     * A 1-based page counter. Load-more raises it before requesting, and failure or empty-page
     * paths lower it again, but only while it is above 1.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private AttentionEntity currentEntity;
    /**
     * True only when a visitor id is set and differs from the stored user id. It is recomputed on
     * every load and decides whether a successful unfollow removes the row or only changes its
     * type.
     */
    private boolean isVisitor;
    /**
     * Raised by each pull-to-refresh. A successful page answer whose captured value no longer
     * matches is dropped before it touches rows or pageNo.
     */
    private int loadGeneration;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a SpaceCommonActivity, which supplies the visitor id
        // and handles switchFragment.
        act = (SpaceCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so initView and the first load run
        // once per fragment instance.
        if (view==null) {
            view = inflater.inflate(R.layout.parent_f_space_list, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_space_fans_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("关注");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        refresh = (SmartRefreshLayout) view.findViewById(R.id.edu_f_smart_refresh);
        lv_attention = (RecyclerView) view.findViewById(R.id.edu_f_space_list);
        lv_attention.setLayoutManager(new LinearLayoutManager(act));
        adapter = new SpaceAttentionAdapter(mContext, datas);
        lv_attention.setAdapter(adapter);
        // One popup is built here and reused for every unfollow confirmation; its confirm button
        // is wired in setClick.
        pop = new NormalPopuwindow(act);
        pop.setLeft("放弃");
        pop.setRight("取消关注");
        initDatas();
        setClick();
    }

    private void initDatas() {
        // An empty visitor id means the viewer's own list. A visitor id equal to the stored userId
        // also counts as the own list, while any other id sets isVisitor.
        String visitorId = act.getVisitorId();
        String userId;
        if (TextUtils.isEmpty(visitorId)){
            isVisitor = false;
            userId = SharedPreferencesUtil.getString(mContext, "userId");
        }else {
            userId = SharedPreferencesUtil.getString(mContext, "userId");
            if (TextUtils.equals(visitorId, userId)){
                isVisitor = false;
            }else {
                isVisitor = true;
            }
            // From here the request queries the visitor id, which is the same as the stored id
            // whenever isVisitor is false.
            userId = visitorId;
        }
        // When offline, nothing is sent, and a load-more increment is undone so the same page is
        // requested next time, for example 2 back to 1.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            if (pageNo>1){
                pageNo--;
            }
        } else {
            String url = "https://edu-app.example/api/space/follow/my/public?pageNo="+pageNo+"&pageSize="+pageSize+"&userId="+userId;
            // Both values are captured at send time: the generation detects a refresh that
            // happened since, and requestPageNo decides the page-1 clear even if pageNo moves
            // meanwhile.
            final int generation = loadGeneration;
            final int requestPageNo = pageNo;
            OkGo.<PageModel<List<SearchPublicModel>>>get(url).cacheMode(CacheMode.NO_CACHE)
                    .execute(new PageCallback<PageModel<List<SearchPublicModel>>>() {
                        @Override
                        public void onSuccess(Response<PageModel<List<SearchPublicModel>>> response) {
                            // For example, a page-2 answer sent with generation 0 that arrives
                            // after a refresh raised the counter to 1 is ignored entirely.
                            if (generation != loadGeneration){
                                return;
                            }
                            boolean error = ConnectUtil.checkError(mContext, response.body(), "");
                            if (!error){
                                List<SearchPublicModel> list = response.body().getList();
                                if (list!=null&&!list.isEmpty()){
                                    if (requestPageNo==1){
                                        datas.clear();
                                    }
                                    dealPublicData(list);
                                }else {
                                    if (pageNo!=1&&pageNo>1){
                                        // The "no more data" toast appears only when a page after
                                        // the first comes back empty, and the counter steps back.
                                        // An empty first page clears the old rows.
                                        ToastUtil.showShortToast("没有更多数据...");
                                        pageNo--;
                                    }else {
                                        datas.clear();
                                        adapter.setDatas(datas);
                                    }
                                }
                            }else if (pageNo>1){
                                // When checkError reports a failed body, rows stay and a load-more
                                // increment is undone.
                                pageNo--;
                            }
                        }

                        @Override
                        public void onError(Response<PageModel<List<SearchPublicModel>>> response) {
                            // On a network or parse failure, rows stay and pageNo steps back if
                            // above 1. This path has no generation check.
                            super.onError(response);
                            if (pageNo>1){
                                pageNo--;
                            }
                        }
                    });
        }
    }

    //处理公众号数据
    private void dealPublicData(List<SearchPublicModel> list) {
        // With pageNo at 1 the list is emptied here as well, so a page-1 answer shows only its own
        // rows.
        if (pageNo==1){
            datas.clear();
        }
        for (SearchPublicModel model : list) {
            // The account's public id becomes the row id, which delPublic and addPublic later send
            // as publicId.
            AttentionEntity entity = new AttentionEntity(model.getPublicId(), model.getName(),model.getFollowState(),"人人通");
            if (!TextUtils.isEmpty(model.getPhoto())){
                // The entity and adapter are passed along so the photo can be filled in after the
                // row is added; rows with no photo skip this call.
                UpLoadUtil.getHeadURL(model.getPhoto(),entity,adapter);
            }
            datas.add(entity);
        }
        adapter.setDatas(datas);
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back asks the host activity to switch to fragment 1 instead of closing it.
                act.switchFragment(1);
            }
        });
        // Unfollow takes two steps: the tapped row is remembered and a confirmation naming it is
        // shown.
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
        pop.setRightCallback(new PopCallBack() {
            @Override
            public void onSuccess() {
                // If no row has been chosen yet, confirm sends nothing.
                if (currentEntity!=null){
                    delPublic(currentEntity);
                }
            }
        });
        // Follow is sent without confirmation. It also overwrites currentEntity, which the next
        // unfollow tap sets again before the popup opens.
        adapter.setCallBack(new TextCallBackListener() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof AttentionEntity){
                    AttentionEntity entity = (AttentionEntity) object;
                    currentEntity = entity;
                    addPublic(currentEntity);
                }
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNo = 1;
                // Raising the generation before the new request captures it makes answers to all
                // earlier in-flight page requests, including pending load-more pages, be dropped.
                loadGeneration++;
                initDatas();
                // The header closes after a 1000 ms delay regardless of the still-pending request.
                refreshlayout.finishRefresh(1000);
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // pageNo advances before the request and is rolled back when offline, on an
                // empty page or when the page fails to load.
                pageNo++;
                initDatas();
                // The footer closes immediately; the rows arrive later through the callback.
                refreshlayout.finishLoadmore();
            }
        });
    }

    //取消关注
    private void delPublic(final AttentionEntity entity) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            // The loading dialog is closed on every exit path of both callbacks below.
            EloadingDialog.ShowDialog(mContext);
            String url = "https://edu-app.example/api/space/follow/public/del";
            HttpParams params = new HttpParams();
            // Only the account's publicId is sent to the del endpoint.
            params.put("publicId",entity.getId());
            OkGo.<String>post(url).cacheMode(CacheMode.NO_CACHE).params(params)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            boolean error = ConnectUtil.checkError(mContext,body,"取消关注失败");
                            if (error){
                                EloadingDialog.cancle();
                            }else {
                                // Only a parsed result with status 200 changes the list. A null
                                // parse shows the failure toast, and a non-200 status changes
                                // nothing and shows no toast.
                                CommonResult result = Convert.fromJson(body, CommonResult.class);
                                if (result!=null){
                                    if (result.getStatus()==200){
                                        ToastUtil.showShortToast("取消关注成功");
                                        // A visitor keeps the row and sees its type set to 0,
                                        // while on the owner's own list the unfollowed row is
                                        // taken out.
                                        if (isVisitor){
                                            entity.setType(0);
                                        }else {
                                            // The row is removed only if the list still holds it,
                                            // for example when a refresh has not already replaced
                                            // it.
                                            if (datas.contains(entity)){
                                                datas.remove(entity);
                                            }
                                        }
                                        // The list is redrawn in both cases.
                                        adapter.setDatas(datas);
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

    //添加公众号
    private void addPublic(final AttentionEntity entity) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            EloadingDialog.ShowDialog(mContext);
            String url = "https://edu-app.example/api/space/follow/public/add";
            HttpParams params = new HttpParams();
            params.put("publicId",entity.getId());
            // ifFavorite is sent as 0 on every follow from this screen.
            params.put("ifFavorite",0);
            OkGo.<String>post(url).cacheMode(CacheMode.NO_CACHE).params(params)
                 .execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();
                    boolean error = ConnectUtil.checkError(mContext,body,"关注失败");
                    if (error){
                        EloadingDialog.cancle();
                    }else {
                        CommonResult result = Convert.fromJson(body, CommonResult.class);
                        if (result!=null){
                            if (result.getStatus()==200){
                                ToastUtil.showShortToast("关注成功");
                                // Only a visitor's row changes, to type 1. On the owner's list the
                                // follow succeeds but the rows are left as they are and not
                                // redrawn.
                                if (isVisitor){
                                    entity.setType(1);
                                    adapter.setDatas(datas);
                                }
                            }
                        }else {
                            ToastUtil.showShortToast("关注失败");
                        }
                        // The dialog closes after any parsed answer, whether it succeeded, failed
                        // or had a non-200 status.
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
}
