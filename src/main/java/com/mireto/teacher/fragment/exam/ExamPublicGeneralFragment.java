/*
 * Collects and checks the settings for publishing an exam, then posts them to the server. Most of
 * the form's state lives in the host activity's ExamPublicEntity and rule list, which sibling
 * fragments also fill. The host's switchFragment calls open those fragments, and the form is
 * redrawn from the entity each time this fragment resumes or becomes visible again. Start, end and
 * answer-time values are kept consistent with each other as any one of them changes. Publishing
 * validates the entity into HttpParams first. It then posts to one of two endpoints, chosen by the
 * self-select or tag-based question mode.
 */
package com.mireto.teacher.fragment.exam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.DataPickerDialog;
import com.mireto.teacher.activity.ExamPublicCommonActivity;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.ChangeClassEntity;
import com.mireto.teacher.entity.ExamPublicEntity;
import com.mireto.teacher.entity.examModel.ExamRule;
import com.mireto.teacher.entity.examModel.ExamRuleParent;
import com.mireto.teacher.entity.examModel.ExaminationModel;
import com.mireto.teacher.entity.examModel.QuePBmodel;
import com.mireto.teacher.view.MyDateTimeDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 发布考试
 */

public class ExamPublicGeneralFragment extends Fragment {
    /**
     * Inflated once and reused by onCreateView, so initView and its listeners are set up only on
     * the first call.
     */
    private View view;
    private Context mContext;
    /**
     * Host activity cast in onAttach; it owns the shared ExamPublicEntity, the rule list and the
     * fragment switching used throughout.
     */
    private ExamPublicCommonActivity act;
    private ImageView imv_back;
    private TextView tv_right,tv_type,tv_typeName,tv_range,tv_start,tv_end,tv_time,tv_class,tv_total,tv_remark,tv_rule;
    private LinearLayout ll_type,ll_typeName,ll_range,ll_start,ll_end,ll_time,ll_class,ll_total,ll_remark;
    private Switch type_switch;
    /**
     * Refreshed from the activity in setDatas; YanZheng reads the total from it, so it relies on
     * setDatas having run first.
     */
    private ExamPublicEntity examPublicEntity;
    /**
     * Start and end times in epoch milliseconds; 0 means "not chosen yet" and selects branches in
     * TimeDefault, the pickers and the answer-time listener.
     */
    private long StartDate = 0;
    private long EndDate = 0;
    /**
     * Answer duration in milliseconds, e.g. 90 minutes gives 90 * 60000 = 5,400,000.
     */
    private long askTime = 0;
    private int chooseType = 0;// 0表示自选题   1表示智能取题
    /**
     * Time of the last accepted publish tap; taps within FAST_CLICK_DELAY_TIME (2000 ms) of it are
     * ignored, so duplicate posts are not sent.
     */
    private long lastClickTime = 0;
    private static final int FAST_CLICK_DELAY_TIME=2000;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an ExamPublicCommonActivity; any other host throws
        // ClassCastException here.
        act = (ExamPublicCommonActivity) getActivity();
        mContext = context;
    }

    //隐藏或显示改变时
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            // Sibling fragments edit the shared entity while this one is hidden, so the form is
            // redrawn when it is shown again.
            setDatas();//刷新数据
        }
    }
    //恢复时
    @Override
    public void onResume() {
        super.onResume();
        setDatas();//刷新数据
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // The cached view is returned on later calls, so state typed into it survives fragment
        // switches without being re-inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_exam_public_general, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_exam_p_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_f_ass_title);
        tv_title.setText("发布考试");
        tv_right = (TextView) ll_headview.findViewById(R.id.edu_f_ass_right);
        tv_right.setText("出卷");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_f_ass_back);
        // Pads the header so it is not drawn under the status bar.
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        ll_type = (LinearLayout) view.findViewById(R.id.edu_f_ep_type);
        tv_type = initText(ll_type,"考试类型");
        ll_typeName = (LinearLayout) view.findViewById(R.id.edu_f_ep_typeName);
        tv_typeName = initText(ll_typeName,"考试名称");
        ll_range = (LinearLayout) view.findViewById(R.id.edu_f_ep_range);
        tv_range = initText(ll_range,"出题范围");
        ll_start = (LinearLayout) view.findViewById(R.id.edu_f_ep_start_time);
        tv_start = initText(ll_start,"考试时间");
        ll_end = (LinearLayout) view.findViewById(R.id.edu_f_ep_end_time);
        // The end row has an empty label and sits directly under the start row labelled with the
        // exam time.
        tv_end = initText(ll_end,"");
        ll_time = (LinearLayout) view.findViewById(R.id.edu_f_ep_time);
        tv_time = initText(ll_time,"答题时间");
        ll_class = (LinearLayout) view.findViewById(R.id.edu_f_ep_class);
        tv_class = initText(ll_class,"考试班级");
        ll_total = (LinearLayout) view.findViewById(R.id.edu_f_ep_total);
        tv_total = initText(ll_total,"总分");
        tv_rule = (TextView) view.findViewById(R.id.edu_v_tv_rule);
        ll_remark = (LinearLayout) view.findViewById(R.id.edu_f_ep_remark);
        tv_remark = initText(ll_remark,"考试备注");

        //switch初始化
        type_switch = (Switch) view.findViewById(R.id.edu_f_ep_type_switch);
        String userId = SharedPreferencesUtil.getString(mContext, "userId");
        // The question mode is stored per user under the key userId + "ExamPublicType", so each
        // teacher's last choice is restored.
        String type = SharedPreferencesUtil.getString(mContext, userId + "ExamPublicType");
        // Any stored value other than "0" or "1" leaves chooseType as parsed but matches neither
        // branch below, so the switch keeps its layout default.
        if (!TextUtils.isEmpty(type))
            chooseType = Integer.valueOf(type);
        // The switch is set before setClick registers its listener, so restoring it here does not
        // trigger the clearing logic in that listener.
        if (chooseType == 0){
            type_switch.setChecked(false);
        }else if (chooseType == 1){
            type_switch.setChecked(true);
        }

        initData();
        initRule();
        // Resets the flag that calculate checks; with "1", totals are summed from each question's
        // own points rather than from the rules.
        SharedPreferencesUtil.putString(mContext, "pointFlag", "1");

        //点击事件
        setClick();
    }
    //数据初始化
    private void initData() {
        // Defaults are filled only for a fresh entity, detected by an empty exam name, so
        // returning to this screen keeps earlier choices.
        if (act.getExamPublicEntity() != null){
            if (TextUtils.isEmpty(act.getExamPublicEntity().getEPTypeName())){
                act.getExamPublicEntity().setEPType("线下考试");
                act.getExamPublicEntity().setEPTypeNick("exam_offline");
                act.getExamPublicEntity().setEPTypeName("课课练");
                act.getExamPublicEntity().setEPTypeNameNick("class_test");

                //获取当前时间以及班级
                long date = System.currentTimeMillis();
                tv_start.setText(getStringDate(date));
                act.getExamPublicEntity().setEPStart(date);
                StartDate = date;

                String DefaultClass = SharedPreferencesUtil.getString(mContext, "DefaultClass");
                String DefaultClassName = SharedPreferencesUtil.getString(mContext, "DefaultClassName");
                // A default class is used only when both its id and name are stored; otherwise the
                // class list is left as it was.
                if (!TextUtils.isEmpty(DefaultClass) && !TextUtils.isEmpty(DefaultClassName)){
                    List<ChangeClassEntity> classList = new ArrayList<>();
                    classList.add(new ChangeClassEntity(DefaultClass,DefaultClassName));
                    act.getExamPublicEntity().setEPClass(classList);
                }
            }
        }
    }
    //初始化评分规则
    private void initRule() {
        // Without a network the rules are not loaded and the activity's rule list keeps whatever
        // it held before.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String url = "https://www.edu-platform.example/api/tcExamination/getExaminationRuleByExaminationId";

        OkGo.<String>get(url)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        boolean error = ConnectUtil.checkError(mContext, json, "发布失败");
                        if (!error){
                            try {
                                // The response wraps the rules as a JSON string in the rule field,
                                // so it is parsed a second time below.
                                ExamRuleParent info = Convert.fromJson(json, ExamRuleParent.class);
                                String rule = info.getRule();
                                JSONArray jsonRule = new JSONArray(rule);
                                List<ExamRule> rules = act.getRules();
                                // The activity's list is cleared and refilled in place, so every
                                // holder of that same list sees the new rules. If a JSONException
                                // occurs mid-loop, the rules added before it remain.
                                rules.clear();
                                for (int i = 0; i < jsonRule.length(); i++){
                                    JSONObject jsonObj2 = jsonRule.optJSONObject(i);
                                    String type_name = jsonObj2.getString("type_name");
                                    String point = jsonObj2.getString("point");
                                    String type = jsonObj2.getString("type");
                                    // Each rule's type and point arrive as strings and are
                                    // converted to ints here.
                                    rules.add(new ExamRule(Integer.parseInt(type),type_name,Integer.parseInt(point)));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }
    //TextView初始化
    private TextView initText(LinearLayout layout,String text) {
        // Each form row shares one layout: the left TextView gets the label and the content
        // TextView is returned so callers can show the chosen value.
        TextView tv_left = (TextView) layout.findViewById(R.id.edu_v_tv_left);
        tv_left.setText(text);
        TextView tv_right = (TextView) layout.findViewById(R.id.edu_v_tv_content);
        return tv_right;
    }

    //点击事件
    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a tap 1500 ms after the last accepted one is dropped; a tap 2000 ms or
                // more after it publishes and becomes the new reference time.
                if ((System.currentTimeMillis() - lastClickTime) >= FAST_CLICK_DELAY_TIME){
                    lastClickTime = System.currentTimeMillis();
                    publicExam();
                }
            }
        });
        ll_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(2);
            }
        });
        ll_typeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(9);
            }
        });
        ll_range.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range screen depends on the mode: fragment 3 for self-selected questions,
                // fragment 4 for tag-based selection.
                if (chooseType == 0)
                    act.switchFragment(3);
                else if (chooseType == 1)
                    act.switchFragment(4);
            }
        });
        ll_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(7);
            }
        });
        ll_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTimePicker();
            }
        });
        ll_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchPBFragment();
            }
        });
        ll_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at now when no start is set, otherwise at the current start.
                if (StartDate == 0)
                    getDatePicker("start",System.currentTimeMillis());
                else
                    getDatePicker("start",StartDate);
            }
        });
        ll_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EndDate == 0)
                    getDatePicker("end",System.currentTimeMillis());
                else
                    getDatePicker("end",EndDate);
            }
        });
        tv_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(10);
            }
        });

        //switch点击事件 0表示自选题   1表示智能取题
        type_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching modes clears the other mode's selection, so only one kind of range
                // (questions or tags) exists when publishing.
                String userId = SharedPreferencesUtil.getString(mContext, "userId");
                if (isChecked){
                    chooseType = 1;
                    act.getExamPublicEntity().getEPRange().clear();
                    // Tag-based mode also resets the activity's check map by replacing it with a
                    // new empty map.
                    act.setCheckMap(new HashMap<>());
                    tv_range.setText("");
                    SharedPreferencesUtil.putString(mContext, userId + "ExamPublicType", chooseType + "");
                } else {
                    chooseType = 0;
                    act.getExamPublicEntity().getEPTagIds().clear();
                    tv_range.setText("");
                    SharedPreferencesUtil.putString(mContext, userId + "ExamPublicType", chooseType + "");
                }
            }
        });
    }

    //发布考试
    private void publicExam() {
        // Network is checked before validation, so an offline tap shows only the connection
        // message.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        // YanZheng has already shown a toast for the first missing field when it returns null.
        HttpParams params = YanZheng();
        if (params == null)
            return;
        //不同规则不同接口
        String url = "";
        // Mode 0 posts the chosen questions with their points; mode 1 posts tag ids for the server
        // to pick questions from.
        if (chooseType == 0)
            url = "https://www.edu-platform.example/api/tcExamination/addExamination";
        else
            url = "https://www.edu-platform.example/api/tcExamination/question/random";
        OkGo.<String>post(url)
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        boolean error = ConnectUtil.checkError(mContext, json,false);
                        // In mode 1 the error message tells the user that zero questions were
                        // found for the chosen tags.
                        if (error){
                            if (chooseType == 0)
                                ToastUtil.showShortToast("发布失败");
                            else
                                ToastUtil.showShortToast("发布失败，题目数量为0");
                        }else{
                            Convert.jsonToList(json, ExaminationModel[].class);
                            ToastUtil.showShortToast("考试发布成功");
                            Intent intent = new Intent();
                            intent.putExtra("public",true);
                            // Result code 102 with the public extra set to true tells the caller
                            // that an exam was published, before the activity closes.
                            act.setResult(102,intent);
                            act.finish();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtil.showShortToast("考试发布失败");
                    }
                });
    }

    //上传参数验证
    private HttpParams YanZheng() {
        //从examPublicEntity拿数据
        String type = act.getExamPublicEntity().getEPType();
        // The nick values are the codes sent to the server; the plain type and name are used only
        // for checks and display.
        String typeNick = act.getExamPublicEntity().getEPTypeNick();
        // Checks run in a fixed order (type, name, questions, start, end for online exams,
        // classes), and only the first failure is reported.
        if (TextUtils.isEmpty(type)){
            ToastUtil.showShortToast("考试类型不允许为空");
            return null;
        }
        String typeName = act.getExamPublicEntity().getEPTypeName();
        String typeNameNick = act.getExamPublicEntity().getEPTypeNameNick();
        if (TextUtils.isEmpty(typeName)){
            ToastUtil.showShortToast("考试名称不允许为空");
            return null;
        }
        // An empty result means no questions (mode 0) or no tags (mode 1) were picked.
        String qIds = getQIdString();
        if (TextUtils.isEmpty(qIds)){
            ToastUtil.showShortToast("题目不允许为空");
            return null;
        }
        //评分规则
        List<ExamRule> rules = act.getRules();
        // Rules are serialized as a JSON array of objects with type_name, point and type, matching
        // the shape initRule reads.
        JsonArray array = new JsonArray();
        for (ExamRule rule : rules){
            JsonObject object = new JsonObject();
            object.addProperty("type_name",rule.getTypeName());
            object.addProperty("point",rule.getPoint());
            object.addProperty("type", rule.getType());
            array.add(object);
        }
        String ruleString = array.toString();

        //时间字符串
        String start= tv_start.getText().toString();
        if (TextUtils.isEmpty(start)){
            ToastUtil.showShortToast("考试开始时间不允许为空");
            return null;
        }
        // The display format stops at minutes, so ":00" is appended to send "yyyy-MM-dd HH:mm:ss".
        start = start + ":00";
        String end = tv_end.getText().toString();
        // An end time is required only for the online type "线上考试"; offline exams hide the end row.
        if (TextUtils.equals(type,"线上考试") && TextUtils.isEmpty(end)){
            ToastUtil.showShortToast("考试结束时间不允许为空");
            return null;
        }
        end = end + ":00";
        //用时
        String time = tv_time.getText().toString();
        //班级字符串拼接
        String classIds = "";
        if (act.getExamPublicEntity().getEPClass() != null && !act.getExamPublicEntity().getEPClass().isEmpty()) {
            List<ChangeClassEntity> classes = act.getExamPublicEntity().getEPClass();
            for (ChangeClassEntity entity : classes) {
                // Class ids are joined with commas and the trailing one is removed, e.g. ids 3 and
                // 7 give "3,7".
                classIds = classIds + entity.getClassId() + ",";
            }
            if (!TextUtils.isEmpty(classIds))
                classIds = classIds.substring(0, classIds.length() - 1);
        }
        if (TextUtils.isEmpty(classIds)){
            ToastUtil.showShortToast("考试班级不允许为空");
            return null;
        }
        //备注
        String content = act.getExamPublicEntity().getEPRemark();
        //科目
        String subject = "";
        if (!TextUtils.isEmpty(act.getExamPublicEntity().getEPSubject()))
            subject = act.getExamPublicEntity().getEPSubject();
        // The total comes from the entity that setDatas cached, as last set by calculate.
        int total=examPublicEntity.getEPTotal();
        String userId = SharedPreferencesUtil.getString(mContext, "userId");
        HttpParams params = new HttpParams();
        params.put("class_id",classIds);
        params.put("subject",subject);
        params.put("startDate",start);
        // End time and minutes are sent only for online exams, under the keys endDdate and
        // time_minutes.
        if (TextUtils.equals(type,"线上考试")){
            params.put("endDdate",end);
            params.put("time_minutes",time);
        }
        params.put("create_by",userId);
        // The score and question list are sent in mode 0; in mode 1 the same string goes out as
        // comma-joined tagIds.
        if (chooseType == 0){
            params.put("score",total);
            params.put("questions",qIds);
        } else
            params.put("tagIds",qIds);
        params.put("content",content);
        params.put("type",typeNick);
        params.put("type_name",typeNameNick);
        params.put("ruleString",ruleString);

        return params;
    }

    //获取题目ID字符串
    private String getQIdString() {
        String qIds = "";
        if (chooseType == 0){//自选题
            // Questions from every range entry are merged; order follows HashMap iteration, which
            // is unspecified.
            HashMap<String, List<QuePBmodel>> hashMap = act.getExamPublicEntity().getEPRange();
            if (!hashMap.isEmpty()) {
                List<QuePBmodel> qIdLists = new ArrayList<>();
                for (Map.Entry<String, List<QuePBmodel>> entry : hashMap.entrySet())
                    qIdLists.addAll(entry.getValue());
                JsonArray array = new JsonArray();
                for (QuePBmodel model : qIdLists){
                    JsonObject object = new JsonObject();
                    object.addProperty("question_id",model.getQuestion_id());
                    object.addProperty("points",model.getPoints());
                    array.add(object);
                }
                // Example: two questions give a string such as
                // [{"question_id":..,"points":..},{...}].
                qIds = array.toString();
            }
        } else {//智能取题
            HashMap<String, List<String>> hashMap = act.getExamPublicEntity().getEPTagIds();
            if (!hashMap.isEmpty()) {
                List<String> qIdLists = new ArrayList<>();
                for (Map.Entry<String, List<String>> entry : hashMap.entrySet())
                    qIdLists.addAll(entry.getValue());
                for (String qId : qIdLists)
                    qIds = qIds + qId + ",";
                if (!TextUtils.isEmpty(qIds))
                    qIds = qIds.substring(0, qIds.length() - 1);
            }
        }
        return qIds;
    }

    //答题时间dialog
    private void getTimePicker() {
        DataPickerDialog.Builder builder = new DataPickerDialog.Builder(mContext);
        List<String> data = new ArrayList<>();
        // The choices run from 5 to 180 minutes in steps of 5, which makes 36 entries.
        for (int i = 5; i <= 180; i+=5)
            data.add(String.valueOf(i));
        DataPickerDialog dialog = builder
                .setUnit("分钟")
                .setData(data) // 设置数据源
                .setSelection(23) // 设置默认值
                .setTitle("答题时间") // 设置标题
                .setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
                                               @Override
                                               public void onDataSelected(String itemValue) {
                                                   tv_time.setText(itemValue);
                                                   act.getExamPublicEntity().setEPTime(itemValue);
                                                   // Minutes become milliseconds, e.g. 45 gives
                                                   // 2,700,000.
                                                   askTime = Integer.parseInt(itemValue) * 60000;
                                                   // A known start moves the end to start plus the
                                                   // duration. Failing that, a known end moves the
                                                   // start back. With neither set, only the minutes are
                                                   // stored.
                                                   if (StartDate != 0){
                                                       EndDate = askTime + StartDate;
                                                       tv_end.setText(getStringDate(EndDate));
                                                       act.getExamPublicEntity().setEPEnd(EndDate);
                                                   } else if (EndDate != 0){
                                                       StartDate = EndDate - askTime;
                                                       tv_start.setText(getStringDate(StartDate));
                                                       act.getExamPublicEntity().setEPStart(StartDate);
                                                   }
                                               }
                                           }
                ).create();
        dialog.show();
    }

    //日期dialog
    private void getDatePicker(final String dateType, long mills) {
        // The picker is seeded with the given milliseconds so it opens at the current value.
        MyDateTimeDialog dialog = new MyDateTimeDialog(act,mills);
        dialog.setOnDateTimeSetListener(new MyDateTimeDialog.OnDateTimeSetListener() {
                                            @Override
                                            public void OnDateTimeSet(AlertDialog dialog, long date) {
                                                if (TextUtils.equals(dateType, "start")){
                                                    tv_start.setText(getStringDate(date));
                                                    act.getExamPublicEntity().setEPStart(date);
                                                    StartDate = date;
                                                }else if (TextUtils.equals(dateType, "end")){
                                                    tv_end.setText(getStringDate(date));
                                                    act.getExamPublicEntity().setEPEnd(date);
                                                    EndDate = date;
                                                }
                                                // Only online exams use an end and duration, so only
                                                // they rebalance the three values after a date is
                                                // picked.
                                                if (TextUtils.equals(act.getExamPublicEntity().getEPType(),"线上考试"))
                                                    TimeDefault();
                                            }
                                        }
        );
        dialog.show();
    }

    //根据开始和结束时间，计算答题时间
    private void TimeDefault() {
        // With only a start, the end defaults to two hours later (7,200,000 ms) and the answer
        // time to "120".
        if (StartDate != 0 && EndDate == 0){
            long end = StartDate + 7200000;
            tv_time.setText("120");
            act.getExamPublicEntity().setEPTime("120");
            tv_end.setText(getStringDate(end));
            act.getExamPublicEntity().setEPEnd(end);
            EndDate = end;
        }else if (StartDate == 0 && EndDate != 0){
            long start = EndDate - 7200000;
            tv_time.setText("120");
            act.getExamPublicEntity().setEPTime("120");
            tv_start.setText(getStringDate(start));
            act.getExamPublicEntity().setEPStart(start);
            StartDate = start;
        }else if (StartDate != 0 && EndDate != 0){
            // With both set, the minutes come from the difference, e.g. 09:00 to 10:30 gives
            // 5,400,000 / 60000 = 90.
            if (EndDate > StartDate){
                askTime = EndDate - StartDate;
                String itemValue = askTime/60000 + "";
                tv_time.setText(itemValue);
                act.getExamPublicEntity().setEPTime(itemValue);
            } else {
                // An end that is not after the start is rejected: the end and answer time are
                // cleared in the UI and the entity, and the user is told why.
                tv_time.setText("");
                act.getExamPublicEntity().setEPTime("");
                tv_end.setText("");
                act.getExamPublicEntity().setEPEnd(0);
                ToastUtil.showShortToast("结束时间比开始时间早");
            }
        }
    }

    //获取时间字符串
    public static String getStringDate(Long date) {
        // A new formatter is built on each call, in the default locale and time zone, with minute
        // precision.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = formatter.format(date);
        return dateString;
    }

    //信息配置
    private void setDatas(){
        // Redraws every row from the shared entity, which sibling fragments may have changed since
        // the last display.
        examPublicEntity = act.getExamPublicEntity();
        if (examPublicEntity != null){
            tv_type.setText(examPublicEntity.getEPType());
            tv_typeName.setText(examPublicEntity.getEPTypeName());
            // Offline exams hide the end and duration rows and store no end time; online exams
            // reload both dates and rebalance them.
            if (TextUtils.equals(examPublicEntity.getEPType(), "线下考试")){
                ll_end.setVisibility(View.GONE);
                ll_time.setVisibility(View.GONE);
                examPublicEntity.setEPEnd(0);
            } else {
                ll_end.setVisibility(View.VISIBLE);
                ll_time.setVisibility(View.VISIBLE);
                StartDate = examPublicEntity.getEPStart();
                EndDate = examPublicEntity.getEPEnd();
                TimeDefault();
            }
            // The range row counts the questions merged across all entries in mode 0, and the tags
            // across all entries in mode 1. It is empty when there are none.
            if (chooseType == 0){//自选题
                if (!examPublicEntity.getEPRange().isEmpty()){
                    List<QuePBmodel> qIdLists = new ArrayList<>();
                    for (Map.Entry<String, List<QuePBmodel>> entry : examPublicEntity.getEPRange().entrySet())
                        qIdLists.addAll(entry.getValue());
                    if (qIdLists.size() > 0){
                        tv_range.setText("已选" + String.valueOf(qIdLists.size()) + "道题目");
                    }else
                        tv_range.setText("");
                } else
                    tv_range.setText("");
            }else if (chooseType == 1){//智能取题
                if (!examPublicEntity.getEPTagIds().isEmpty()){
                    List<String> qIdLists = new ArrayList<>();
                    for (Map.Entry<String, List<String>> entry : examPublicEntity.getEPTagIds().entrySet())
                        qIdLists.addAll(entry.getValue());
                    if (qIdLists.size() > 0)
                        tv_range.setText("已选" + String.valueOf(qIdLists.size()) + "单元");
                    else
                        tv_range.setText("");
                } else
                    tv_range.setText("");
            }

            if (examPublicEntity.getEPStart() != 0)
                tv_start.setText(getStringDate(examPublicEntity.getEPStart()));
            else
                tv_start.setText("");
            if (examPublicEntity.getEPEnd() != 0)
                tv_end.setText(getStringDate(examPublicEntity.getEPEnd()));
            else
                tv_end.setText("");
            tv_time.setText(examPublicEntity.getEPTime());
            // One class is shown by name; several are shown as a count.
            if (examPublicEntity.getEPClass() != null && !examPublicEntity.getEPClass().isEmpty()){
                if (examPublicEntity.getEPClass().size() == 1)
                    tv_class.setText(examPublicEntity.getEPClass().get(0).getClassName());
                else
                    tv_class.setText("已选" + String.valueOf(examPublicEntity.getEPClass().size()) + "个班级");
            } else
                tv_class.setText("");
            // The total is recomputed on each refresh, since the chosen questions or the rules may
            // have changed.
            calculate();
            tv_remark.setText(examPublicEntity.getEPRemark());

        }
    }
    //设置评分后的总分
    private void calculate() {
        // When the flag is "2", each question's points are overwritten from the rules; otherwise
        // the stored points are simply summed.
        String pointFlag = SharedPreferencesUtil.getString(mContext, "pointFlag");
        HashMap<String, List<QuePBmodel>> hashMap = act.getExamPublicEntity().getEPRange();
        List<QuePBmodel> qIdLists = new ArrayList<>();
        if (!hashMap.isEmpty())
            for (Map.Entry<String, List<QuePBmodel>> entry : hashMap.entrySet())
                qIdLists.addAll(entry.getValue());
        // Example: questions worth 5, 5 and 10 give a total of 20.
        int total=0;
        if (TextUtils.equals(pointFlag,"2"))
            total = getTotalFromRule(qIdLists, total);
        else if (qIdLists != null && !qIdLists.isEmpty()){
            for (QuePBmodel pBmodel : qIdLists){
                total = total + pBmodel.getPoints();
            }
        }
        // The total is written to the entity as well, where YanZheng reads it as the score.
        tv_total.setText(total + "分");
        act.getExamPublicEntity().setEPTotal(total);
    }
    //根据评分规则计算总分
    private int getTotalFromRule(List<QuePBmodel> qIdLists, int total) {
        List<ExamRule> list = act.getRules();
        // Every rule whose type name matches a question adds its point and overwrites that
        // question's points. With two matching rules, both add and the last one's point remains.
        if (qIdLists != null && !qIdLists.isEmpty() && list != null && !list.isEmpty())
            for (QuePBmodel pBmodel : qIdLists)
                for (ExamRule rule : list){
                    if (TextUtils.equals(pBmodel.getTypeName(),rule.getTypeName())) {
                        // Example: three questions whose type matches a rule worth 4 points add up
                        // to 12.
                        total = total + rule.getPoint();
                        pBmodel.setPoints(rule.getPoint());
                    }
                }
        // The flag is reset to "1", so later refreshes sum the points just stored instead of
        // applying the rules again.
        SharedPreferencesUtil.putString(mContext, "pointFlag", "1");
        return total;
    }

    private void jumpTo(String fragmentName) {
        // Opens MeCommonActivity, naming the fragment to show in the fragment extra.
        Intent intent = new Intent();
        intent.setClass(mContext, MeCommonActivity.class);
        intent.putExtra("fragment", fragmentName);
        mContext.startActivity(intent);
    }
}
