/*
 * Shows the schools of the area chosen earlier in the host ProcessActivity and lets the user pick
 * one. The screen is built once and kept; its list and adapter share one `datas` list that
 * `initDatas` empties and refills. Each load records the area it was made for in `areaId`, so a
 * reshown fragment reloads only when the host's area has changed. An answer that comes back for an
 * older area is dropped. Picking a school stores it on the host, which then switches to another
 * fragment by number, chosen by the stored role.
 */
package com.mireto.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.activity.ProcessActivity;
import com.mireto.common.adapter.SchoolAdapter;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.NormalDecoration;
import com.mireto.manager.entity.AreaModel;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : SetSchoolFragment 所选区县的学校列表 <br/>
 */
public class SetSchoolFragment extends Fragment {

    private View view;

    private ProcessActivity act;

    private LinearLayout ll_headview;
    private ImageView imv_back;
    private RecyclerView rv_school;

    private Context mContext;

    /**
     * The adapter is given this same list, and `initDatas` clears and refills it in place rather
     * than replacing it.
     */
    private List<AreaModel> datas = new ArrayList<>();
    private SchoolAdapter adapter;
    // 已加载学校的区县id
    private String areaId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to ProcessActivity; any other host throws ClassCastException
        // here.
        act = (ProcessActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 换了区县时重新加载
        if (!hidden && view != null && !TextUtils.equals(areaId, act.getAreaId())) {
            // The `view != null` guard means `initView` has already built the adapter that
            // `initDatas` uses.
            initDatas();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and returned again on later calls, so the loaded list survives
        // when the view is requested anew.
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_set_school, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_setschool_header);
        TextView title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        title.setText("选择你的学校");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        rv_school = (RecyclerView) view.findViewById(R.id.edu_f_set_school_list);
        rv_school.setLayoutManager(new LinearLayoutManager(act));
        // Draws a divider one `R.dimen.one` thick between school rows.
        rv_school.addItemDecoration(new NormalDecoration(ContextCompat.getColor(mContext, R.color.small_line_bg), (int) act.getResources().getDimension(R.dimen.one)));

        adapter = new SchoolAdapter(mContext, datas);
        rv_school.setAdapter(adapter);

        // The first load runs here, after the adapter exists, because `initDatas` writes to it.
        initDatas();

        setClick();
    }

    /**
     * Records the host's current area, then empties the list and shows the loading state before
     * requesting. If there is no network, it toasts and leaves an empty, non-loading list.
     */
    private void initDatas() {
        areaId = act.getAreaId();
        datas.clear();
        adapter.setShowLoading(true);
        // Handing over the emptied list makes the previous area's schools disappear while the new
        // ones load.
        adapter.setDatas(datas);
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            adapter.setShowLoading(false);
            return;
        }
        // Captures the area of this request. For example, if the answer for area "A" arrives after
        // `areaId` became "B", `onSuccess` returns early and leaves B's loading state alone.
        final String reqAreaId = areaId;
        String url = "https://www.edu-app.example/api/user/boxue/schools?areaId=" + areaId;
        OkGo.<String>get(url)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (!TextUtils.equals(reqAreaId, areaId)) {
                            return;
                        }
                        String json = response.body();
                        // `checkError` returns true for an empty or error body; in that case the
                        // list keeps what it had (empty) and only the loading state ends.
                        if (!ConnectUtil.checkError(mContext, json, "请求失败")) {
                            List<AreaModel> list = Convert.jsonToList(json, AreaModel[].class);
                            if (list != null) {
                                datas.addAll(list);
                            }
                            adapter.setDatas(datas);
                        }
                        adapter.setShowLoading(false);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("请求失败");
                        // A transport failure toasts and ends loading without checking which area
                        // the request was for.
                        adapter.setShowLoading(false);
                    }
                });
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow asks the host to show its fragment 1.
                act.switchFragment(1);
            }
        });
        adapter.setCallBcak(new TextCallBackListener() {
            @Override
            public void onSuccess(Object item) {
                if (item instanceof AreaModel) {
                    AreaModel entity = (AreaModel) item;
                    // Stores the picked school and flags on the host before moving on, so the next
                    // fragment can read them.
                    act.setTest(false);
                    act.setSet(true);
                    act.setSchoolId(entity.getId());
                    act.setSchoolName(entity.getName());

                    // The role saved in preferences picks the next step: "ROLE_STUDENT" goes to
                    // fragment 4 and "ROLE_TEACHER" to fragment 5. Any other or missing role
                    // leaves the user on this list.
                    String auth = SharedPreferencesUtil.getString(mContext, "ROLE");
                    if (TextUtils.equals(auth, "ROLE_STUDENT")) {
                        act.switchFragment(4);
                    } else if (TextUtils.equals(auth, "ROLE_TEACHER")) {
                        act.switchFragment(5);
                    }
                }
            }
        });
    }
}
