/*
 * Lists the first page of files in the activity's public space and lets owners and administrators
 * upload or delete them. Each load sets the adapter's edit mode and the upload button from the
 * response's isOwner or isAdmin flags, then hands the list to SpaceFileAdapter. A delete starts in
 * the adapter's callback, which stores the row in target and shows a confirm popup; the popup's
 * right button deletes target and reloads on success. Loads run when the view is built, after a
 * delete, and on each RefreshFileEvent, with the subscription held from onCreate to onDestroy.
 */
package com.mireto.parent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import com.mireto.common.view.NormalDecoration;
import com.mireto.common.view.NormalPopuwindow;
import com.mireto.parent.activity.SpaceManagerActivity;
import com.mireto.parent.adapter.SpaceFileAdapter;
import com.mireto.parent.entity.PublicResFull;
import com.mireto.parent.entity.PublicResRelation;
import com.mireto.parent.entity.RefreshFileEvent;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件管理: the files of the public space. Its 圈主 and administrators upload
 * (SpaceFileAddFragment), change a file's scope (SpacePowerFragment, from the adapter) or delete
 * one. A RefreshFileEvent reloads.
 */
public class SpaceManageFileFragment extends Fragment {
    private View view;
    private Context mContext;
    private SpaceManagerActivity act;
    /**
     * Kept as a field so the load callback can show or hide the upload action.
     */
    private TextView tv_right;
    private NormalPopuwindow pop;
    private SpaceFileAdapter adapter;
    /**
     * The row picked for deletion. It is set by the adapter callback and read by the popup's right
     * button, so only the last row tapped is deleted.
     */
    private PublicResRelation target;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (SpaceManagerActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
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
        tv_title.setText("文件管理");
        tv_right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_right.setText("上传");
        // Hidden until a load shows the user may edit, so the upload action never appears before
        // the rights are known.
        tv_right.setVisibility(View.GONE);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        ll_headview.findViewById(R.id.edu_v_headview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(1);
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reachable only when a load set canEdit, since the button stays hidden otherwise.
                act.switchFragment(6);
            }
        });
        RecyclerView lv_file = (RecyclerView) view.findViewById(R.id.edu_f_space_list);
        lv_file.setLayoutManager(new LinearLayoutManager(mContext));
        lv_file.addItemDecoration(new NormalDecoration(ContextCompat.getColor(mContext, R.color.small_line_bg), (int) mContext.getResources().getDimension(R.dimen.one)));
        adapter = new SpaceFileAdapter(mContext, new ArrayList<PublicResRelation>());
        // The adapter shows a loading state until the first response, success or error, turns it
        // off.
        adapter.setShowLoading(true);
        lv_file.setAdapter(adapter);
        // One popup is built and reused for every delete; only its title changes per row.
        pop = new NormalPopuwindow(act);
        pop.setLeft("取消");
        pop.setRight("删除");
        adapter.setCallBcak(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                target = (PublicResRelation) o;
                // A row without a resource still gets a prompt, with an empty name between the two
                // phrases.
                pop.setTitle("确定删除" + (target.getResource() != null ? target.getResource().getOrigName() : "") + "吗？");
                pop.showAtLocation(view);
            }
        });
        pop.setRightCallback(new PopCallBack() {
            @Override
            public void onSuccess() {
                delete(target);
            }
        });
        initDatas();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshFileEvent event) {
        initDatas();
    }

    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        // Only page 1 with pageSize 20 is fetched; files beyond the first 20 are not listed.
        String url = "https://edu-app.example/api/space/public/res/page?publicId=" + act.getPublicId() + "&pageNo=1&pageSize=20";
        OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                adapter.setShowLoading(false);
                // If checkError reports a problem, full stays null and the adapter gets an empty
                // list, while canEdit and the upload button keep their previous state.
                PublicResFull full = ConnectUtil.checkError(mContext, body, "") ? null : Convert.fromJson(body, PublicResFull.class);
                List<PublicResRelation> list = new ArrayList<>();
                if (full != null) {
                    // For example, isOwner false and isAdmin true give canEdit true, so the upload
                    // button shows and the adapter allows editing.
                    boolean canEdit = full.isOwner() || full.isAdmin();
                    adapter.setCanEdit(canEdit);
                    tv_right.setVisibility(canEdit ? View.VISIBLE : View.GONE);
                    // A missing page or list leaves the empty list, so the adapter never receives
                    // null.
                    if (full.getPageResource() != null && full.getPageResource().getList() != null) {
                        list = full.getPageResource().getList();
                    }
                }
                adapter.setDatas(list);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // On a failed request the loading state ends but the old rows stay, redrawn as
                // they were.
                adapter.setShowLoading(false);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void delete(PublicResRelation model) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        HttpParams params = new HttpParams();
        // Only the single target id is sent per request.
        params.put("ids", model.getId());
        OkGo.<String>post("https://edu-app.example/api/space/public/res/del").cacheMode(CacheMode.NO_CACHE).params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        if (!ConnectUtil.checkError(mContext, body, "删除失败")) {
                            CommonResult result = Convert.fromJson(body, CommonResult.class);
                            if (result != null && result.getStatus() == 200) {
                                ToastUtil.showShortToast("删除成功");
                                // The list is reloaded from the server rather than removing the
                                // row locally.
                                initDatas();
                            } else {
                                ToastUtil.showShortToast("删除失败");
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
}
