/*
 * Lists the administrators of a public space held by a SpaceManagerActivity host, and lets a
 * viewer with auth 1 remove any row not marked as owner. onCreateView inflates once, and initView
 * wires the header, the list and a confirm pop before initDatas fetches the space info and
 * replaces datas with its admin list. A row's remove click stores that row in target and shows the
 * pop, whose right button calls remove(target). A successful removal posts a RefreshManagerEvent,
 * which this same fragment receives to reload the list. The fragment is registered on the default
 * EventBus from onCreate to onDestroy.
 */
package com.mireto.parent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.NormalPopuwindow;
import com.mireto.parent.activity.SpaceManagerActivity;
import com.mireto.parent.entity.RefreshManagerEvent;
import com.mireto.parent.entity.SpaceManageModel;
import com.mireto.parent.entity.SpacePublicInfo;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 管理员: the administrators of the public space. The 圈主 (auth 1) adds some
 * (SpaceManageAddFragment) or removes one who is not the 圈主.
 */
public class SpaceManageGroupFragment extends Fragment {
    /**
     * Inflated once and kept, so later onCreateView calls return the same tree and do not rebuild
     * the list or reload.
     */
    private View view;
    private Context mContext;
    /**
     * The host is cast on attach; auth, publicId and switchFragment all come from it, and the cast
     * throws ClassCastException under any other activity.
     */
    private SpaceManagerActivity act;
    private TextView tv_right;
    private NormalPopuwindow pop;
    private GroupAdapter adapter = new GroupAdapter();
    /**
     * Rows the adapter reads directly; each successful load replaces them all.
     */
    private List<SpaceManageModel> datas = new ArrayList<>();
    /**
     * Row chosen for removal: set by the row's remove click before the pop shows, and read when
     * the pop's right button fires.
     */
    private SpaceManageModel target;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (SpaceManagerActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts the fragment's whole life, not just its view's, so refresh events
        // still arrive while the view is detached.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the view is cached, initView and the first load run once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.parent_f_space_manage_list, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_space_manage_list_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("管理员");
        tv_right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_right.setText("添加");
        // Only auth 1 sees the add button; for any other value it is gone, so this screen offers
        // no route to fragment 3.
        tv_right.setVisibility(act.getAuth() == 1 ? View.VISIBLE : View.GONE);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        ll_headview.findViewById(R.id.edu_v_headview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes to the host's fragment 1, and the add button to fragment 3.
                act.switchFragment(1);
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(3);
            }
        });
        RecyclerView lv_group = (RecyclerView) view.findViewById(R.id.edu_f_space_list);
        lv_group.setLayoutManager(new LinearLayoutManager(mContext));
        lv_group.setAdapter(adapter);
        // One pop is built per view and reused for every row; each row click resets its title.
        pop = new NormalPopuwindow(act);
        pop.setLeft("取消");
        pop.setRight("移除");
        pop.setRightCallback(new PopCallBack() {
            @Override
            public void onSuccess() {
                // target is read when the button is pressed, not when the pop is built, so the
                // last clicked row is the one removed.
                remove(target);
            }
        });
        initDatas();
    }

    /**
     * Delivered on the main thread, so the load can touch the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshManagerEvent event) {
        initDatas();
    }

    private void initDatas() {
        // When offline, a toast is shown and the current rows are kept as they are.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String url = "https://edu-app.example/api/space/public/get?publicId=" + act.getPublicId();
        OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                // When checkError reports an error the body is not parsed, info stays null, and
                // the existing rows remain.
                SpacePublicInfo info = ConnectUtil.checkError(mContext, body, "") ? null : Convert.fromJson(body, SpacePublicInfo.class);
                // A missing admin list also keeps the old rows rather than emptying the list.
                if (info != null && info.getAdminList() != null) {
                    datas.clear();
                    datas.addAll(info.getAdminList());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    //移除管理员
    private void remove(SpaceManageModel model) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        HttpParams params = new HttpParams();
        params.put("publicId", act.getPublicId());
        // The remove button is only visible for rows with a non-null user, so the model that
        // reaches here has one.
        params.put("userId", model.getUser().getId());
        OkGo.<String>post("https://edu-app.example/api/space/public/admin/del").cacheMode(CacheMode.NO_CACHE).params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        // There are two failure checks: checkError on the raw body, then any
                        // status other than 200 in the parsed CommonResult; the second one toasts
                        // here.
                        if (!ConnectUtil.checkError(mContext, body, "移除失败")) {
                            CommonResult result = Convert.fromJson(body, CommonResult.class);
                            if (result != null && result.getStatus() == 200) {
                                ToastUtil.showShortToast("移除成功");
                                // The row is not deleted locally; onRefreshEvent refetches the
                                // whole admin list instead.
                                EventBus.getDefault().post(new RefreshManagerEvent(1));
                            } else {
                                ToastUtil.showShortToast("移除失败");
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the outer datas directly, so every change to it needs a notifyDataSetChanged.
     */
    class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.MyHolder> {
        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.edu_i_add_attention, parent, false));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            final SpaceManageModel model = datas.get(position);
            // A null owner counts as not the owner, so such a row shows "管理员" and may offer
            // removal.
            boolean owner = Boolean.TRUE.equals(model.getOwner());
            // Falls back to the model's own userName when it carries no user object.
            holder.tv_name.setText(model.getUser() != null ? model.getUser().getName() : model.getUserName());
            holder.tv_position.setText(owner ? "圈主" : "管理员");
            holder.tv_class.setText(model.getUser() != null ? model.getUser().getClassName() : "");
            // The button is visible only when all three hold: the row is not the owner, the viewer
            // has auth 1, and a user is present; an owner row under auth 1 stays hidden.
            holder.tv_remove.setVisibility(!owner && act.getAuth() == 1 && model.getUser() != null ? View.VISIBLE : View.GONE);
            holder.tv_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target = model;
                    // getUser() is non-null here, because the button is hidden otherwise.
                    pop.setTitle("确定移除管理员" + model.getUser().getName() + "吗？");
                    pop.showAtLocation(view);
                }
            });
        }

        /**
         * Reuses a generic person-row layout: its default button is relabelled as remove, and the
         * set-default button is hidden.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            TextView tv_name, tv_position, tv_class, tv_remove;

            MyHolder(View convertView) {
                super(convertView);
                tv_name = (TextView) convertView.findViewById(R.id.edu_i_tv_user_name);
                tv_position = (TextView) convertView.findViewById(R.id.edu_i_tv_user_position);
                tv_class = (TextView) convertView.findViewById(R.id.edu_i_tv_classname);
                tv_remove = (TextView) convertView.findViewById(R.id.edu_i_bt_default);
                tv_remove.setText("移除");
                convertView.findViewById(R.id.edu_i_bt_setdefault).setVisibility(View.GONE);
            }
        }
    }
}
