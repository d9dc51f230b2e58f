/*
 * Base class for paged follow lists; subclasses supply the title, the last part of the list
 * request path, and whether unfollowing removes a row. initDatas shows the signed-in user's list
 * from shared preferences unless the host carries a different visitorId. It fetches one page and
 * turns each person into an AttentionEntity appended to datas, which SpaceFansAdapter draws. The
 * adapter's follow callback calls follow directly, while its cancel callback does so only after
 * the confirm popup. A successful change updates the row's follow type and posts a RefreshEvent on
 * EventBus. pageNo is the paging cursor shared by refresh, load-more and the failure paths.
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

/**
 * The list page shared by 关注 and 粉丝: users of the signed-in user, or of the host's visitorId,
 * 20 a page, each of which can be followed or unfollowed; the avatar opens the user's space.
 */
abstract class SpaceUserListFragment extends Fragment {
    private View view;
    private Context mContext;
    private ImageView imv_back;
    /**
     * One confirm popup is reused for every unfollow; its right button acts on currentEntity.
     */
    private NormalPopuwindow pop;
    private SpaceFansAdapter adapter;
    private List<AttentionEntity> datas = new ArrayList<>();
    private SpaceCommonActivity act;
    private SmartRefreshLayout refresh;
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * The row whose cancel button opened the popup, kept until the popup's right button confirms
     * the unfollow.
     */
    private AttentionEntity currentEntity;
    /**
     * True when a visitorId is set and differs from the signed-in userId; it is worked out again
     * on every load.
     */
    boolean isVisitor;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (SpaceCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.parent_f_space_list, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_space_fans_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText(title());
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        refresh = (SmartRefreshLayout) view.findViewById(R.id.edu_f_smart_refresh);
        RecyclerView lv_fans = (RecyclerView) view.findViewById(R.id.edu_f_space_list);
        lv_fans.setLayoutManager(new LinearLayoutManager(act));
        adapter = new SpaceFansAdapter(mContext, datas);
        // The adapter shows its loading state until the first response or error arrives.
        adapter.setShowLoading(true);
        lv_fans.setAdapter(adapter);
        pop = new NormalPopuwindow(act);
        pop.setLeft("放弃");
        pop.setRight("取消关注");
        initDatas();
        setClick();
    }

    private void initDatas() {
        String userId = SharedPreferencesUtil.getString(mContext, "userId");
        String visitorId = act.getVisitorId();
        // For example, an empty visitorId, or one equal to the signed-in id, gives false and loads
        // the signed-in user's own list.
        isVisitor = !TextUtils.isEmpty(visitorId) && !TextUtils.equals(visitorId, userId);
        if (isVisitor) {
            userId = visitorId;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            if (pageNo > 1) {
                pageNo--;
            }
        } else {
            // listPath() picks which list is requested, so each subclass shares this request code.
            String url = "https://edu-app.example/api/space/follow/" + listPath() + "?userId=" + userId + "&pageNo=" + pageNo + "&pageSize=" + pageSize;
            // Captured so the response knows whether it answers page 1, whose rows it replaces.
            final int requestPageNo = pageNo;
            OkGo.<PageModel<List<AttentionPerson>>>get(url).cacheMode(CacheMode.NO_CACHE)
                    .execute(new PageCallback<PageModel<List<AttentionPerson>>>() {
                        @Override
                        public void onSuccess(Response<PageModel<List<AttentionPerson>>> response) {
                            adapter.setShowLoading(false);
                            boolean error = ConnectUtil.checkError(mContext, response.body(), "");
                            if (!error) {
                                List<AttentionPerson> list = response.body().getList();
                                // A non-empty page is appended, after clearing when it is page 1.
                                // dealUserDatas refreshes the adapter itself, so the return skips
                                // the setDatas call below.
                                if (!list.isEmpty()) {
                                    if (requestPageNo == 1) {
                                        datas.clear();
                                    }
                                    dealUserDatas(list);
                                    return;
                                } else if (pageNo > 1) {
                                    ToastUtil.showShortToast("没有更多数据...");
                                } else {
                                    datas.clear();
                                }
                            } else if (pageNo > 1) {
                                pageNo--;
                            }
                            adapter.setDatas(datas);
                        }

                        @Override
                        public void onError(Response<PageModel<List<AttentionPerson>>> response) {
                            super.onError(response);
                            if (pageNo > 1) {
                                pageNo--;
                            }
                            adapter.setShowLoading(false);
                            adapter.setDatas(datas);
                        }
                    });
        }
    }

