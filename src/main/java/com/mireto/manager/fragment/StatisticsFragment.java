/*
 * Builds a management statistics screen with three charts. They show office active duration,
 * resource visit counts and total versus wrong question counts, each loaded from a web service.
 * onCreateView inflates the layout once, and initView binds the views, seeds empty chart data and
 * starts the requests. The duration chart needs the comma-joined child office ids in officeIds, so
 * it is requested only from getOfficeChild's success handler. The other two charts are requested
 * at once with the "day" period. Each of the three dropdowns shares the dropData options and
 * reloads only its own chart with the chosen period.
 */
package com.mireto.manager.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.DoubleBarDateChartView;
import com.mireto.common.view.MDMenuPop;
import com.mireto.common.view.SingleBarTwoColorChartView;
import com.mireto.common.view.SingleHorizontalRightView;
import com.mireto.manager.activity.ManagerComActivity;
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

public class StatisticsFragment extends Fragment {
    /**
     * Host activity captured in onAttach; the dropdown and menu popups are built on it.
     */
    private Activity act;
    private Context mContext;
    /**
     * Inflated root kept across onCreateView calls, so a recreated view reuses the same layout and
     * skips initView, its listeners and its initial requests.
     */
    private View view;
    private SingleBarTwoColorChartView singleview;
    private SingleHorizontalRightView statisView;
    private DoubleBarDateChartView doubleView;
    private ImageView imv_filter;
    private LinearLayout imv_drop1, imv_drop2, imv_drop3;
    private LinearLayout ll_FirstView;//底层布局，跳转管理员活跃度界面
    private TextView tv_drop1, tv_drop2, tv_drop3;
    /**
     * The four period options are added once in initDatas. In the popup callbacks getName() is the
     * label written to the dropdown text and getNickName() is the activeType sent to the server.
     * All three popups share these same entries.
     */
    private List<CheckEntity> dropData = new ArrayList<>();
    /**
     * The only reader is setSecondDatas, and neither field is changed in this class, so the
     * resource chart always asks for page 1 with 5 rows.
     */
    private int pageNo = 1;
    private int pageSize = 5;
    /**
     * Comma-separated child office ids, such as "3,7,9". It stays empty until getOfficeChild
     * succeeds, and while it is empty setFirstDatas sends nothing.
     */
    private String officeIds = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity() is already set when onAttach runs, so act is ready before onCreateView
        // builds any popup listener.
        act = getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A null view means this is the first creation. Later calls return the cached root without
        // rebinding or reloading anything.
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_ma_statistics, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_statis_header);
        imv_filter = (ImageView) view.findViewById(R.id.edu_f_statis_imv_filter);
        // INVISIBLE hides the filter icon but keeps its layout space. An invisible view gets no
        // touches, so the listener set on it in setClick does not fire while it stays hidden.
        imv_filter.setVisibility(View.INVISIBLE);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        singleview = (SingleBarTwoColorChartView) view.findViewById(R.id.edu_f_statis_singleview);
        ll_FirstView = (LinearLayout) view.findViewById(R.id.edu_f_ll_singleview);
        statisView = (SingleHorizontalRightView) view.findViewById(R.id.edu_f_stu_answer_statis);
        doubleView = (DoubleBarDateChartView) view.findViewById(R.id.edu_f_manager_doublevertical);
        imv_drop1 = (LinearLayout) view.findViewById(R.id.edu_f_statis_imv_drop1);
        imv_drop2 = (LinearLayout) view.findViewById(R.id.edu_f_statis_imv_drop2);
        imv_drop3 = (LinearLayout) view.findViewById(R.id.edu_f_statis_imv_drop3);
        tv_drop1 = (TextView) view.findViewById(R.id.edu_f_statis_tv_drop1);
        tv_drop2 = (TextView) view.findViewById(R.id.edu_f_statis_tv_drop2);
        tv_drop3 = (TextView) view.findViewById(R.id.edu_f_statis_tv_drop3);
        // The order matters here. initDatas gives every chart an empty data set and fills dropData
        // before any request or click can arrive. getOfficeChild loads the ids that the first
        // chart needs and then requests that chart itself. The second and third charts do not
        // depend on officeIds, so they are requested right away.
        initDatas();
        getOfficeChild();
        setSecondDatas("day");
        setThirdDatas("day");
        setClick();
    }

    /**
     * Runs once per fragment instance, because initView runs only on the first onCreateView.
     * Otherwise dropData would collect duplicate period options.
     */
    private void initDatas() {
        EmpPositions empPositions = new EmpPositions();
        List<EmpPositions.ObjectBean> data = new ArrayList<>();
        empPositions.setObject(data);
        singleview.setEmpPositions(empPositions);

        EmpPositions empPosition2 = new EmpPositions();
        List<EmpPositions.ObjectBean> data2 = new ArrayList<>();
        empPosition2.setObject(data2);
        statisView.setEmpPositions(empPosition2);

        List<DoubleBarDateChartInfo> barChartInfos = new ArrayList<>();
        doubleView.setData(barChartInfos);
        dropData.add(new CheckEntity("", "日", "day"));
        dropData.add(new CheckEntity("", "周", "week"));
        dropData.add(new CheckEntity("", "月", "month"));
        dropData.add(new CheckEntity("", "年", "year"));
    }

    //获取本单位下所有部门或班级ID
    private void getOfficeChild() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            // The company id is read from shared preferences under "CompanyId" and appended as the
            // id query parameter.
            String url = "https://www.eduportal.example/api/user/office/children?id=" + SharedPreferencesUtil.getString(mContext, "CompanyId");
            OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String json = response.body();
                    boolean error = ConnectUtil.checkError(mContext, json, false);
                    if (!error) {
                        List<Office> data = Convert.jsonToList(json, Office[].class);
                        // Resetting before the loop stops a repeated success from appending to ids
                        // left over from an earlier call.
                        officeIds = "";
                        for (Office office : data) {
                            // Each id is followed by a comma. For offices 3, 7 and 9 this builds
                            // "3,7,9,", and the trim below turns it into "3,7,9".
                            officeIds += office.getId() + ",";
                        }
                        // With no offices the string is still empty. Calling substring(0, -1) on
                        // it would throw StringIndexOutOfBoundsException, so the trim is skipped.
                        if (!TextUtils.isEmpty(officeIds)) {
                            officeIds = officeIds.substring(0, officeIds.length() - 1);
                        }
                        // The duration chart is first requested here with the "day" period. If
                        // officeIds stayed empty, setFirstDatas returns without a request and the
                        // chart keeps its empty data.
                        setFirstDatas("day");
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

    private void setFirstDatas(String acctiveType) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            // With no office ids there is nothing to query, so the chart keeps whatever it showed
            // before.
            if(!TextUtils.isEmpty(officeIds)) {
                String url = "https://www.eduportal.example/api/stats/activeDuration";
                HttpParams params = new HttpParams();
                // The whole comma-joined id string is posted as the single officeId field.
                params.put("officeId", officeIds);
                params.put("activeType", acctiveType);
                OkGo.<String>post(url).cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        boolean error = ConnectUtil.checkError(mContext, json, false);
                        if (!error) {
                            List<OfficeDuration> list = Convert.jsonToList(json, OfficeDuration[].class);
                            EmpPositions empPositions = new EmpPositions();
                            List<EmpPositions.ObjectBean> data = new ArrayList<>();
                            // Each OfficeDuration becomes one bar, labelled with the office name
                            // and valued with its duration. The list replaces the chart's data
                            // entirely instead of being merged into it.
                            for (OfficeDuration duration : list) {
                                data.add(new EmpPositions.ObjectBean(duration.getName(),
                                        duration.getDuration(), 0));
                            }
                            empPositions.setObject(data);
                            singleview.setEmpPositions(empPositions);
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
    }

    private void setSecondDatas(String acctiveType) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            // The query string carries the chosen period and the fixed paging fields pageNo and
            // pageSize.
            String url = "https://www.eduportal.example/api/stats/resources?areaId=1&activeType="
                    + acctiveType + "&pageNo=" + pageNo + "&pageSize=" + pageSize;
            OkGo.<PageModel<List<ResourceVisitModel>>>get(url).cacheMode(CacheMode.NO_CACHE).execute(new PageCallback<PageModel<List<ResourceVisitModel>>>() {
                @Override
                public void onSuccess(Response<PageModel<List<ResourceVisitModel>>> response) {
                    // This response is already parsed into a PageModel by PageCallback, so the
                    // error check takes the parsed body, not a JSON string.
                    boolean error = ConnectUtil.checkError(mContext, response.body(), "");
                    if (!error) {
                        List<ResourceVisitModel> data = response.body().getList();
                        EmpPositions empPositions = new EmpPositions();
                        List<EmpPositions.ObjectBean> objData = new ArrayList<>();
                        // Each visited resource becomes one row, with its name as the label and
                        // its visit count as the value, in the order the page lists them.
                        for (ResourceVisitModel model : data) {
                            objData.add(new EmpPositions.ObjectBean(model.getName(),
                                    model.getCount(), 0));
                        }
                        empPositions.setObject(objData);
                        statisView.setEmpPositions(empPositions);
                    }
                }

                @Override
                public void onError(Response<PageModel<List<ResourceVisitModel>>> response) {
                    super.onError(response);
                    ToastUtil.showShortToast("请求失败");
                }
            });
        }
    }

    private void setThirdDatas(String acctiveType) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            String url = "https://www.eduportal.example/api/stats/wrongQuestions?areaId=1&activeType="
                    + acctiveType;
            OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String json = response.body();
                    boolean error = ConnectUtil.checkError(mContext, json, false);
                    if (!error) {
                        // The parsed items keep the server's order. Each one becomes a pair of
                        // bars with its total count first, its wrong count second and the type
                        // name as the label.
                        List<QueWrongModel> data = Convert.jsonToList(json, QueWrongModel[].class);
                        List<DoubleBarDateChartInfo> barChartInfos = new ArrayList<>();
                        for (QueWrongModel model : data) {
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

    private void setClick() {
        imv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MDMenuPop pop = new MDMenuPop(act);
                // The menu popup is anchored at the tapped filter icon.
                pop.showAtLocation(v);
            }
        });
        imv_drop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the check flags on the shared options before the popup is built, so no
                // selection from an earlier popup carries over.
                initdropData();
                DropDownPop pop = new DropDownPop(act, dropData);
                // The popup is given a fixed width of 80dp, converted to pixels for this device's
                // density.
                pop.setWidthPx(DensityUtil.dip2px(mContext, 80));
                pop.showAtLocationRight(v);
                pop.setCallback(new PopCallBackListener() {
                    @Override
                    public void onSuccess(CheckEntity entity) {
                        // An option with an empty name is ignored, so neither the label nor the
                        // chart changes.
                        if (!TextUtils.isEmpty(entity.getName())) {
                            tv_drop1.setText(entity.getName());
                            // The duration chart reloads with the chosen period only if officeIds
                            // is already filled. Until then the label changes but the chart does
                            // not.
                            setFirstDatas(entity.getNickName());
                        }
                    }
                });
            }
        });
        imv_drop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initdropData();
                DropDownPop pop = new DropDownPop(act, dropData);
                pop.setWidthPx(DensityUtil.dip2px(mContext, 80));
                pop.showAtLocationRight(v);
                pop.setCallback(new PopCallBackListener() {
                    @Override
                    public void onSuccess(CheckEntity entity) {
                        if (!TextUtils.isEmpty(entity.getName())) {
                            tv_drop2.setText(entity.getName());
                            // Only the resource chart reloads here, still with the fixed page 1
                            // and size 5.
                            setSecondDatas(entity.getNickName());
                        }
                    }
                });
            }
        });
        imv_drop3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initdropData();
                DropDownPop pop = new DropDownPop(act, dropData);
                pop.setWidthPx(DensityUtil.dip2px(mContext, 80));
                pop.showAtLocationRight(v);
                pop.setCallback(new PopCallBackListener() {
                    @Override
                    public void onSuccess(CheckEntity entity) {
                        if (!TextUtils.isEmpty(entity.getName())) {
                            tv_drop3.setText(entity.getName());
                            // Only the wrong-question chart reloads. The other two keep their own
                            // periods.
                            setThirdDatas(entity.getNickName());
                        }
                    }
                });
            }
        });
        // Tapping the duration chart area opens ManagerComActivity, started from the context
        // received in onAttach, with a "fragment" extra of "MaActiveFragment".
        ll_FirstView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, ManagerComActivity.class);
                intent.putExtra("fragment", "MaActiveFragment");
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Resets the shared entries in place. Each dropdown passes the same list objects to a new
     * DropDownPop, so flags set by one popup would otherwise still be set when the next popup
     * opens.
     */
    private void initdropData() {
        for (CheckEntity entity : dropData) {
            entity.setCheck(false);
        }
    }
}
