/*
 * Hosts a paged question-and-answer list for either a public space (publicId) or a visitor
 * (visitorId), loaded ten entries per page over HTTP into a RecyclerView. The host sets the ids,
 * manager role and name through the setters, before or after the view exists; initView applies
 * whatever was already set. onCreateView inflates once and calls initView, which builds the
 * adapter and popup, registers on EventBus and loads page 1. A RefreshAnswerEvent with value 0
 * reloads from page 1, and onDestroy unregisters from EventBus. Item and ask callbacks on the
 * adapter open other activities.
 */
package com.mireto.parent.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.ScreenUtil;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.NormalDecoration;
import com.mireto.parent.activity.AskQueActivity;
import com.mireto.parent.activity.PublicAnswerActivity;
import com.mireto.parent.adapter.PublicAnswerAdapter;
import com.mireto.parent.entity.PublicAnswerEntity;
import com.mireto.parent.entity.RefreshAnswerEvent;
import com.mireto.parent.view.AnswerPop;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublicAnswerFragment extends Fragment {

    private Activity act;
    private Context mContext;
    private View view;
    private RecyclerView lv_space;
    private PublicAnswerAdapter adapter;
    private int rawWidth;
    /**
     * Shared with the adapter from construction and mutated in place; each response rewrites it
     * and hands it back through setDatas.
     */
    private List<PublicAnswerEntity> datas = new ArrayList<>();
    private String publicId;
    private String visitorId;
    private boolean isManager;
    /**
     * One-based page index; 1 means the next success replaces the list instead of appending.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private AnswerPop pop;
    private String publicName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        act = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so initView, including the EventBus
        // registration, runs only once per fragment instance.
        if (null == view) {
            view = inflater.inflate(R.layout.parent_f_space, container, false);
            initView();
        }
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Cell width depends on orientation and device type, so it is recomputed whenever the
        // configuration changes.
        initGridView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshAnswerEvent event) {
        // Only value 0 triggers a reload; any other value is ignored.
        switch (event.getRefresh()) {
            case 0:
                initDatas(true);
                break;
            default:
                break;
        }
    }

    /**
     * 计算九宫格单元宽度
     */
    private void initGridView() {
        if (mContext != null && act != null) {
            WindowManager wm = act.getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            // Taking the shorter side keeps the width based on the same edge in both orientations;
            // for example, a 1080x1920 screen uses 1080 either way.
            int mWidth = outMetrics.widthPixels;
            int height = outMetrics.heightPixels;
            mWidth = mWidth > height ? height : mWidth;
            if (ScreenUtil.isPortrait(mContext) && !ScreenUtil.isPadOnly(mContext)) {
                // Phone portrait splits into three columns after a 40dp margin: if 40dp comes to
                // 120px, (1080 - 120) / 3 = 320px per cell.
                rawWidth = (mWidth - DensityUtil.dip2px(mContext, 40)) / 3;
                if (adapter != null) {
                    adapter.setRawWidth(rawWidth);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Landscape, or any tablet, uses five columns after a 50dp margin.
                rawWidth = (mWidth - DensityUtil.dip2px(mContext, 50)) / 5;
                if (adapter != null) {
                    adapter.setRawWidth(rawWidth);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    private void initView() {
        lv_space = (RecyclerView) view.findViewById(R.id.edu_f_space_list);
        lv_space.setLayoutManager(new LinearLayoutManager(act));
        lv_space.addItemDecoration(new NormalDecoration(ContextCompat.getColor(mContext, R.color.small_line_bg),
                (int) act.getResources().getDimension(R.dimen.one)));
        // Loading stays on until the first response, success or error, turns it off.
        adapter = new PublicAnswerAdapter(mContext, datas);
        adapter.setShowLoading(true);
        lv_space.setAdapter(adapter);
        initGridView();
        pop = new AnswerPop(act);
        // The ask entry is offered only when a public space is set and the viewer is not its
        // manager.
        if (!TextUtils.isEmpty(publicId)) {
            pop.setPublicId(publicId);
            if (isManager) {
                adapter.setGoGoGo(false);
            } else {
                adapter.setGoGoGo(true);
            }
        } else {
            adapter.setGoGoGo(false);
        }
        // Registered here rather than in onCreate, so events only arrive once the adapter exists.
        EventBus.getDefault().register(this);
        initDatas(true);
        setClick();
    }

    /**
     * Refresh resets to page 1; load-more requests the next page and appends. For example, a
     * load-more from page 2 asks for page 3, and when offline the counter returns to 2.
     */
    public void initDatas(boolean isRefresh) {
        // The counter moves before the connectivity check; a load-more that sends no request steps
        // it back.
        if (isRefresh) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            if (!isRefresh) {
                pageNo--;
            }
        } else {
            String url = "";
            // A public id takes precedence over a visitor id; the edit option is shown only to a
            // manager viewing a public space.
            if (!TextUtils.isEmpty(publicId)) {
                url = "https://www.app.example/api/space/qa/page?" + "publicId=" + publicId + "&" + "pageNo=" + pageNo + "&" + "pageSize=" + pageSize;
                if (isManager) {
                    adapter.setShowEdit(true);
                } else {
                    adapter.setShowEdit(false);
                }
            } else if (!TextUtils.isEmpty(visitorId)) {
                url = "https://www.app.example/api/space/qa/page?" + "userId=" + visitorId + "&" + "pageNo=" + pageNo + "&" + "pageSize=" + pageSize;
                adapter.setShowEdit(false);
            }
            OkGo.<PageModel<List<PublicAnswerEntity>>>get(url)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new PageCallback<PageModel<List<PublicAnswerEntity>>>() {
                        @Override
                        public void onSuccess(Response<PageModel<List<PublicAnswerEntity>>> response) {
                            adapter.setShowLoading(false);
                            // A response flagged as an error empties the list rather than keeping
                            // the previous entries.
                            boolean error = ConnectUtil.checkError(mContext, response.body(), "");
                            if (error) {
                                datas.clear();
                                adapter.setDatas(datas);
                            } else {
                                List<PublicAnswerEntity> data = response.body().getList();
                                // Reads the field at response time, so a page-1 result replaces
                                // the list and later pages append to it.
                                if (pageNo == 1) {
                                    datas.clear();
                                }
                                datas.addAll(data);
                                // Every entry, including ones from earlier pages, passes through
                                // SpaceUtil.dealModel again before the adapter is updated.
                                for (PublicAnswerEntity model : datas) {
                                    SpaceUtil.dealModel(model, adapter);
                                }
                                adapter.setDatas(datas);
                            }
                        }

                        @Override
                        public void onError(Response<PageModel<List<PublicAnswerEntity>>> response) {
                            super.onError(response);
                            ToastUtil.showShortToast("请求失败");
                            adapter.setShowLoading(false);
                            // A failed request also clears the list, so a failed load-more drops
                            // entries already shown.
                            datas.clear();
                            adapter.setDatas(datas);
                        }
                    });
        }
    }

    private void setClick() {
        adapter.setCallBcak(new TextCallBackListener() {
            @Override
            public void onSuccess(Object t) {
                // Only PublicAnswerEntity payloads open the detail screen; the role flag travels
                // with the entity.
                if (t instanceof PublicAnswerEntity) {
                    PublicAnswerEntity model = (PublicAnswerEntity) t;
                    Intent intent = new Intent(mContext, PublicAnswerActivity.class);
                    intent.putExtra("Role", isManager);
                    intent.putExtra("AnswerEntity", model);
                    mContext.startActivity(intent);
                }
            }
        });
        adapter.setGoCallBack(new PopCallBack() {
            @Override
            public void onSuccess() {
                // Opens the ask-question screen for the current space, using whatever publicId and
                // publicName hold at click time.
                Intent intent = new Intent(mContext, AskQueActivity.class);
                intent.putExtra("publicId", publicId);
                intent.putExtra("publicName", publicName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void setManager(boolean manager) {
        isManager = manager;
        // Before the view exists only the flag is stored; initView and later loads apply it.
        if (adapter != null) {
            if (isManager) {
                // Editing needs both the manager role and a public space; managers never get the
                // ask entry.
                if (!TextUtils.isEmpty(publicId)) {
                    adapter.setShowEdit(true);
                } else {
                    adapter.setShowEdit(false);
                }
                adapter.setGoGoGo(false);
            } else {
                adapter.setGoGoGo(true);
            }
        }
    }

    public void setPopDismiss() {
        if (pop != null) {
            pop.dismiss();
        }
    }

    public void setPopShow() {
        if (pop != null) {
            // Managers never see the popup; others see it only once at least one entry is loaded.
            if (isManager) {
                pop.dismiss();
            } else {
                if (!datas.isEmpty()) {
                    pop.showAtLocation(act.getWindow().getDecorView());
                }
            }
        }
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
        // Before initView the id is only stored; initView then passes it to the popup and sets the
        // ask flag.
        if (pop != null && adapter != null) {
            pop.setPublicId(publicId);
            if (isManager) {
                adapter.setGoGoGo(false);
            } else {
                adapter.setGoGoGo(true);
            }
        }
    }

    public void setPublicName(String publicName) {
        this.publicName = publicName;
        // The stored name is also sent to the ask-question screen, whether or not the popup exists
        // yet.
        if (pop != null) {
            pop.setPublicName(publicName);
        }
    }
}
