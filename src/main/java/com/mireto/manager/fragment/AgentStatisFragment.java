/*
 * Shows three charts for one school, identified through the hosting AgentCommonActivity's intent:
 * activity duration per class, the five most visited resources, and wrong answers per question
 * type. The resource and wrong-answer charts load at once with "day". The class chart waits for
 * the school's class ids, because its request needs them joined into officeIds. Each chart's own
 * day, week, month or year dropdown reloads only that chart. A response is drawn only when
 * ConnectUtil.checkError returns false.
 */
package com.mireto.manager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.mireto.common.model.DoubleBarDateChartInfo;
import com.mireto.common.model.EmpPositions;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.DoubleBarDateChartView;
import com.mireto.common.view.SingleBarTwoColorChartView;
import com.mireto.common.view.SingleHorizontalRightView;
import com.mireto.manager.activity.AgentCommonActivity;
import com.mireto.manager.entity.OfficeDuration;
import com.mireto.manager.entity.QueWrongModel;
import com.mireto.manager.entity.ResourceVisitModel;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.callback.PopCallBackListener;
import com.mireto.teacher.entity.CheckEntity;
import com.mireto.teacher.model.Office;
import com.mireto.teacher.view.DropDownPop;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理--一所学校的统计: 各班活跃时长、资源访问量、错题统计; 学校 id, name 来自 getDataIntent().
 */
