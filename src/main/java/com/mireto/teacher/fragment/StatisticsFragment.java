/*
 * Shows a statistics screen filled with fixed sample data: a two-colour bar chart of seven
 * entries, a list of ten students with scores, and three time-range pickers. The view is built
 * once and cached. initView wires the views, loads the samples through initDatas and then attaches
 * the click handlers. All three pickers open a DropDownPop over the same five-entry dropData list,
 * so its check flags are reset before each opening, and the chosen name is written to the text
 * beside the tapped icon.
 */
package com.mireto.teacher.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.model.EmpPositions;
import com.mireto.common.view.MDMenuPop;
import com.mireto.common.view.SingleBarTwoColorChartView;
import com.mireto.teacher.adapter.StatisListAdapter;
import com.mireto.teacher.callback.PopCallBackListener;
import com.mireto.teacher.entity.CheckEntity;
import com.mireto.teacher.entity.HandInDetailEntity;
import com.mireto.teacher.view.DropDownPop;

import java.util.ArrayList;
import java.util.List;

public class StatisticsFragment extends Fragment {

    private View view;
    /**
     * Kept as a plain Activity because it is only passed to the popup constructors.
     */
    private Activity act;
    private Context mContext;
    private ListView lv_statis;
    private List<HandInDetailEntity> datas = new ArrayList<>();
    private StatisListAdapter adapter;
    private ImageView imv_filter;
    private SingleBarTwoColorChartView singleview;
    private ImageView imv_drop1;
    private ImageView imv_drop2;
    private ImageView imv_drop3;
    private TextView tv_drop1;
    private TextView tv_drop2;
    private TextView tv_drop3;
    /**
     * Shared by all three pickers; HandInDetailEntity objects are added to it, so that class is
     * usable wherever a CheckEntity is expected.
     */
    private List<CheckEntity> dropData = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = getActivity();
        mContext = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caching the view limits initView, and so initDatas, to one run per fragment instance;
        // since initDatas appends without clearing, a second run would duplicate every entry.
        if (view == null){
            view = inflater.inflate(R.layout.tea_f_statistics,container,false);
            initView();
        }
        return view;
    }

    private void initView() {
        imv_filter = (ImageView) view.findViewById(R.id.edu_f_statis_imv_filter);
        // Hidden, yet it is still laid out and given a click listener in setClick.
        imv_filter.setVisibility(View.INVISIBLE);
        singleview = (SingleBarTwoColorChartView) view.findViewById(R.id.edu_f_statis_singleview);
        lv_statis = (ListView) view.findViewById(R.id.edu_f_statis_listview);
        adapter = new StatisListAdapter(mContext,datas);
        lv_statis.setAdapter(adapter);

        imv_drop1 = (ImageView) view.findViewById(R.id.edu_f_statis_imv_drop1);
        imv_drop2 = (ImageView) view.findViewById(R.id.edu_f_statis_imv_drop2);
        imv_drop3 = (ImageView) view.findViewById(R.id.edu_f_statis_imv_drop3);
        tv_drop1 = (TextView) view.findViewById(R.id.edu_f_statis_tv_drop1);
        tv_drop2 = (TextView) view.findViewById(R.id.edu_f_statis_tv_drop2);
        tv_drop3 = (TextView) view.findViewById(R.id.edu_f_statis_tv_drop3);

        initDatas();

        setClick();
    }

    private void initDatas() {

        // Each ObjectBean takes a label and two numbers, and the chart view receives the whole set
        // through setEmpPositions.
        EmpPositions empPositions = new EmpPositions();
        List<EmpPositions.ObjectBean> data = new ArrayList<>();
        data.add(new EmpPositions.ObjectBean("ios",50,10));
        data.add(new EmpPositions.ObjectBean("android",50,40));
        data.add(new EmpPositions.ObjectBean("beijing",50,35));
        data.add(new EmpPositions.ObjectBean("shang",40,30));
        data.add(new EmpPositions.ObjectBean("xia",30,20));
        data.add(new EmpPositions.ObjectBean("shen",50,20));
        data.add(new EmpPositions.ObjectBean("fen",45,30));
        empPositions.setObject(data);
        singleview.setEmpPositions(empPositions);

        datas.add(new HandInDetailEntity("学生一",89.0F));
        datas.add(new HandInDetailEntity("学生二",87.0F));
        datas.add(new HandInDetailEntity("学生三",86.0F));
        datas.add(new HandInDetailEntity("学生四",84.0F));
        datas.add(new HandInDetailEntity("学生五",79.0F));
        datas.add(new HandInDetailEntity("学生六",78.0F));
        datas.add(new HandInDetailEntity("学生七",74.0F));
        datas.add(new HandInDetailEntity("学生八",73.0F));
        // The last two entries use 0 as their score.
        datas.add(new HandInDetailEntity("学生九",0));
        datas.add(new HandInDetailEntity("学生十",0));
        // datas is the same list the adapter was built with, and it is handed over again after
        // filling.
        adapter.setDatas(datas);

        // Five time-range labels; each picker reuses these same objects.
        dropData.add(new HandInDetailEntity("最近一周"));
        dropData.add(new HandInDetailEntity("最近一个月"));
        dropData.add(new HandInDetailEntity("最近三个月"));
        dropData.add(new HandInDetailEntity("最近半年"));
        dropData.add(new HandInDetailEntity("最近一年"));

    }

    private void setClick() {
        //筛选
        imv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MDMenuPop pop = new MDMenuPop(act);
                pop.showAtLocation(v);
            }
        });

        //选择时间
        imv_drop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears earlier check marks first, since these objects are shared with the other
                // two pickers and would otherwise show a previous choice.
                initdropData();
                DropDownPop pop = new DropDownPop(act,dropData);
                pop.showAtLocation(v);
                // The callback is set after showAtLocation, and an empty selected name leaves the
                // label unchanged.
                pop.setCallback(new PopCallBackListener() {
                    @Override
                    public void onSuccess(CheckEntity entity) {
                        if (!TextUtils.isEmpty(entity.getName()))
                            tv_drop1.setText(entity.getName());
                    }
                });
            }
        });
        //选择时间
        imv_drop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initdropData();
                DropDownPop pop = new DropDownPop(act,dropData);
                pop.showAtLocation(v);
                pop.setCallback(new PopCallBackListener() {
                    @Override
                    public void onSuccess(CheckEntity entity) {
                        if (!TextUtils.isEmpty(entity.getName()))
                            tv_drop2.setText(entity.getName());
                    }
                });
            }
        });
        //选择时间
        imv_drop3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initdropData();
                DropDownPop pop = new DropDownPop(act,dropData);
                pop.showAtLocation(v);
                pop.setCallback(new PopCallBackListener() {
                    @Override
                    public void onSuccess(CheckEntity entity) {
                        if (!TextUtils.isEmpty(entity.getName()))
                            tv_drop3.setText(entity.getName());
                    }
                });
            }
        });

    }

    /**
     * Unchecks every entry in the shared list; an empty list does nothing.
     */
    private void initdropData() {
        for (CheckEntity entity : dropData){
            entity.setCheck(false);
        }
    }


}
