/*
 * Lists the questions for the host activity's current tag and lets the user tick them, filter them
 * by type and tick all visible rows. The ticked set is written back into the activity's shared
 * EPRange map under that tag. initDatas fetches the questions when the view is created and each
 * time the fragment is shown. dealData resets ticks, applies rule points, restores ticks and
 * points from the tag's saved selection, builds the type filter entries and fills the adapter.
 * datas holds every loaded question and newList the filtered subset on screen; both hold the same
 * QuestionInfo objects, so a tick set through either list shows in both. Confirm saves the
 * selection, records the adapter's tick count in the activity's check map and switches to fragment
 * 3.
 */
package com.mireto.teacher.fragment.exam;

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
import com.mireto.teacher.activity.ExamPublicCommonActivity;
import com.mireto.teacher.adapter.exam.ExamQuestionChooseAdapter;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.PopCallBackListener;
import com.mireto.teacher.entity.CheckEntity;
import com.mireto.teacher.entity.QuestionInfo;
import com.mireto.teacher.entity.examModel.ExamRule;
import com.mireto.teacher.entity.examModel.QuePBmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ExamQuestionChooseFragment extends Fragment {
    private Context mContext;
    private View view;
    private ExamPublicCommonActivity act;
    /**
     * Every question loaded for the current tag; setEPRange and the select-all count read this
     * list, not the filtered one.
     */
    private List<QuestionInfo> datas = new ArrayList<>();
    private ExamQuestionChooseAdapter adapter;
    private ListView lv_question;
    private LoadingHintView loading;
    private ImageView imv_back;
    private TextView tv_right;
    private CheckBox cb_check;
    private TextView tv_filter;
    private LinearLayout ll_checkAll;
    /**
     * Mirrors the select-all checkbox; dealData, filterData and the adapter callback each
     * recompute it.
     */
    private boolean checkAll = false;
    /**
     * Entries of the type filter popup. Id "0" means all types, and every other id is a type code
     * turned into a string, which the popup callback parses back to an int.
     */
    private ArrayList<CheckEntity> sendList = new ArrayList<>();
    private SpaceDropView sendToPop;
    /**
     * The rows currently shown; it is reset to all of datas after each load and narrowed by
     * filterData.
     */
    private List<QuestionInfo> newList = new ArrayList<>();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (ExamPublicCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_question_choose, container, false);
            initView();
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // tv_right is null until initView has run; each time the fragment is shown, the label
            // is reset to its initial text.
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

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_que_choose_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_right = ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_title.setText("选择题目");
        tv_right.setText("确定");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        loading = view.findViewById(R.id.edu_f_que_choose_loading);
        lv_question = view.findViewById(R.id.edu_f_que_choose_list);
        adapter = new ExamQuestionChooseAdapter(mContext, datas, tv_right);
        lv_question.setAdapter(adapter);
        ll_checkAll = view.findViewById(R.id.edu_f_ll_check_all);
        cb_check = view.findViewById(R.id.edu_f_tv_check);
        tv_filter = view.findViewById(R.id.edu_f_transmit_to);
        // Index 0 is colorPrimary, with a fixed fallback colour if the theme does not define it;
        // the TypedArray is recycled right after reading, as the API requires.
        TypedArray array = mContext.obtainStyledAttributes(new int[]{R.attr.colorPrimary, R.attr.appbglight});
        int pressColor = array.getColor(0, 0xFF00FF00);
        array.recycle();
        // Until the first load finishes, the filter offers only the all-types entry.
        sendList.add(new CheckEntity("0", "全部", ""));
        sendToPop = new SpaceDropView(act, sendList, pressColor);
        sendToPop.setWidth(80);
        initDatas();
        setClick();
    }

    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            String tagId = act.getTagId();
            // Each callback path ends the loading state: cancle on a reported error, an exception
            // or onError; showNoData on an empty list; and cancle at the end of dealData on
            // success.
            loading.show();
            String url = "https://www.edu-service.example/api/question/getListByTag?tagId=" + tagId;
            OkGo.<PageModel<List<QuestionInfo>>>get(url)
                    .cacheKey("QuestionChooseFragment_questions" + tagId)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new PageCallback<PageModel<List<QuestionInfo>>>(){
                        @Override
                        public void onSuccess(Response<PageModel<List<QuestionInfo>>> response) {
                            boolean error = ConnectUtil.checkError(mContext, response.body(), "");
                            if (error) {
                                loading.cancle();
                            } else {
                                List<QuestionInfo> data = response.body().getList();
                                try {
                                    // An empty result shows the no-data hint and clears the
                                    // previous datas.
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

    private void dealData() {
        // Maps each type code to the first type name seen for it; it feeds the filter entries.
        HashMap<Integer, String> typeMap = new HashMap<>();
        HashMap<String, List<QuePBmodel>> hashMap = act.getExamPublicEntity().getEPRange();
        checkAll = false;
        for (QuestionInfo entity : datas) {
            // Ticks are cleared first, so only the saved selection for this tag can tick a row.
            entity.setCheck(false);
            List<ExamRule> rules = act.getRules();
            if (rules != null && !rules.isEmpty()) {
                // When several rules share the type name, the last matching rule sets the point; a
                // saved selection below then overrides it.
                for (ExamRule rule : rules) {
                    if (TextUtils.equals(entity.getTypeName(), rule.getTypeName())) {
                        entity.setPoint(rule.getPoint());
                    }
                }
            }
            // Restore the selection previously saved for this tag
            if (hashMap.containsKey(act.getTagId())) {
                List<QuePBmodel> questions = hashMap.get(act.getTagId());
                if (questions != null && !questions.isEmpty()) {
                    for (QuePBmodel model : questions) {
                        // checkAll is decided by comparing sizes. For example, with 10 questions
                        // loaded and 10 saved for the tag the box is checked; with 9 saved it is
                        // not.
                        if (questions.size() == datas.size()) {
                            checkAll = true;
                        } else {
                            checkAll = false;
                        }
                        // A saved question matched by id is ticked again and gets its saved points
                        // back.
                        if (TextUtils.equals(model.getQuestion_id(), entity.getId())) {
                            entity.setCheck(true);
                            entity.setPoint(model.getPoints());
                        }
                    }
                }
            }
            SpannerUtil.dealContent(mContext, entity, adapter);
            if (entity.getType() == 1) {
                SpannerUtil.dealOptionString(mContext, entity, adapter);
            }
            if (!typeMap.containsKey(entity.getType())) {
                typeMap.put(entity.getType(), entity.getTypeName());
            }
        }
        sendList.clear();
        sendList.add(new CheckEntity("0", "全部", ""));
        if (!typeMap.isEmpty()) {
            // Entries after the all-types entry follow the HashMap's key iteration order.
            Iterator<Integer> it = typeMap.keySet().iterator();
            while (it.hasNext()) {
                Integer key = it.next();
                String typeName = typeMap.get(key);
                sendList.add(new CheckEntity("" + key, typeName, ""));
            }
        }
        sendToPop.setDatas(sendList);
        cb_check.setChecked(checkAll);
        tv_filter.setText("全部");
        adapter.setDatas(datas);
        // newList is reset to the full list to match the filter text that was just set to the
        // all-types label.
        newList.clear();
        newList.addAll(datas);
        // Posting the call lets the selection reset run after the ListView has taken the new data.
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
                act.switchFragment(3);
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is saved before the tick count is stored under the same tag and
                // before the fragment switches away.
                setEPRange();
                act.getCheckMap().put(act.getTagId(), adapter.getTotal());
                act.switchFragment(3);
            }
        });
        ll_checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only rows present in newList are toggled. For example, with a filter showing 3
                // of 10 questions and 4 others already ticked, checking all gives a total of 7,
                // because the count below runs over datas.
                checkAll = !checkAll;
                cb_check.setChecked(checkAll);
                int i = 0;
                for (QuestionInfo info : datas) {
                    for (QuestionInfo child : newList) {
                        if (TextUtils.equals(child.getId(), info.getId())) {
                            child.setCheck(checkAll);
                            info.setCheck(checkAll);
                        }
                    }
                }
                for (QuestionInfo info : datas) {
                    if (info.isCheck()) {
                        i++;
                    }
                }
                adapter.setTotal(i);
                adapter.setDatas(newList, true);
            }
        });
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
                    // Ids come either from "0" or from integer type codes, so the parse matches
                    // the ids built in dealData.
                    int key = Integer.valueOf(entity.getId());
                    filterData(entity, key);
                    lv_question.setSelection(0);
                }
            }
        });
        adapter.setCallBack(new PopCallBack() {
            @Override
            public void onSuccess() {
                // The box ends up checked only when every visible row is ticked; an empty visible
                // list leaves it checked.
                checkAll = true;
                for (QuestionInfo info : newList) {
                    if (!info.isCheck()) {
                        checkAll = false;
                    }
                }
                cb_check.setChecked(checkAll);
            }
        });
    }

    private void filterData(CheckEntity entity, int key) {
        newList.clear();
        // checkAll starts true and turns false at the first visible unticked row, so an empty
        // filter result leaves the box checked.
        checkAll = true;
        tv_filter.setText(entity.getName());
        // Key 0 shows every type
        for (QuestionInfo info : datas) {
            if (info.getType() == key || key == 0) {
                newList.add(info);
                if (!info.isCheck()) {
                    checkAll = false;
                }
            }
        }
        cb_check.setChecked(checkAll);

        adapter.setDatas(newList, true);
    }

    /**
     * Builds a new QuePBmodel list from every ticked row in datas, whatever filter is active, and
     * replaces the tag's entry in the shared map. When nothing is ticked, an empty list is stored
     * under the tag.
     */
    private void setEPRange() {
        HashMap<String, List<QuePBmodel>> hashMap = act.getExamPublicEntity().getEPRange();
        List<QuePBmodel> list = new ArrayList<>();
        for (QuestionInfo info : datas) {
            if (info.isCheck()) {
                QuePBmodel pBmodel = new QuePBmodel();
                pBmodel.setQuestion_id(info.getId());
                pBmodel.setType(info.getType());
                pBmodel.setTypeName(info.getTypeName());
                pBmodel.setPoints(info.getPoint());
                pBmodel.setContent(info.getContent());
                pBmodel.setAnswerItemVoList(info.getAnswerItemVoList());
                pBmodel.setQuestionResources(info.getQuestionResources());
                list.add(pBmodel);
            }
        }
        hashMap.put(act.getTagId(), list);
        // The map written back is the same object read at the top of this method.
        act.getExamPublicEntity().setEPRange(hashMap);
    }

    /**
     * Stops the shared player, then switches to the same fragment as the back button.
     */
    public void onKeyDown() {
        if (InstancePlayer.getInstance() != null) {
            InstancePlayer.getInstance().stop();
        }
        act.switchFragment(3);
    }
}