public class AgentStatisFragment extends Fragment {
    /**
     * Set in onAttach; the cast means the fragment can only be hosted by AgentCommonActivity.
     */
    private AgentCommonActivity act;
    private Context mContext;
    private View view;
    private SingleBarTwoColorChartView singleview;
    private SingleHorizontalRightView statisView;
    private DoubleBarDateChartView doubleView;
    /**
     * Shared by all three dropdowns; each click clears the check marks before the pop-up opens.
     */
    private List<CheckEntity> dropData = new ArrayList<>();
    private String id;//学校id
    /**
     * Comma-joined class ids. It stays empty until getOfficeChild succeeds, and the class chart is
     * not requested while it is empty.
     */
    private String officeIds = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (AgentCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept, so initView and its first requests run once per
        // fragment instance, not on every onCreateView.
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_ma_statistics, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_statis_header);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        ImageView imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        imv_back.setVisibility(View.VISIBLE);
        view.findViewById(R.id.edu_f_statis_imv_filter).setVisibility(View.INVISIBLE);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        // This id is the school for the class lookup and the areaId for the resource and
        // wrong-answer requests.
        id = act.getDataIntent().getStringExtra("id");
        String name = act.getDataIntent().getStringExtra("name");
        tv_title.setText(TextUtils.isEmpty(name) ? "" : name);
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });

        singleview = (SingleBarTwoColorChartView) view.findViewById(R.id.edu_f_statis_singleview);
        statisView = (SingleHorizontalRightView) view.findViewById(R.id.edu_f_stu_answer_statis);
        doubleView = (DoubleBarDateChartView) view.findViewById(R.id.edu_f_manager_doublevertical);
        // Each chart starts with empty data, so it has something to draw before its request
        // returns.
        singleview.setEmpPositions(positions(new ArrayList<EmpPositions.ObjectBean>()));
        statisView.setEmpPositions(positions(new ArrayList<EmpPositions.ObjectBean>()));
        doubleView.setData(new ArrayList<DoubleBarDateChartInfo>());
        dropData.add(new CheckEntity("", "日", "day"));
        dropData.add(new CheckEntity("", "周", "week"));
        dropData.add(new CheckEntity("", "月", "month"));
        dropData.add(new CheckEntity("", "年", "year"));
        // The last argument is the chart number handed to loadChart: 1 for classes, 2 for
        // resources and 3 for wrong answers.
        setDrop(R.id.edu_f_statis_imv_drop1, R.id.edu_f_statis_tv_drop1, 1);
        setDrop(R.id.edu_f_statis_imv_drop2, R.id.edu_f_statis_tv_drop2, 2);
        setDrop(R.id.edu_f_statis_imv_drop3, R.id.edu_f_statis_tv_drop3, 3);

        // Charts 2 and 3 do not depend on the class ids, so they are requested right away, while
        // chart 1 is loaded from inside getOfficeChild.
        getOfficeChild();
        loadChart(2, "day");
        loadChart(3, "day");
    }

    private EmpPositions positions(List<EmpPositions.ObjectBean> data) {
        EmpPositions empPositions = new EmpPositions();
        empPositions.setObject(data);
        return empPositions;
    }

    //日/周/月/年 切换只重新加载对应的图表
    private void setDrop(int dropId, int tvId, final int chart) {
        final TextView tv_drop = (TextView) view.findViewById(tvId);
        view.findViewById(dropId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (CheckEntity entity : dropData) {
                    entity.setCheck(false);
                }
                DropDownPop pop = new DropDownPop(act, dropData);
                // Converts 80 dp to pixels for the pop-up width.
                pop.setWidthPx(DensityUtil.dip2px(mContext, 80));
                pop.showAtLocationRight(v);
                pop.setCallback(new PopCallBackListener() {
                    @Override
                    public void onSuccess(CheckEntity entity) {
                        // An entry with an empty name is ignored, which leaves the label and the
                        // chart as they were.
                        if (!TextUtils.isEmpty(entity.getName())) {
                            tv_drop.setText(entity.getName());
                            // The chosen entry's nickName is sent to the server as activeType.
                            loadChart(chart, entity.getNickName());
                        }
                    }
                });
            }
        });
    }

    //获取学校下所有班级ID, 再加载活跃时长
    private void getOfficeChild() {
        // Without a network, the class ids are not fetched and chart 1 is not loaded.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String url = "https://www.eduportal.example/api/user/office/children?id=" + id;
        OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                if (!ConnectUtil.checkError(mContext, json, false)) {
                    // Reset before joining, so a repeated success does not append to old ids.
                    officeIds = "";
                    for (Office office : Convert.jsonToList(json, Office[].class)) {
                        // Each id gets a trailing comma; for example, ids 7 and 9 give "7,9,"
                        // before the last comma is cut to leave "7,9".
                        officeIds += office.getId() + ",";
                    }
                    // An empty class list leaves officeIds empty, and getActiveDatas then returns
                    // without sending a request.
                    if (!TextUtils.isEmpty(officeIds)) {
                        officeIds = officeIds.substring(0, officeIds.length() - 1);
                    }
                    // Chart 1 is first requested here, with "day", once the ids are known.
                    loadChart(1, "day");
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A failed request leaves the chart's previous data in place and only shows a
                // toast.
                super.onError(response);
                ToastUtil.showShortToast("请求失败");
            }
        });
    }

    /**
     * Picks the request by chart number: 1 and 2 have their own branches, and any other number
     * goes to the wrong-answer chart. The network check comes first, so while offline a dropdown
     * change only shows the toast.
     */
    private void loadChart(int chart, String activeType) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else if (chart == 1) {
            getActiveDatas(activeType);
        } else if (chart == 2) {
            getResourceDatas(activeType);
        } else {
            getWrongDatas(activeType);
        }
    }

    //各班活跃时长
    private void getActiveDatas(String activeType) {
        // Before the class ids arrive, or when the school has no classes, a dropdown change on
        // this chart sends nothing.
        if (TextUtils.isEmpty(officeIds)) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("officeId", officeIds);
        params.put("activeType", activeType);
        OkGo.<String>post("https://www.eduportal.example/api/stats/activeDuration").cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                if (!ConnectUtil.checkError(mContext, json, false)) {
                    List<EmpPositions.ObjectBean> data = new ArrayList<>();
                    for (OfficeDuration duration : Convert.jsonToList(json, OfficeDuration[].class)) {
                        // Each class becomes one bar with its name and duration; the third value
                        // is always 0.
                        data.add(new EmpPositions.ObjectBean(duration.getName(), duration.getDuration(), 0));
                    }
                    singleview.setEmpPositions(positions(data));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtil.showShortToast("请求失败");
            }
        });
    }

    //资源访问量(前5)
    private void getResourceDatas(String activeType) {
        // pageNo=1 and pageSize=5 ask for the first five entries only.
        String url = "https://www.eduportal.example/api/stats/resources?areaId=" + id + "&activeType="
                + activeType + "&pageNo=1&pageSize=5";
        OkGo.<PageModel<List<ResourceVisitModel>>>get(url).cacheMode(CacheMode.NO_CACHE).execute(new PageCallback<PageModel<List<ResourceVisitModel>>>() {
            @Override
            public void onSuccess(Response<PageModel<List<ResourceVisitModel>>> response) {
                // This checkError overload takes the parsed page and an empty string, and the
                // page's list is drawn only when it returns false.
                if (!ConnectUtil.checkError(mContext, response.body(), "")) {
                    List<EmpPositions.ObjectBean> data = new ArrayList<>();
                    for (ResourceVisitModel model : response.body().getList()) {
                        // Each resource becomes one bar of name and visit count, with the third
                        // value again 0.
                        data.add(new EmpPositions.ObjectBean(model.getName(), model.getCount(), 0));
                    }
                    statisView.setEmpPositions(positions(data));
                }
            }

            @Override
            public void onError(Response<PageModel<List<ResourceVisitModel>>> response) {
                super.onError(response);
                ToastUtil.showShortToast("请求失败");
            }
        });
    }

    //各题型错题数
    private void getWrongDatas(String activeType) {
        String url = "https://www.eduportal.example/api/stats/wrongQuestions?areaId=" + id + "&activeType=" + activeType;
        OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                if (!ConnectUtil.checkError(mContext, json, false)) {
                    List<DoubleBarDateChartInfo> barChartInfos = new ArrayList<>();
                    for (QueWrongModel model : Convert.jsonToList(json, QueWrongModel[].class)) {
                        // Each question type gives one pair of bars, total count and wrong count,
                        // labelled with the type name.
                        barChartInfos.add(new DoubleBarDateChartInfo(model.getTotalCount(),
                                model.getWrongCount(), model.getTypeName()));
                    }
                    doubleView.setData(barChartInfos);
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
