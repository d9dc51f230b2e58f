/*
 * Fills a grid of study apps from the server list and narrows it by a list of app ids, given
 * either through dealConfig or posted as a StudyConfigEvent. allDatas holds the last server list
 * and attIds the last id list. showDatas rebuilds the grid from both whenever either changes, and
 * the grid always ends with a 全部应用 cell. The fragment registers with EventBus once, when its view
 * is first built, and unregisters in onDestroy. A tap starts TeachActivity with the cell's book
 * id, subject name and alias put into the intent by SpaceUtil.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.parent.adapter.AllGridAdapter;
import com.mireto.parent.entity.StudyConfigEvent;
import com.mireto.parent.entity.StudyTagEntity;
import com.mireto.teacher.activity.TeachActivity;
import com.mireto.teacher.callback.EduCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习：学习应用的宫格（学生端与教师端共用）。点击应用按别名打开 TeachActivity 的页面；
 * 个人配置 attrTree 给出要显示的应用 id（dealConfig），未配置时显示全部。
 */
public class StudyFragment extends Fragment {
    private Context mContext;
    private View view;
    private GridView gv_study;
    private AllGridAdapter adapter;
    //服务器返回的全部应用
    private List<StudyTagEntity> allDatas = new ArrayList<>();
    //个人配置的应用id
    private String[] attIds;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_study, container, false);
            initView();
            // Inside the null check so registration happens once per instance; greenrobot EventBus
            // throws if the same subscriber registers twice.
            EventBus.getDefault().register(this);
        }
        return view;
    }

    //全部应用里保存的新顺序
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStudyConfigEvent(StudyConfigEvent event) {
        dealConfig(event.getAttIds());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        LinearLayout ll_head = (LinearLayout) view.findViewById(R.id.edu_f_study_head);
        TextView tv_title = (TextView) ll_head.findViewById(R.id.edu_v_headview_title);
        tv_title.setText(mContext.getResources().getString(R.string.tea_xuexi));
        StatusBarUtil.setPaddingSmart(mContext, ll_head);
        gv_study = (GridView) view.findViewById(R.id.edu_f_study_grid);
        // The adapter starts empty, and the grid fills only when the request returns.
        adapter = new AllGridAdapter(mContext, new ArrayList<StudyTagEntity>());
        gv_study.setAdapter(adapter);
        initDatas();
        setClick();
    }

    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            OkGo.<String>get("https://www.edu-service.example/api/attr/app/list").cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String json = response.body();
                    boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                    if (!error) {
                        List<StudyTagEntity> data = Convert.jsonToList(json, StudyTagEntity[].class);
                        // A null parse result leaves the previous apps and grid unchanged.
                        if (data != null) {
                            allDatas.clear();
                            allDatas.addAll(data);
                            showDatas();
                        }
                    }
                }
            });
        }
    }

    /**
     * 个人配置（attrTree）中的应用id，按配置的顺序显示
     */
    public void dealConfig(String[] attIds) {
        // Can run before the view exists. The ids are still kept and applied by showDatas when the
        // server list arrives.
        this.attIds = attIds;
        if (adapter != null) {
            showDatas();
        }
    }

    private void showDatas() {
        List<StudyTagEntity> list = new ArrayList<>();
        if (attIds == null) {
            list.addAll(allDatas);
        } else {
            // Output follows the order of attIds, not the server order. With ids {"3", " 1"} and
            // apps with ids 1, 2, 3, the grid is 3, 1, 全部应用. Ids are trimmed, ids with no matching
            // app are skipped, and a repeated id adds the same app again.
            for (String id : attIds) {
                for (StudyTagEntity entity : allDatas) {
                    if (TextUtils.equals(id.trim(), entity.getBookId())) {
                        list.add(entity);
                    }
                }
            }
        }
        //最后一格进入全部应用
        list.add(new StudyTagEntity("全部应用", "allApp", "", ""));
        // The extra cell is appended after filtering, so no configuration can hide or move it.
        adapter.setDatas(list);
    }

    private void setClick() {
        gv_study.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Every cell, the extra one included, takes the same path; only the extras differ.
                StudyTagEntity entity = (StudyTagEntity) adapter.getItem(position);
                Intent intent = new Intent(mContext, TeachActivity.class);
                SpaceUtil.setExtra(entity.getBookId(), entity.getSubjectName(), entity.getAlias(), intent);
                startActivity(intent);
            }
        });
    }
}
