/*
 * Loads the voice groups for the activity's current attribute id and shows them in a three-column
 * grid, or opens a group's detail page at once when exactly one group comes back. The view is
 * inflated only once and kept in `view`, so initView and its first fetch run only on the first
 * onCreateView. Later showings go through onHiddenChanged, which rereads the attribute id and
 * fetches again. Results are copied into `datas`, the list also held by GridVoiceAdapter. A grid
 * tap or the back button hands control to TeachActivity by setting the group id and fast-jump flag
 * and switching fragments.
 */
package com.mireto.teacher.fragment.teach;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.ScreenUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.activity.TeachActivity;
import com.mireto.teacher.adapter.GridVoiceAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.CheckEntity;
import com.mireto.teacher.entity.PassModel;
import com.mireto.teacher.entity.VoiceGroup;

import java.util.ArrayList;
import java.util.List;

public class VoiceGroupFragment extends Fragment {

    private View view;
    private Context mContext;
    /**
     * Host activity, set in onAttach. Every id lookup and every navigation goes through it, so the
     * host must be a TeachActivity or the cast throws ClassCastException.
     */
    private TeachActivity act;
    private LinearLayout ll_headview;
    private ImageView imv_back;
    private TextView tv_title;
    private RecyclerView rv_main;

    /**
     * Created with the fragment and passed to the adapter, then cleared and refilled on each
     * successful load.
     */
    private List<CheckEntity> datas = new ArrayList<>();
    private GridVoiceAdapter adapter;
    /**
     * Read from the activity before each fetch and concatenated unencoded into the query string.
     */
    private String attrId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        act = (TeachActivity) getActivity();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when a transaction shows this fragment again, so the grid is reloaded whenever the
        // user comes back, in case the activity's attribute id has changed.
        if (!hidden) {
            attrId = act.getAttrId();
            initDatas();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view survives view recreation, so the findViewById and adapter setup below
        // happen once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_voice_group, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        ll_headview = view.findViewById(R.id.edu_f_scan_head);
        tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        // Starts blank; the response supplies the attribute name.
        tv_title.setText("");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);

        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        rv_main = view.findViewById(R.id.edu_f_voice_list);
        adapter = new GridVoiceAdapter(mContext,datas);

        initGridView(rv_main);
        rv_main.setAdapter(adapter);

        // The first load happens here, because onHiddenChanged is not called for the initial show.
        attrId = act.getAttrId();
        initDatas();
        setClick();
    }

    private void initDatas() {
        // When offline only a toast is shown, and the grid keeps whatever it already holds.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        }else {
            String url = "https://www.edu-service.example/api/voice/group/list?attrId="+attrId+"&pageNo=1&pageSize=-1";
            OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();
                    // checkError returns true for an error body; in that case nothing further
                    // happens here.
                    boolean isErro = ConnectUtil.checkError(mContext, body, "请求失败");
                    if (!isErro) {
                        try {
                            VoiceGroup group = Convert.fromJson(body, VoiceGroup.class);
                            if (group != null) {
                                String name = group.getAttrName();
                                // The attribute name shows only on the single-group path, because
                                // the grid path below replaces it with a fixed heading.
                                tv_title.setText(name);
                                // If getGroups() returns null, the NullPointerException goes to
                                // the catch below, which empties the grid and reports the failure.
                                List<PassModel> list = group.getGroups().getList();
                                // A null list leaves `datas` and the grid unchanged.
                                if (list != null) {
                                    datas.clear();
                                    for (PassModel pass : list) {
                                        datas.add(new CheckEntity(pass.getId(),pass.getTitle(),pass.getContent()));
                                    }
                                    // A single group opens its detail page directly
                                    if (!datas.isEmpty()&&datas.size()==1) {
                                        act.setGroupId(datas.get(0).getId());
                                        act.setFastJump(true);
                                        act.switchFragment(6);
                                    }else {
                                        tv_title.setText("语音测评");
                                        adapter.setDatas(datas);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            datas.clear();
                            adapter.setDatas(datas);
                            ToastUtil.showShortToast("请求失败");
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    ToastUtil.showShortToast("请求失败");
                }
            });
        }
    }

    /**
     * Sets a three-column grid on either branch, so portrait phones and other screens get the same
     * layout. If the context is not set yet, it returns early and no layout manager is set.
     */
    private void initGridView(RecyclerView recyclerView){
        if (mContext==null){
            return;
        }
        // The RecyclerView's own size doesn't depend on the adapter's contents, and nested
        // scrolling is turned off so an enclosing scroll container handles scrolling.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        if (ScreenUtil.isPortrait(mContext)&&!ScreenUtil.isPadOnly(mContext)) {
            if (recyclerView!=null) {
                GridLayoutManager layoutManager = new GridLayoutManager(mContext,3);
                recyclerView.setLayoutManager(layoutManager);
            }
        }else {
            if (recyclerView!=null) {
                GridLayoutManager layoutManager = new GridLayoutManager(mContext,3);
                recyclerView.setLayoutManager(layoutManager);
            }
        }
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back switches the activity to fragment index 1 rather than finishing it.
                act.switchFragment(1);
            }
        });

        adapter.setCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object result) {
                // The adapter reports the tapped item. Anything other than a CheckEntity is
                // ignored. Fast jump is false here, which marks the group as chosen by the user,
                // unlike the single-group path.
                if (result instanceof CheckEntity) {
                    CheckEntity entity = (CheckEntity) result;
                    act.setGroupId(entity.getId());
                    act.setFastJump(false);
                    act.switchFragment(6);
                }
            }
        });
    }

}
