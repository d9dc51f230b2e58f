/*
 * Lists a teacher's favourited teaching materials grouped by subject in an expandable list whose
 * groups stay expanded, and deletes one after a confirmation popup. initView reads the stored
 * default class id and material name, registers for CollectBookEvent and loads through
 * getMaterial. DealSuccess fills the shared datas list and switches between the list container and
 * a placeholder. After a confirmed delete, deleteMaterial removes the matching items from every
 * group in place on status 200 and refreshes the adapter. onHiddenChanged clears the
 * default-material label when the stored default class id differs from the one last seen.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.BetterToastUtil;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.NormalPopuwindow;
import com.mireto.student.adapter.ChangeCollectExpandListAdapter;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.CollectBookEvent;
import com.mireto.teacher.entity.FavoriteFullModel;
import com.mireto.teacher.entity.FavoriteModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe: 切换收藏的教材
 */
public class ChangeCollectFragment extends Fragment {
    private MeCommonActivity act;
    private View view;
    private List<FavoriteFullModel> datas = new ArrayList<>();
    private ExpandableListView lv_favor;
    private ChangeCollectExpandListAdapter adapter;
    private LinearLayout ll_headview, ll_container;
    private LinearLayout tv_place;
    private Context mContext;
    private ImageView imv_back;
    private TextView tv_right;
    private NormalPopuwindow pop;
    private TextView tv_default;
    /**
     * The default class id last seen; onHiddenChanged compares it with the stored one.
     */
    private String ClassId;//当前班级ID

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        act = (MeCommonActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so initView, its EventBus registration and the
        // first load run once per instance.
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_change_collect, container, false);
            initView();
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            String id = SharedPreferencesUtil.getString(mContext, "DefaultClass");
            if (!TextUtils.equals(ClassId, id)) {
                tv_default.setText("");
                ClassId = id;
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(CollectBookEvent event) {
        getMaterial();
    }

    private void initView() {
        ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_change_book_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("我的教材");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        tv_right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_right.setText("添加教材");
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        tv_place = (LinearLayout) view.findViewById(R.id.edu_f_teach_placeholder);
        ll_container = (LinearLayout) view.findViewById(R.id.edu_f_change_book_container);
        tv_default = (TextView) view.findViewById(R.id.edu_f_change_book_default);

        lv_favor = (ExpandableListView) view.findViewById(R.id.edu_f_change_collect_listview);
        // The adapter gets the shared datas list and the default-material label.
        adapter = new ChangeCollectExpandListAdapter(mContext, datas, tv_default);
        lv_favor.setAdapter(adapter);
        // Removes the expand/collapse arrow; groups are kept open by the click listener below.
        lv_favor.setGroupIndicator(null);


        // Seeded here so the first onHiddenChanged clears the label only if the class changed
        // after creation.
        ClassId = SharedPreferencesUtil.getString(mContext, "DefaultClass");
        String DefaultMaterialName = SharedPreferencesUtil.getString(mContext, "DefaultMaterialName");
        tv_default.setText(DefaultMaterialName);
        // One popup is created and reused for every delete confirmation.
        pop = new NormalPopuwindow(act);
        //EventBus 注册
        EventBus.getDefault().register(this);
        getMaterial();
        setClick();
    }


    private void getMaterial() {

        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            String teacherId = SharedPreferencesUtil.getString(mContext, "userId");
            if (!TextUtils.isEmpty(teacherId)) {
                // The type parameter is always sent as 1.
                String url = "https://www.edu-platform.example/api/teacher/getFavoritesGroupbySubject?teacherId=" + teacherId + "&type=1";
                OkGo.<PageModel<List<FavoriteFullModel>>>get(url).cacheMode(CacheMode.NO_CACHE).execute(new PageCallback<PageModel<List<FavoriteFullModel>>>() {
                    @Override
                    public void onSuccess(Response<PageModel<List<FavoriteFullModel>>> response) {
                        DealSuccess(response);
                    }

                    @Override
                    public void onError(Response<PageModel<List<FavoriteFullModel>>> response) {
                        super.onError(response);
                        BetterToastUtil.showToast(mContext, "请求失败");
                    }
                });
            }
        }
    }

    private void DealSuccess(Response<PageModel<List<FavoriteFullModel>>> response) {
        // checkError is given the parsed model with an empty message.
        boolean hasError = ConnectUtil.checkError(mContext, response.body(), "");
        if (!hasError) {
            List<FavoriteFullModel> data = response.body().getList();
            // A null or empty list hides the container and shows the placeholder; datas is not
            // cleared in that case.
            if (data != null && data.size() > 0) {
                datas.clear();
                datas.addAll(data);
                adapter.setDatas(datas);
                ll_container.setVisibility(View.VISIBLE);
                tv_place.setVisibility(View.GONE);
            } else {
                ll_container.setVisibility(View.GONE);
                tv_place.setVisibility(View.VISIBLE);
            }
            //默认展开
            try {
                // Expands every position from 0 up to the list's current item count; any exception
                // is caught and printed so it does not end the handler.
                int groupCount = lv_favor.getCount();
                for (int i = 0; i < groupCount; i++) {
                    lv_favor.expandGroup(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void setClick() {


        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole host activity, unlike the other screens that switch
                // fragments.
                act.finish();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's right button switches the host to another of its fragments.
                act.switchFragment(11);
            }
        });
        adapter.setCallBack(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                // Only a FavoriteModel starts a delete; other objects are ignored.
                if (o instanceof FavoriteModel) {
                    FavoriteModel model = (FavoriteModel) o;
                    pop.setTitle("确定删除?");
                    pop.showAtLocation(view);
                    // The right-button callback is replaced on each request, so confirming deletes
                    // the item tapped most recently.
                    pop.setRightCallback(new PopCallBack() {
                        @Override
                        public void onSuccess() {
                            deleteMaterial(model);
                        }
                    });
                }
            }
        });
        //禁止CollapseGroup
        lv_favor.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Group clicks are consumed by returning true, so groups cannot be collapsed and stay
            // expanded.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                return true;
            }
        });
        lv_favor.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                return true;
            }
        });
    }

    //删除收藏
    private void deleteMaterial(FavoriteModel model) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            // Sends the single id of the chosen favorite in the ids parameter.
            String url = "https://www.edu-platform.example/api/teacher/deleteFavorites?ids=" + model.getId();

            OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String json = response.body();
                    boolean hasError = ConnectUtil.checkError(mContext, json, "请求失败");
                    if (!hasError) {
                        CommonResult result = Convert.fromJson(json, CommonResult.class);
                        if (result != null && result.getStatus() == 200) {
                            // Walks every group and removes each favorite whose id matches, using
                            // the iterator's remove so the list can change during the loop; groups
                            // left empty stay in datas.
                            for (Iterator<FavoriteFullModel> it = datas.iterator(); it.hasNext(); ) {
                                FavoriteFullModel favoriteFullModel = it.next();
                                List<FavoriteModel> modelList = favoriteFullModel.getFavorites();
                                for (Iterator<FavoriteModel> iterator = modelList.iterator(); iterator.hasNext(); ) {
                                    FavoriteModel favorite = iterator.next();
                                    if (favorite.getId() == model.getId())
                                        iterator.remove();
                                }
                            }
                            adapter.setDatas(datas);
                            // The popup closes only after a successful delete; on failure it stays
                            // open.
                            pop.dismiss();
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy, matching the registration made once in initView.
        EventBus.getDefault().unregister(this);
    }
}
