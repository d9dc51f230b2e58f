/*
 * Shows a chart of active duration per office for a chosen period, loaded from a stats endpoint
 * through OkGo. Inflation sets up the chart, the period drop-down and its click handler.
 * setOfficeId must come next: it supplies the Activity the drop-down needs and the office id
 * without which no request is sent, and it starts a first load for day. Picking a period reloads
 * with that entry's nick name as activeType. Each successful load, and setDatas, maps
 * OfficeDuration items to EmpPositions beans and hands them to the chart.
 */
package com.mireto.common.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.EmpPositions;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.manager.entity.OfficeDuration;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBackListener;
import com.mireto.teacher.entity.CheckEntity;
import com.mireto.teacher.view.DropDownPop;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceView extends LinearLayout{
    private Context mContext;
    private View myView;
    private LinearLayout imv_drop;
    private TextView tv_drop, tv_grade;
    private SingleBarTwoColorChartView singleview;

    /**
     * Host Activity for the drop-down popup; the click handler does nothing until setOfficeId sets
     * it.
     */
    private Activity act;
    /**
     * Set only by setOfficeId; while it is null or empty getViewData sends nothing.
     */
    private String officeIds;

    /**
     * Period choices for the drop-down. Each nick name (day, week, month, year) is the activeType
     * value sent to the server, and the same list instance is reused for every popup.
     */
    private List<CheckEntity> dropData = new ArrayList<CheckEntity>();

    public SingleChoiceView(Context context) {
        this(context, null);
    }
    public SingleChoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public SingleChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        initView();
    }


    private void initView() {
        // Inflated with attachToRoot true, so the layout's views become children of this
        // LinearLayout and findViewById on myView finds them.
        myView = LayoutInflater.from(mContext).inflate(R.layout.edu_v_single_choice, this, true);
        singleview = (SingleBarTwoColorChartView) myView.findViewById(R.id.edu_f_statis_singleview);
        imv_drop = (LinearLayout) myView.findViewById(R.id.edu_f_statis_imv_drop1);
        tv_drop = (TextView) myView.findViewById(R.id.edu_f_statis_tv_drop1);
        tv_grade = (TextView) myView.findViewById(R.id.edu_f_choice_name);
        // Gives the chart an empty, non-null data list to hold before the first request returns.
        EmpPositions empPositions=new EmpPositions();
        List<EmpPositions.ObjectBean> data=new ArrayList<>();
        empPositions.setObject(data);
        singleview.setEmpPositions(empPositions);

        dropData.add(new CheckEntity("", "日", "day"));
        dropData.add(new CheckEntity("", "周", "week"));
        dropData.add(new CheckEntity("", "月", "month"));
        dropData.add(new CheckEntity("", "年", "year"));

        setClick();
    }

    private void setClick(){
        imv_drop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(act!=null){
                    // Clears every check flag before each popup, so a choice from an earlier popup
                    // is not shown as selected.
                    for(CheckEntity entity1:dropData){
                        entity1.setCheck(false);
                    }
                    DropDownPop pop=new DropDownPop(act,dropData);
                    // 80dp popup width, converted to pixels for the current screen density.
                    pop.setWidthPx(DensityUtil.dip2px(mContext,80));
                    pop.showAtLocationRight(v);
                    pop.setCallback(new PopCallBackListener() {
                        @Override
                        public void onSuccess(CheckEntity entity) {
                            // Entries with an empty name are ignored. Otherwise the label shows
                            // the chosen name and the chart reloads for its nick name; picking the
                            // week entry sends activeType=week.
                            if(!TextUtils.isEmpty(entity.getName())){
                                tv_drop.setText(entity.getName());
                                getViewData(entity.getNickName());

                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Shows caller-supplied durations without a request: one bean per OfficeDuration in list
     * order, built from its name and duration with 0 as the third argument.
     */
    public void setDatas(List<OfficeDuration> list) {
        EmpPositions empPositions=new EmpPositions();
        List<EmpPositions.ObjectBean> data=new ArrayList<>();
        for(OfficeDuration dur:list){
            data.add(new EmpPositions.ObjectBean(dur.getName(),dur.getDuration(),0));
        }
        empPositions.setObject(data);
        singleview.setEmpPositions(empPositions);
    }

    /**
     * Must run before the drop-down works. It also sets the title from gradeName plus a fixed
     * suffix and loads the day period at once, without changing the drop-down label.
     */
    public void setOfficeId(Activity act,String officeId, String gradeName){
        this.act=act;
        officeIds=officeId;
        tv_grade.setText(gradeName+"活跃时长");
        getViewData("day");

    }
    private void getViewData(String acctiveType) {
            // With no network only a toast is shown, and the chart keeps its current data.
            if (!ConnectUtil.isNetworkConnected(mContext)) {
                ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            } else {
                // Without an office id no request is made and nothing is shown.
                if (!TextUtils.isEmpty(officeIds)) {

                    String url="https://www.edu-stats.example/api/stats/activeDuration";
                    HttpParams params=new HttpParams();
                    params.put("officeId",officeIds);
                    params.put("activeType",acctiveType);
                    // Posted with NO_CACHE, so each period switch goes to the server rather than
                    // reusing a stored response.
                    OkGo.<String>post(url).cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            // checkError is called with false as its last argument. The chart is
                            // only updated when it reports no error; otherwise the previous data
                            // stays.
                            boolean error=ConnectUtil.checkError(mContext,json,false);
                            if(!error){
                                // The body is parsed as a JSON array of OfficeDuration and mapped
                                // the same way as in setDatas.
                                List<OfficeDuration> list=Convert.jsonToList(json, OfficeDuration[].class);
                                EmpPositions empPositions=new EmpPositions();
                                List<EmpPositions.ObjectBean> data=new ArrayList<>();
                                for(OfficeDuration dur:list){
                                    data.add(new EmpPositions.ObjectBean(dur.getName(),dur.getDuration(),0));
                                }
                                empPositions.setObject(data);
                                singleview.setEmpPositions(empPositions);
                            }
                        }
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // After the base callback's handling, a fixed failure toast is shown
                            // and the chart is left as it was.
                            ToastUtil.showShortToast("请求失败");
                        }
                    });
                }
            }
    }
}
