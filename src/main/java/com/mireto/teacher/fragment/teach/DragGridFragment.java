/*
 * Shows every study app in a draggable grid, ordered by the ids in the personal config entry
 * "attrTree". Loading is chained: initConfig fetches the config and keeps the comma-separated ids
 * in attIds, then initDatas fetches the apps and sort orders them by attIds. initDatas runs on
 * success and on error alike. The header button turns on edit mode, where the grid can be dragged;
 * the next tap posts the adapter's current order as the new "attrTree". On a successful save,
 * attIds is updated, edit mode ends and a StudyConfigEvent is posted on EventBus. Tapping an app
 * opens it in a new TeachActivity.
 */
package com.mireto.teacher.fragment.teach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huxq17.handygridview.HandyGridView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.parent.entity.StudyConfigEvent;
import com.mireto.parent.entity.StudyTagEntity;
import com.mireto.teacher.activity.TeachActivity;
import com.mireto.teacher.adapter.GridViewAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.PersonalConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部应用: every study app, in the order of the personal config "attrTree" (apps not in it
 * follow). A tap opens the app; 编辑 lets the apps be dragged, 完成 saves the new order as
 * "attrTree".
 */
public class DragGridFragment extends Fragment {
    /**
     * Shared base for the "list" and "update" config calls.
     */
    private static final String CONFIG_URL = "https://www.edu-service.example/api/personal/config/";
    private View view;
    private Context mContext;
    private TeachActivity act;
    private HandyGridView gv_apps;
    private GridViewAdapter adapter;
    private TextView tv_right;
    /**
     * Changed only through setEdit; decides whether the header button enters edit mode or saves.
     */
    private boolean isEdit;
    /**
     * Null until a non-empty "attrTree" has loaded; sort reads it, and a successful save replaces
     * it.
     */
    private String[] attIds;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (TeachActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_drag_grid, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_drag_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        ImageView imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        tv_right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        String title = act.getDataIntent().getStringExtra("title");
        // A missing or empty title leaves the header blank.
        tv_title.setText(TextUtils.isEmpty(title) ? "" : title);
        tv_right.setText("编辑");
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode stays on until a save succeeds, so a failed save leaves the grid
                // editable.
                if (isEdit) {
                    saveOrder();
                } else {
                    setEdit(true);
                }
            }
        });

        gv_apps = (HandyGridView) view.findViewById(R.id.edu_f_drag_grid);
        adapter = new GridViewAdapter(mContext, new ArrayList<StudyTagEntity>());
        gv_apps.setAdapter(adapter);
        gv_apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                StudyTagEntity entity = adapter.getItem(position);
                Intent intent = new Intent(mContext, TeachActivity.class);
                // The app's book id, subject name and alias are put on the intent through
                // SpaceUtil.setExtra.
                SpaceUtil.setExtra(entity.getBookId(), entity.getSubjectName(), entity.getAlias(), intent);
                startActivity(intent);
            }
        });
        initConfig();
    }

    private void setEdit(boolean edit) {
        isEdit = edit;
        tv_right.setText(edit ? "完成" : "编辑");
        // Dragging is allowed only while editing.
        gv_apps.setDragEnabled(edit);
        adapter.setEdit(edit);
    }

    //个人配置中应用的顺序
    private void initConfig() {
        // Offline, neither the config nor the app list is requested, so the grid stays empty.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        OkGo.<String>get(CONFIG_URL + "list").cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                if (!ConnectUtil.checkError(mContext, json, "")) {
                    List<PersonalConfig> data = Convert.jsonToList(json, PersonalConfig[].class);
                    if (data != null) {
                        for (PersonalConfig config : data) {
                            // If several entries carry this name, the last non-empty one wins.
                            // Example: "b3,b1" becomes {"b3", "b1"}.
                            if (TextUtils.equals(config.getEnName(), "attrTree") && !TextUtils.isEmpty(config.getValue())) {
                                attIds = config.getValue().split(",");
                            }
                        }
                    }
                }
                // The apps are loaded only after the config answers, so the saved order is in
                // place when sort runs.
                initDatas();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A config failure still loads the apps; they then appear in server order.
                initDatas();
            }
        });
    }

    private void initDatas() {
        OkGo.<String>get("https://www.edu-service.example/api/attr/app/list").cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                if (!ConnectUtil.checkError(mContext, json, "请求失败")) {
                    List<StudyTagEntity> data = Convert.jsonToList(json, StudyTagEntity[].class);
                    if (data != null) {
                        adapter.setData(sort(data));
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

    /**
     * Puts the apps named by attIds first, in that order, then appends the rest in server order.
     * Ids are trimmed, and ids with no matching app are skipped. The contains check stops an app
     * being added twice when an id repeats. Example: attIds {"b3", " b1"} and apps [b1, b2, b3]
     * give [b3, b1, b2].
     */
    private List<StudyTagEntity> sort(List<StudyTagEntity> data) {
        List<StudyTagEntity> list = new ArrayList<>();
        if (attIds != null) {
            for (String id : attIds) {
                for (StudyTagEntity entity : data) {
                    if (TextUtils.equals(id.trim(), entity.getBookId()) && !list.contains(entity)) {
                        list.add(entity);
                    }
                }
            }
        }
        for (StudyTagEntity entity : data) {
            if (!list.contains(entity)) {
                list.add(entity);
            }
        }
        return list;
    }

    //保存应用顺序
    private void saveOrder() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        // The adapter's list gives the order that is saved.
        final List<StudyTagEntity> apps = adapter.getmDatas();
        final String[] ids = new String[apps.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = apps.get(i).getBookId();
        }
        HttpParams params = new HttpParams();
        params.put("enName", "attrTree");
        // Example: [b3, b1, b2] is sent as "b3,b1,b2", the same format that initConfig splits.
        params.put("value", TextUtils.join(",", ids));
        OkGo.<String>post(CONFIG_URL + "update").cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                // The save counts as done only when checkStatus returns false.
                if (!ConnectUtil.checkStatus(mContext, response.body(), "保存失败")) {
                    ToastUtil.showShortToast("保存成功");
                    // A later sort uses the new order without fetching the config again.
                    attIds = ids;
                    setEdit(false);
                    // Other subscribers receive the new id order through this event.
                    EventBus.getDefault().post(new StudyConfigEvent(ids));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Edit mode is kept, so the user can try saving again.
                ToastUtil.showShortToast("保存失败");
            }
        });
    }
}
