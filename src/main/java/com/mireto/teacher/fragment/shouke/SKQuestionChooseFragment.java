/*
 * Lets the teacher pick questions for a tag given by the ShoukeActivity and assign them as
 * homework to the class. The question list is fetched over HTTP, then dealData prepares each
 * question's display content and builds a type filter for a drop-down. Two lists are shared: datas
 * holds every fetched question, and newList holds the ones the current filter shows; the check-all
 * box and the adapter callback keep cb_check in step with newList. Submitting sends the checked
 * question ids to the homework service. On success it pushes a classroom command and returns the
 * activity to fragment 2.
 */
package com.mireto.teacher.fragment.shouke;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.CalendarUtil;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.InstancePlayer;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.utils.SpannerUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.LoadingHintView;
import com.mireto.parent.view.SpaceDropView;
import com.mireto.teacher.activity.ShoukeActivity;
import com.mireto.teacher.adapter.QuestionChooseAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.PopCallBackListener;
import com.mireto.teacher.entity.CheckEntity;
import com.mireto.teacher.entity.HomeWorkModel;
import com.mireto.teacher.entity.QuestionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SKQuestionChooseFragment extends Fragment {

    private Context mContext;
    private ShoukeActivity act;
    private View view;
    private ImageView imv_back;
    /**
     * Handed to the adapter, which updates it as the count of checked questions changes.
     */
    private TextView tv_right;    //右上角数字
    private LoadingHintView loading;
    private ListView lv_question;
    private QuestionChooseAdapter adapter;
    private List<QuestionInfo> datas = new ArrayList<>();
    private LinearLayout ll_checkAll;
    private CheckBox cb_check;
    private TextView tv_submit;
    private boolean checkAll = false;
    private TextView tv_filter;
    /**
     * Entries of the type-filter drop-down; the entry with id "0" means all types.
     */
    private ArrayList<CheckEntity> sendList = new ArrayList<>();
    private SpaceDropView sendToPop;

    /**
     * Subset of datas shown for the current filter; it holds the same QuestionInfo objects, so
     * checking one marks it in both lists.
     */
    private List<QuestionInfo> newList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (ShoukeActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once per instance, so initView and the network load run only the
        // first time the fragment is shown.
        if(view == null){
            view = inflater.inflate(R.layout.tea_f_sk_question_choose, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        TextView tv_title = (TextView) view.findViewById(R.id.edu_v_sk_question_title);
        imv_back = (ImageView) view.findViewById(R.id.edu_v_sk_question_back);
        tv_title.setText("选择题目");
        tv_right = (TextView) view.findViewById(R.id.edu_v_sk_question_total);
        loading = (LoadingHintView) view.findViewById(R.id.edu_f_que_choose_loading);
        lv_question = (ListView) view.findViewById(R.id.edu_f_que_choose_list);
        adapter = new QuestionChooseAdapter(mContext, datas, tv_right);
        lv_question.setAdapter(adapter);
        ll_checkAll = (LinearLayout) view.findViewById(R.id.edu_f_ll_check_all);
        cb_check = (CheckBox) view.findViewById(R.id.edu_f_tv_check);

        tv_filter = (TextView) view.findViewById(R.id.edu_f_transmit_to);
        // Reads the theme's colorPrimary for the drop-down's pressed colour, falling back to
        // green; the TypedArray is recycled right after use.
        TypedArray ta = mContext.obtainStyledAttributes(new int[]{
                R.attr.colorPrimary, R.attr.appbglight});
        int pressColor = ta.getColor(0, Color.GREEN);
        ta.recycle();
        // The drop-down starts with just the all-types entry until dealData adds one entry per
        // question type.
        sendList.add(new CheckEntity("0", "全部", ""));
        sendToPop = new SpaceDropView(act, sendList, pressColor);
        sendToPop.setWidth(80);
        tv_submit = (TextView) view.findViewById(R.id.edu_f_tv_submit);
        initDatas();
        setClick();
    }

    private void initDatas() {
        //请求数据
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            String tagId = act.getTagId();
            if(!TextUtils.isEmpty(tagId)){
                String url = "https://www.edu-platform.example/api/question/getListByTag?tagId="+tagId;
                loading.show();
                OkGo.<PageModel<List<QuestionInfo>>>get(url)
                        .cacheKey("QuestionChooseFragment_questions"+tagId)
                        .cacheMode(CacheMode.NO_CACHE)
                        .execute(new PageCallback<PageModel<List<QuestionInfo>>>() {
                            @Override
                            public void onSuccess(Response<PageModel<List<QuestionInfo>>> response) {
                                // An error reply only hides the loading view. Otherwise an empty
                                // list shows the no-data state. Any exception thrown while
                                // processing the data also hides the loading view instead of
                                // crashing.
                                boolean isError = ConnectUtil.checkError(mContext, response.body(), "");
                                if(isError){
                                    loading.cancle();
                                }else{
                                    List<QuestionInfo> data = response.body().getList();
                                    try {
                                        if(data != null && data.size() > 0){
                                            datas.clear();
                                            datas.addAll(data);
                                            dealData();
                                        }else{
                                            loading.showNoData();
                                        }
                                    }catch (Exception e){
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
    }

    /**
     * Prepares each question for display (option text only for type 1) and rebuilds the filter
     * from the distinct types. A type keeps the name of its first question, so questions of types
     * 1, 2, 1 give the entries "0" (all), "1" and "2". Entries after "0" follow HashMap order. The
     * view is then reset to the unfiltered full list with check-all cleared.
     */
    private void dealData() {
        HashMap<Integer, String> typeMap = new HashMap<>();
        checkAll = false;
        for(QuestionInfo entity: datas){
            SpannerUtil.dealContent(mContext, entity, adapter);
            if(entity.getType() == 1){
                SpannerUtil.dealOptionString(mContext, entity, adapter);
            }
            if(!typeMap.containsKey(entity.getType()))
                typeMap.put(entity.getType(), entity.getTypeName());
        }
        sendList.clear();
        sendList.add(new CheckEntity("0", "全部", ""));
        if(!typeMap.isEmpty()){
            for(Integer key: typeMap.keySet()){
                String typeName = typeMap.get(key);
                sendList.add(new CheckEntity(key+"", typeName, ""));
            }
        }

        sendToPop.setDatas(sendList);
        tv_filter.setText("全部");
        cb_check.setChecked(checkAll);
        adapter.setDatas(datas);
        newList.clear();
        newList.addAll(datas);
        // Scrolls back to the top after the ListView has processed the new data.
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
               onKeyDown();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> list = new ArrayList<>();
                // Reads from datas rather than newList, so questions checked earlier but hidden by
                // the current filter are still submitted.
                for(QuestionInfo info: datas){
                    if(info.isCheck()){
                        list.add(info.getId());
                    }
                }
                if(list.isEmpty()){
                    ToastUtil.showShortToast("出题数为0");
                }else{
                    publicHW(list);
                }
            }
        });

        ll_checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only questions currently shown in newList are toggled, found by matching ids.
                // The count then covers all of datas, e.g. two shown questions checked plus one
                // hidden question checked earlier gives a total of 3.
                checkAll = !checkAll;
                cb_check.setChecked(checkAll);
                int i = 0;
                for(QuestionInfo info: datas){
                    for(QuestionInfo child: newList){
                        if(TextUtils.equals(child.getId(), info.getId())){
                            child.setCheck(checkAll);
                            info.setCheck(checkAll);
                        }
                    }
                }

                for(QuestionInfo info: datas){
                    if(info.isCheck()){
                        i ++;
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
                    // The entry id is the question type as a string, parsed to an int; "0" selects
                    // every type in filterData.
                    int key = Integer.valueOf(entity.getId());
                    filterData(entity, key);
                    lv_question.setSelection(0);
                }
            }
        });

        // Called by the adapter after a single item is toggled; check-all is set only if every
        // question in newList is checked.
        adapter.setCallBack(new PopCallBack() {
            @Override
            public void onSuccess() {
                checkAll = true;
                for(QuestionInfo info: newList){
                    if (!info.isCheck())
                        checkAll = false;
                }
                cb_check.setChecked(checkAll);
            }
        });
    }

    /**
     * Assigns homework only if YanZheng returns params; when any required value is missing it
     * returns null and nothing happens, with no message.
     */
    private void publicHW(List<String> list) {
        // 老师用所选试题给班级布置作业

        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            HttpParams params = YanZheng(list);
            if(params != null){
                String url = "https://www.edu-platform.example/api/homework/assignNewByClassesQids";
                OkGo.<String>post(url)
                        .cacheMode(CacheMode.NO_CACHE)
                        .params(params)
                        .execute(new EduCallback<String>() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String json = response.body();
                                boolean isError = ConnectUtil.checkError(mContext, json, false);
                                if(isError){
                                    ToastUtil.showShortToast("发布失败");
                                    return;
                                }else{
                                    // The reply is parsed as a HomeWorkModel array, and the id of
                                    // the first entry is sent to the classroom under the
                                    // "homework"/"assign" action before leaving the screen.
                                    List<HomeWorkModel> data = Convert.jsonToList(json, HomeWorkModel[].class);
                                    if(data != null && data.size() > 0){
                                        ToastUtil.showShortToast("发布成功");
                                        Command command = new Command("Android", "ROLE_TEACHER", System.currentTimeMillis(),
                                                "homework", "assign");
                                        Remarks remarks = new Remarks();
                                        remarks.setHomeworkId(data.get(0).getId());
                                        command.setRemarks(remarks);
                                        EchoModel echoModel = new EchoModel(SpaceUtil.classRoomId, command);
                                        Gson gs = new GsonBuilder().disableHtmlEscaping().create();
                                        String objStr = gs.toJson(echoModel);
                                        SpaceUtil.pushMessage("/app/teaching/homework/command", objStr);
                                        onKeyDown();
                                    }else
                                        ToastUtil.showShortToast("发布失败");
                                }

                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                ToastUtil.showShortToast("发布失败");
                            }
                        });
            }
        }
    }

    /**
     * Collects the request fields and joins the question ids with commas, dropping the trailing
     * one, e.g. ["a","b"] becomes "a,b". The non-short-circuit | checks every field. It returns
     * null if any of userId, classId, subject, ids, start date or classRoomId is empty.
     */
    private HttpParams YanZheng(List<String> list) {
        String userId = SharedPreferencesUtil.getString(mContext, "userId");
        String classId = act.getClassId();
        String subject = act.getSubject();
        String qIds = "";
        for(String id: list){
            qIds = qIds + id +",";
        }
        if(!TextUtils.isEmpty(qIds))
            qIds = qIds.substring(0, qIds.length()-1);
        String startDate = CalendarUtil.getCurrentDateTime();
        String classRoomId = act.getClassRoomId();

        boolean isNull = TextUtils.isEmpty(userId) | TextUtils.isEmpty(classId)
                | TextUtils.isEmpty(subject) | TextUtils.isEmpty(qIds)
                | TextUtils.isEmpty(startDate) | TextUtils.isEmpty(classRoomId);
        HttpParams params = null;
        if(!isNull){
            params = new HttpParams();
            params.put("userId", userId);
            params.put("classIds", classId);
            params.put("subject", subject);
            params.put("qIds", qIds);
            params.put("startDate", startDate);
            params.put("endDate", "");
            params.put("classroomId", classRoomId);
            params.put("type", 1);

        }
        return params;
    }

    /**
     * Rebuilds newList from datas for the chosen type, or for every type when key is 0. check-all
     * is true only if every shown question is checked, and it stays true when the filter matches
     * nothing.
     */
    private void filterData(CheckEntity entity, int key) {
        newList.clear();
        checkAll = true;
        tv_filter.setText(entity.getName());
        for(QuestionInfo info: datas){
            if(info.getType() == key || key == 0){
                newList.add(info);
                if(!info.isCheck())
                    checkAll = false;
            }
        }
        cb_check.setChecked(checkAll);
        adapter.setDatas(newList, true);
    }

    /**
     * Stops any playback in the shared InstancePlayer, then asks the activity to show fragment 2;
     * used by the back button and after a successful assignment.
     */
    public void onKeyDown(){
        if(InstancePlayer.getInstance() != null){
            InstancePlayer.getInstance().stop();
        }
        act.switchFragment(2);
    }
}