    private void dealUserDatas(List<AttentionPerson> list) {
        for (AttentionPerson person : list) {
            String orgName = person.getOffice() != null ? person.getOffice().getName() : "";
            // The raw follow state is kept as the row's type, so follow() can move it among the
            // values 0 to 3.
            AttentionEntity entity = new AttentionEntity(person.getId(), person.getName(), person.getFllowState(), person.getRoleNames(), orgName, "校内用户");
            if (!TextUtils.isEmpty(person.getPhoto())) {
                // Only users with a photo are passed to UpLoadUtil.getHeadURL, along with their
                // entity and the adapter.
                UpLoadUtil.getHeadURL(person.getPhoto(), entity, adapter);
            }
            datas.add(entity);
        }
        adapter.setDatas(datas);
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(1);
            }
        });
        adapter.setCancleCallBack(new TextCallBackListener() {
            @Override
            public void onSuccess(Object object) {
                // The adapter passes a plain Object; anything other than an AttentionEntity is
                // ignored.
                if (object instanceof AttentionEntity) {
                    currentEntity = (AttentionEntity) object;
                    pop.setTitle("确定不再关注" + currentEntity.getName() + "吗？");
                    pop.showAtLocation(view);
                }
            }
        });
        adapter.setAttenCallBack(new TextCallBackListener() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof AttentionEntity) {
                    // Following needs no confirmation; only unfollowing goes through the popup
                    // first.
                    follow((AttentionEntity) object, true);
                }
            }
        });
        pop.setRightCallback(new PopCallBack() {
            @Override
            public void onSuccess() {
                // currentEntity stays null until a cancel tap sets it, so a confirm before that
                // does nothing.
                if (currentEntity != null) {
                    follow(currentEntity, false);
                }
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNo = 1;
                initDatas();
                refreshlayout.finishRefresh(1000);
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                pageNo++;
                initDatas();
                refreshlayout.finishLoadmore();
            }
        });
    }

    /**
     * 加关注 / 取消关注. Following moves type 3 to 2 and 0 to 1, unfollowing 2 to 3 and 1 to 0 (or
     * removes the row where dropsUnfollowed()); the space page is told to reload its counts.
     */
    private void follow(final AttentionEntity entity, final boolean add) {
        // When offline, no request is sent and the row keeps its state.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            EloadingDialog.ShowDialog(mContext);
            final String fail = add ? "关注失败" : "取消关注失败";
            String url = add ? "https://edu-app.example/api/space/follow/add" : "https://edu-app.example/api/space/follow/del";
            HttpParams params = new HttpParams();
            // Both add and del send the target user's id and the fixed kind "follow".
            params.put("toUserId", entity.getId());
            params.put("type", "follow");
            OkGo.<String>post(url).cacheMode(CacheMode.NO_CACHE).params(params)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            // fail is passed to checkError as well as used for the toasts below.
                            if (!ConnectUtil.checkError(mContext, body, fail)) {
                                CommonResult result = Convert.fromJson(body, CommonResult.class);
                                // A body that does not parse gives a null result and the failure
                                // toast. A parsed status other than 200 leaves the row unchanged
                                // and shows no toast here.
                                if (result == null) {
                                    ToastUtil.showShortToast(fail);
                                } else if (result.getStatus() == 200) {
                                    ToastUtil.showShortToast(add ? "关注成功" : "取消关注成功");
                                    // dropsUnfollowed() decides this per subclass; when true, the
                                    // confirmed entity is removed from datas instead of having its
                                    // type changed.
                                    if (!add && dropsUnfollowed()) {
                                        datas.remove(entity);
                                    } else if (add) {
                                        // For example, type 3 becomes 2 and 0 becomes 1; types 1
                                        // and 2 stay as they are.
                                        entity.setType(entity.getType() == 3 ? 2 : entity.getType() == 0 ? 1 : entity.getType());
                                    } else {
                                        // For example, type 2 becomes 3 and 1 becomes 0; types 0
                                        // and 3 stay as they are.
                                        entity.setType(entity.getType() == 2 ? 3 : entity.getType() == 1 ? 0 : entity.getType());
                                    }
                                    adapter.setDatas(datas);
                                    // Posted after every successful change, whether a follow or an
                                    // unfollow, so that EventBus subscribers can react.
                                    EventBus.getDefault().post(new RefreshEvent(true, 1));
                                }
                            }
                            // The loading dialog is closed on every success path, including ones
                            // where checkError reports an error.
                            EloadingDialog.cancle();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            ToastUtil.showShortToast(fail);
                            EloadingDialog.cancle();
                        }
                    });
        }
    }

    /**
     * Text for the header title, read once in initView.
     */
    abstract String title();

    /** The last path part of the list request: "my" or "fans". */
    abstract String listPath();

    /**
     * True if a successful unfollow removes the row instead of changing its type.
     */
    abstract boolean dropsUnfollowed();
}
