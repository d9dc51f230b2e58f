/*
 * Fetches the resources of the host activity's classroom id and shows them in an expand-mode tree
 * adapter, with rows built by ItemHelperFactory from SkResource objects. The data is requested
 * once, when the view is first created; there is no refresh. An empty-state text is shown when the
 * request errors, when the server reports an error, or when the list is empty. The back button
 * finishes the whole host activity.
 */
package com.mireto.teacher.fragment.shouke;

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

import com.baozi.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.baozi.treerecyclerview.adpater.TreeRecyclerType;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.student.entity.SkResource;
import com.mireto.teacher.activity.SKCommonActivity;
import com.mireto.teacher.callback.EduCallback;

import java.util.List;

/**
 * 授课资源: the files and texts prepared for the classroom classRoomId, as a tree (SkCountyParent
 * rows). Picking one hands it back to the classroom that opened this page.
 */
public class SKFileTxtFragment extends Fragment {
    /**
     * Restricted to the host classroom's resources, so the host must be an SKCommonActivity.
     */
    private Context mContext;
    private View view;
    private SKCommonActivity act;
    private TextView tv_empty;
    private TreeRecyclerAdapter treeAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (SKCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a later view recreation reuses it and does not request
        // again.
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_sk_file_txt, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_head = (LinearLayout) view.findViewById(R.id.edu_f_sk_file_head);
        ((TextView) ll_head.findViewById(R.id.edu_v_headview_title)).setText("授课资源");
        StatusBarUtil.setPaddingSmart(mContext, ll_head);
        ll_head.findViewById(R.id.edu_v_headview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
        tv_empty = (TextView) view.findViewById(R.id.edu_f_sk_tv_empty);
        RecyclerView rv_res = (RecyclerView) view.findViewById(R.id.edu_f_sk_rv_resource);
        rv_res.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts empty; rows arrive only through replaceAllItem in the request callback.
        treeAdapter = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_EXPAND);
        rv_res.setAdapter(treeAdapter);
        initDatas();
    }

    private void initDatas() {
        // Offline, no request is made and nothing else on screen changes.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String url = "https://www.eduapp.example/api/classroom/getResources?classroomId=" + act.getClassRoomId();
        OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                // A true result from checkError is treated like no data, so it falls into the
                // empty branch below.
                List<SkResource> list = ConnectUtil.checkError(mContext, json, "请求失败") ? null : Convert.jsonToList(json, SkResource[].class);
                if (list == null || list.isEmpty()) {
                    tv_empty.setVisibility(View.VISIBLE);
                    return;
                }
                tv_empty.setVisibility(View.GONE);
                // Passing null as the parent makes these top-level items, and replaceAllItem drops
                // any rows shown before.
                treeAdapter.getItemManager().replaceAllItem(ItemHelperFactory.createItems(list, null));
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Existing rows are left as they are; only the empty text is shown.
                tv_empty.setVisibility(View.VISIBLE);
            }
        });
    }
}
