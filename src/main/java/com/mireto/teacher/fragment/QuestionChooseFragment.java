/*
 * Lets the user pick questions for one tag of a homework assignment from a list loaded over the
 * network. The host activity supplies the tag id and the assignment model, whose qIds map holds
 * the chosen question ids per tag. On each load, dealData restores check marks from that map and
 * rebuilds the question-type filter. Filtering, select-all and per-item checks all change the same
 * QuestionInfo objects, which are shared by the full list datas and the shown list newList.
 * Confirm writes the checked ids back to the map, posts a refresh event and switches the activity
 * to fragment 2.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.InstancePlayer;
import com.mireto.common.utils.SpannerUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.LoadingHintView;
import com.mireto.parent.view.SpaceDropView;
import com.mireto.student.entity.RefreshAssignEvent;
import com.mireto.teacher.activity.HomeWorkCommonActivity;
import com.mireto.teacher.adapter.QuestionChooseAdapter;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.PopCallBackListener;
import com.mireto.teacher.entity.CheckEntity;
import com.mireto.teacher.entity.QuestionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuestionChooseFragment extends Fragment {
    private QuestionChooseAdapter adapter;
    private List<QuestionInfo> datas = new ArrayList<>();//老数据源
    private ListView lv_question;
    private LoadingHintView loading;
    private View view;
    private HomeWorkCommonActivity act;
    private TextView tv_right;
    private ImageView imv_back;
    private Context mContext;
    private boolean checkAll = false;
    private LinearLayout ll_checkAll;
    private CheckBox cb_check;
    private TextView tv_filter;

    private SpaceDropView sendToPop;
    private ArrayList<CheckEntity> sendList = new ArrayList<>();
    private List<QuestionInfo> newList = new ArrayList<>();//新数据源

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException unless the host is a HomeWorkCommonActivity;
        // every later call to act depends on it.
        this.act = (HomeWorkCommonActivity) getActivity();
        this.mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The list is reloaded each time the fragment is shown again, so it matches any change to
        // the activity's tag or saved qIds. When hidden, any playing audio is stopped.
        if (!hidden) {
            if (tv_right != null) {
                tv_right.setText("确定");
            }
            initDatas();
        } else {
            if (InstancePlayer.getInstance() != null) {
                InstancePlayer.getInstance().stop();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so initView, the first load and the listener setup
        // run only once per fragment instance, even if the view is created again.
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_question_choose, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_que_choose_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_right = ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_title.setText("选择题目");
        tv_right.setText("确定");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        loading = (LoadingHintView) view.findViewById(R.id.edu_f_que_choose_loading);
        lv_question = (ListView) view.findViewById(R.id.edu_f_que_choose_list);
        adapter = new QuestionChooseAdapter(mContext, datas, tv_right);
        lv_question.setAdapter(adapter);
        ll_checkAll = view.findViewById(R.id.edu_f_ll_check_all);
        cb_check = view.findViewById(R.id.edu_f_tv_check);
        tv_filter = view.findViewById(R.id.edu_f_transmit_to);
        // The theme's colorPrimary tints the drop-down. The constant is only the fallback used
        // when the attribute is not set.
        TypedArray typedArray = mContext.obtainStyledAttributes(new int[]{R.attr.colorPrimary, R.attr.appbglight});
        int backgroundColor = typedArray.getColor(0, 0xFF00FF00);
        typedArray.recycle();
        // Seeds the filter with the "all" entry, id "0", so the drop-down has an entry before the
        // first load finishes; dealData rebuilds the list with the same first entry.
        sendList.add(new CheckEntity("0", "全部", ""));
        sendToPop = new SpaceDropView(act, sendList, backgroundColor);
        sendToPop.setWidth(80);
        initDatas();
        setClick();
    }

    private void initDatas() {
        // With no network, only a toast is shown and the loading view is not opened, so the old
        // list stays on screen.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            String tagId = act.getTagId();
            String url = "https://www.school.example/api/question/getListByTag?tagId=" + tagId;
            loading.show();
            // NO_CACHE makes each call go to the network. The cache key includes the tag id.
            OkGo.<PageModel<List<QuestionInfo>>>get(url).cacheKey("QuestionChooseFragment_questions" + tagId).
                    cacheMode(CacheMode.NO_CACHE).execute(
                    new PageCallback<PageModel<List<QuestionInfo>>>() {

                        @Override
                        public void onSuccess(Response<PageModel<List<QuestionInfo>>> response) {
                            boolean error = ConnectUtil.checkError(mContext, response.body(), "");
                            // When the server reports an error, only the loading view is closed
                            // and the current lists stay as they were.
                            if (error) {
                                loading.cancle();
                            } else {
                                List<QuestionInfo> data = response.body().getList();
                                try {
                                    // When the list is null or empty, the loaded lists are
                                    // emptied and the no-data hint is shown.
                                    if (data != null && data.size() > 0) {
                                        datas.clear();
                                        datas.addAll(data);
                                        dealData();
                                    } else {
                                        datas.clear();
                                        newList.clear();
                                        adapter.setTotal(0);
                                        adapter.setDatas(datas);
                                        loading.showNoData();
                                    }
                                } catch (Exception e) {
                                    loading.cancle();
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Response<PageModel<List<QuestionInfo>>> response) {
                            super.onError(response);
                            loading.cancle();
                        }
                    });
        }
    }

    /**
     * Runs only after datas has been filled with a non-empty server list, and rebuilds all derived
     * state from it.
     */
    private void dealData() {
        HashMap<Integer, String> typeMap = new HashMap<>();
        HashMap<String, List<String>> hashMap = act.getAssignmentModel().getqIds();
        // The select-all state comes only from the saved ids for this tag. For example, with 5
        // loaded questions and 5 saved ids it is true, and with 3 saved ids it is false. It
        // compares counts, not which ids match.
        checkAll = false;
        for (QuestionInfo entity : datas) {
            // Each entity is unchecked first and then checked only if its id is among the saved
            // ids, so marks left from an earlier visit that was never confirmed are cleared.
            entity.setCheck(false);
            if (hashMap.containsKey(act.getTagId())) {
                List<String> questions = hashMap.get(act.getTagId());
                if (questions != null && !questions.isEmpty()) {
                    if (questions.size() == datas.size()) {
                        checkAll = true;
                    } else {
                        checkAll = false;
                    }
                    for (String qid : questions) {
                        if (TextUtils.equals(qid, entity.getId())) {
                            entity.setCheck(true);
                        }
                    }
                }
            }
            SpannerUtil.dealContent(mContext, entity, adapter);
            if (entity.getType() == 1) {//处理选择题的答案，与题干拼接，一起显示
                SpannerUtil.dealOptionString(mContext, entity, adapter);
            }
            // Keeps the first type name seen for each type. For example, questions of types 1, 2,
            // 1 give filter entries "0 全部", "1 …", "2 …". HashMap key order is not defined, so the
            // order of the types after "全部" is not fixed.
            if (!typeMap.containsKey(entity.getType())) {
                typeMap.put(entity.getType(), entity.getTypeName());
            }
        }
        sendList.clear();
        sendList.add(new CheckEntity("0", "全部", ""));
        if (!typeMap.isEmpty()) {
            for (Integer key : typeMap.keySet()) {
                String typeName = typeMap.get(key);
                sendList.add(new CheckEntity(key + "", typeName, ""));
            }
        }

        sendToPop.setDatas(sendList);
        tv_filter.setText("全部");
        cb_check.setChecked(checkAll);
        adapter.setDatas(datas);
        // newList gets the same objects as datas, so a check changed through either list shows in
        // both.
        newList.clear();
        newList.addAll(datas);

        // The call is posted so the scroll to the top runs after the ListView has processed the
        // new adapter data.
        lv_question.post(new Runnable() {
            @Override
            public void run() {
                lv_question.setSelection(0);
            }
        });

        loading.cancle();
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves without calling setQids, so the saved ids for this tag stay
                // unchanged.
                act.switchFragment(2);
            }
        });
        //确定添加当前选中的题目
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves before switching, so the assignment screen sees the new ids and the
                // per-tag count.
                setQids();
                act.getCheckMap().put(act.getTagId(), adapter.getTotal());//记录分类已选题目个数
                act.switchFragment(2);
            }
        });
        //全选按钮
        ll_checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select-all toggles only the questions in newList, which is the current filtered
                // view. Questions hidden by the filter keep their state, but the count below is
                // taken over all of datas. For example, selecting all 4 of the type-1 questions
                // while 2 of the type-2 questions are already checked sets the total to 6.
                checkAll = !checkAll;
                cb_check.setChecked(checkAll);
                int i = 0;
                for (QuestionInfo temp : datas) {//更改老数据源的check状态
                    for (QuestionInfo entity : newList) {
                        if (TextUtils.equals(entity.getId(), temp.getId())) {
                            entity.setCheck(checkAll);
                            temp.setCheck(checkAll);
                        }
                    }
                }
                for (QuestionInfo temp : datas) {//计算选中的题目个数
                    if (temp.isCheck()) {
                        i++;
                    }
                }
                adapter.setTotal(i);
                adapter.setDatas(newList, true);
            }
        });
        //根据题型过滤数据
        tv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendToPop.showAsDropDown(view);
            }
        });
        sendToPop.setCallback(new PopCallBackListener() {
            @Override
            public void onSuccess(CheckEntity entity) {
                if (entity != null) {
                    // The id is "0" or a type number built in dealData, so it parses as an
                    // integer. 0 means no type filter.
                    int key = Integer.valueOf(  entity.getId());
                    filterData(entity, key);
                    lv_question.setSelection(0);
                }
            }
        });
        //根据item选中状态，刷新全选
        adapter.setCallBack(new PopCallBack() {
            @Override
            public void onSuccess() {
                // This callback is triggered through the adapter. It recomputes the select-all box
                // over the visible list only: one unchecked visible item clears it.
                checkAll = true;
                for (QuestionInfo temp : newList) {
                    if (!temp.isCheck()) {
                        checkAll = false;
                    }
                }
                cb_check.setChecked(checkAll);
            }
        });
    }

    //根据题目类型过滤题目
    private void filterData(CheckEntity entity, int key) {
        // newList is rebuilt from datas, so filtering never loses check marks. The box is checked
        // only when every kept question is already checked.
        newList.clear();
        checkAll = true;
        tv_filter.setText(entity.getName());
        for (QuestionInfo temp : datas) {
            if (temp.getType() == key || key == 0) {
                newList.add(temp);
                if (!temp.isCheck()) {
                    checkAll = false;
                }
            }
        }
        cb_check.setChecked(checkAll);
        adapter.setDatas(newList, true);
    }

    /**
     * Stops audio before leaving, the same as hiding the fragment, and leaves without saving, the
     * same as the back button.
     */
    public void onKeyDown() {
        if (InstancePlayer.getInstance() != null) {
            InstancePlayer.getInstance().stop();
        }
        act.switchFragment(2);
    }

    private void setQids() {
        HashMap<String, List<String>> hashMap = act.getAssignmentModel().getqIds();
        List<String> list = new ArrayList<>();
        // Collects ids from the full list datas, not the filtered newList, so checked questions
        // hidden by the current filter are still saved. The new list replaces any earlier list for
        // this tag, and an empty list is stored if nothing is checked.
        for (QuestionInfo temp : datas) {
            if (temp.isCheck()) {
                list.add(temp.getId());
            }
        }
        hashMap.put(act.getTagId(), list);

        // Subscribers to RefreshAssignEvent are told that the saved selection has changed.
        EventBus.getDefault().post(new RefreshAssignEvent(true));
    }
}
