/*
 * Lets the user pick people from the first page of the space's fans and make them administrators.
 * The list loads when the view is built and again each time the fragment is shown, replacing the
 * contents of datas. The inner adapter reads datas directly, so both share one list. Tapping a row
 * flips that user's isAdd flag, and the confirm action sends the flagged ids with the publicId. On
 * a status of 200 a RefreshManagerEvent makes SpaceManageFragment reload its administrator count,
 * and the activity returns to index 2.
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
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.parent.activity.SpaceManagerActivity;
import com.mireto.parent.entity.EduUser;
import com.mireto.parent.entity.RefreshManagerEvent;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PageCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加管理员: the fans of the public space; the chosen ones become administrators.
 */
public class SpaceManageAddFragment extends Fragment {
    private View view;
    private Context mContext;
    private SpaceManagerActivity act;
    /**
     * Created with the fragment, before any view exists; it reads datas and mContext only when the
     * RecyclerView asks for rows.
     */
    private AddAdapter adapter = new AddAdapter();
    /**
     * Shared with AddAdapter and filled in place, so the reference never changes.
     */
    private List<EduUser> datas = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (SpaceManagerActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.parent_f_space_manage_list, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_space_manage_list_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("添加管理员");
        TextView tv_right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_right.setText("确定");
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        ll_headview.findViewById(R.id.edu_v_headview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to index 2 without sending anything; any flags set stay on the user
                // objects.
                act.switchFragment(2);
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add();
            }
        });
        RecyclerView lv_user = (RecyclerView) view.findViewById(R.id.edu_f_space_list);
        lv_user.setLayoutManager(new LinearLayoutManager(mContext));
        lv_user.setAdapter(adapter);
        // The first load runs here; onHiddenChanged covers later returns to the page.
        initDatas();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Skipped while view is null, since initView loads the list once it runs.
        if (!hidden && view != null) {
            initDatas();
        }
    }

    //圈子的粉丝
    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        // Only page 1 with pageSize 20 is requested, so at most 20 fans are offered and no further
        // pages are fetched.
        String url = "https://edu-app.example/api/space/follow/public/fans?publicId=" + act.getPublicId() + "&pageNo=1&pageSize=20";
        OkGo.<PageModel<List<EduUser>>>get(url).cacheMode(CacheMode.NO_CACHE)
                .execute(new PageCallback<PageModel<List<EduUser>>>() {
                    @Override
                    public void onSuccess(Response<PageModel<List<EduUser>>> response) {
                        // A null list keeps the previous rows rather than clearing them. Each
                        // successful load swaps in newly parsed EduUser objects, so the flags
                        // shown come from those objects.
                        if (!ConnectUtil.checkError(mContext, response.body(), "") && response.body().getList() != null) {
                            datas.clear();
                            datas.addAll(response.body().getList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void add() {
        // Ids of flagged users are comma-joined in list order: users 3 (flagged), 5 (not) and 8
        // (flagged) give "3,8".
        StringBuilder ids = new StringBuilder();
        for (EduUser user : datas) {
            if (user.isAdd()) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(user.getId());
            }
        }
        // With nothing flagged no request is made, and the selection prompt is checked before
        // connectivity.
        if (ids.length() == 0) {
            ToastUtil.showShortToast("请选择成员");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        HttpParams params = new HttpParams();
        params.put("publicId", act.getPublicId());
        params.put("userIds", ids.toString());
        OkGo.<String>post("https://edu-app.example/api/space/public/admin/add").cacheMode(CacheMode.NO_CACHE).params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        if (!ConnectUtil.checkError(mContext, body, "添加失败")) {
                            CommonResult result = Convert.fromJson(body, CommonResult.class);
                            if (result != null && result.getStatus() == 200) {
                                ToastUtil.showShortToast("添加成功");
                                // SpaceManageFragment reloads on this event, which refreshes its
                                // administrator count.
                                EventBus.getDefault().post(new RefreshManagerEvent(1));
                                act.switchFragment(2);
                            } else {
                                ToastUtil.showShortToast("添加失败");
                            }
                        }
                    }
                });
    }

    /**
     * Rows come straight from datas, so any change to the list needs notifyDataSetChanged, as
     * initDatas does.
     */
    class AddAdapter extends RecyclerView.Adapter<AddAdapter.MyHolder> {
        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.edu_i_add_attention, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyHolder holder, int position) {
            final EduUser user = datas.get(position);
            holder.tv_name.setText(user.getName());
            holder.tv_position.setText(user.getRoleNames());
            holder.tv_class.setText(user.getClassName());
            holder.tv_check.setText(user.isAdd() ? "已选择" : "选择");
            holder.tv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag lives on the EduUser, not the holder, so it survives the row being
                    // recycled; the label is updated directly without notifying the adapter.
                    user.setAdd(!user.isAdd());
                    holder.tv_check.setText(user.isAdd() ? "已选择" : "选择");
                }
            });
        }

        class MyHolder extends RecyclerView.ViewHolder {
            TextView tv_name, tv_position, tv_class, tv_check;

            MyHolder(View convertView) {
                super(convertView);
                tv_name = (TextView) convertView.findViewById(R.id.edu_i_tv_user_name);
                tv_position = (TextView) convertView.findViewById(R.id.edu_i_tv_user_position);
                tv_class = (TextView) convertView.findViewById(R.id.edu_i_tv_classname);
                tv_check = (TextView) convertView.findViewById(R.id.edu_i_bt_setdefault);
                // The row layout has a second button this screen never uses, so it is hidden on
                // every row.
                convertView.findViewById(R.id.edu_i_bt_default).setVisibility(View.GONE);
            }
        }
    }
}
