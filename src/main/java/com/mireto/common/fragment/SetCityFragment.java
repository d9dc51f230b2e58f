/*
 * Lets the user drill down from province to city to district in a single RecyclerView and hands
 * the chosen district id to the ProcessActivity host. initDatas fetches one level's list, and only
 * when the reply passes the error check does it commit the level, remember that level's parent id,
 * change the title and replace the adapter data; a failed request leaves the previous level
 * showing. Tapping an item below the last level loads the next level with the item's id, while a
 * tap at the last level calls setAreaId and switches to host step 2. Back reloads the previous
 * level from parentIds, or finishes the host at the province level; search opens step 3.
 */
package com.mireto.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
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
import com.mireto.common.activity.ProcessActivity;
import com.mireto.common.adapter.CityAdapter;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.NormalDecoration;
import com.mireto.manager.entity.AreaModel;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : SetCityFragment 地区选择fragment: 省 → 市 → 区县, 选中区县后进入学校列表 <br/>
 */
public class SetCityFragment extends Fragment {

    /**
     * The array's length (three) sets how many levels exist, and the level number indexes both the
     * title and parentIds.
     */
    private static final String[] TITLES = {"选择省份", "选择城市", "选择区县"};

    private View view;

    private ProcessActivity act;

    private LinearLayout ll_headview;
    private ImageView imv_back;
    private TextView title, tv_search;
    private RecyclerView rv_city;

    private Context mContext;

    /**
     * The same list object is given to the adapter constructor and to setDatas, and it is cleared
     * and refilled in place on each level change.
     */
    private List<AreaModel> datas = new ArrayList<>();
    private CityAdapter adapter;

    // 当前层级: 0 省, 1 市, 2 区县; parentIds[i] 为第i层的上级id
    private int level = 0;
    /**
     * parentIds[1] holds the province id that loaded the cities and parentIds[2] the city id that
     * loaded the districts; parentIds[0] is the empty string used for provinces.
     */
    private String[] parentIds = new String[TITLES.length];

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (ProcessActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_set_city, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_setcity_header);
        title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        title.setText(TITLES[0]);
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        tv_search = (TextView) view.findViewById(R.id.edu_f_set_city_search);
        rv_city = (RecyclerView) view.findViewById(R.id.edu_f_set_city_list);
        rv_city.setLayoutManager(new LinearLayoutManager(act));
        rv_city.addItemDecoration(new NormalDecoration(ContextCompat.getColor(mContext, R.color.small_line_bg), (int) act.getResources().getDimension(R.dimen.one)));

        adapter = new CityAdapter(mContext, datas);
        // The loading indicator stays on until the first reply, failure or missing-network check
        // turns it off.
        adapter.setShowLoading(true);
        rv_city.setAdapter(adapter);

        // The empty parent id is not used in the province request.
        initDatas(0, "");

        setClick();
    }

    private void initDatas(final int lv, final String parentId) {
        // Without a network the loading indicator is turned off and level stays unchanged, so the
        // current list remains.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            adapter.setShowLoading(false);
            return;
        }
        String url;
        // Any level other than 0 or 1 goes to the district request with the parent id as city id.
        if (lv == 0) {
            url = "https://www.edu-app.example/api/user/boxue/provinces";
        } else if (lv == 1) {
            url = "https://www.edu-app.example/api/user/boxue/cities?provinceId=" + parentId;
        } else {
            url = "https://www.edu-app.example/api/user/boxue/areas?cityId=" + parentId;
        }
        OkGo.<String>get(url)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        adapter.setShowLoading(false);
                        String json = response.body();
                        if (!ConnectUtil.checkError(mContext, json, "请求失败")) {
                            List<AreaModel> list = Convert.jsonToList(json, AreaModel[].class);
                            // Level and parentIds change only here, after a successful reply, so a
                            // tap made before the reply arrives still sees the old level.
                            level = lv;
                            parentIds[lv] = parentId;
                            title.setText(TITLES[lv]);
                            datas.clear();
                            // A null parse result leaves the list empty rather than failing.
                            if (list != null) {
                                datas.addAll(list);
                            }
                            adapter.setDatas(datas);
                            // The new level's list replaces the old one, so the view is returned
                            // to the top instead of keeping the previous scroll offset.
                            rv_city.scrollToPosition(0);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failed request keeps the previous level, title and list.
                        ToastUtil.showShortToast("请求失败");
                        adapter.setShowLoading(false);
                    }
                });
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onkeydown();
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.switchFragment(3);
            }
        });
        adapter.setCallBcak(new TextCallBackListener() {
            @Override
            public void onSuccess(Object item) {
                if (item instanceof AreaModel) {
                    AreaModel entity = (AreaModel) item;
                    // With three titles, taps at levels 0 and 1 load the next level; for example,
                    // tapping a city at level 1 calls initDatas(2, cityId). A tap at level 2 ends
                    // the selection.
                    if (level < TITLES.length - 1) {
                        initDatas(level + 1, entity.getId());
                    } else {
                        // The host receives the district id before switching, so step 2 can read
                        // it.
                        act.setAreaId(entity.getId());
                        act.switchFragment(2);
                    }
                }
            }
        });
    }

    /**
     * 返回: 回到上一级地区, 省份列表时关闭页面
     */
    public void onkeydown() {
        // For example, back at level 2 calls initDatas(1, parentIds[1]), reloading the cities of
        // the stored province. At level 0 there is nothing above, so the host is finished instead.
        if (level > 0) {
            initDatas(level - 1, parentIds[level - 1]);
        } else {
            act.finish();
        }
    }
}
