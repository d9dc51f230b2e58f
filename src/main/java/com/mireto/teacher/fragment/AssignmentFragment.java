/*
 * Drives the teacher's homework-assignment form inside HomeWorkCommonActivity, whose shared
 * assignment model this fragment and the pickers it switches to all read and write. initView binds
 * the widgets and restores the per-user publishing mode (question-based or unit-based). It then
 * registers for EventBus and seeds the model with the current time and a stored default class.
 * When a RefreshAssignEvent arrives, setModify copies the model back into the widgets. Publishing
 * passes a click debounce, then YanZheng validates and builds the parameters, and publicHW posts
 * them to an endpoint picked by chooseType, finishing the activity with result 103 on success.
 */
package com.mireto.teacher.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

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
import com.mireto.student.entity.RefreshAssignEvent;
import com.mireto.teacher.activity.HomeWorkCommonActivity;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.adapter.AssignmentClassAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.ChangeClassEntity;
import com.mireto.teacher.entity.HomeWorkModel;
import com.mireto.teacher.view.MyDateTimeDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AssignmentFragment extends Fragment {
    private Context mContext;

    /**
     * Host activity, cast from the attached context; the activity owns the assignment model,
     * fragment switching and the result returned when publishing succeeds.
     */
    private HomeWorkCommonActivity act;

    private TextView tv_right;
    private EditText et_content;
    private ListView lv_class;
    private ImageView imv_back;


    /**
     * Root view is built once and kept, so later onCreateView calls return the same view and
     * initView, with its EventBus registration and listeners, runs only once per fragment
     * instance.
     */
    private View view;
    private AssignmentClassAdapter adapter;
    /**
     * Classes shown in the list; initDatas seeds it and setModify refills it from the model's
     * class list.
     */
    private List<ChangeClassEntity> datas=new ArrayList<>();

    /**
     * Chosen start time in epoch milliseconds; it is the dialog's initial value, so reopening the
     * picker starts from the last choice.
     */
    public long StartDate=0;
    private LinearLayout ll_questions;
    private LinearLayout ll_time;
    private LinearLayout ll_choiceClass;

    private TextView tv_question;
    private TextView tv_time;
    private Switch imv_switch;
    private Switch type_switch;
    private TextView tv_num;
    /**
     * Sent as the sendMessage parameter: 1 while imv_switch is checked, otherwise 0.
     */
    private int sendMessage=0;
    private int chooseType=0;   //0按选择题目发布,1按选择单元发布

    //防重复点击
    private long lastClickTime = 0;
    /**
     * Minimum gap between accepted publish taps; for example, taps at 0 ms and 1500 ms accept only
     * the first, while a tap at 2100 ms is accepted again.
     */
    private static final int FAST_CLICK_DELAY_TIME = 2000;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // Attaching to any activity other than HomeWorkCommonActivity fails here with a
        // ClassCastException.
        act= (HomeWorkCommonActivity) mContext;
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Closes the keyboard each time this fragment is shown or hidden, so it does not stay open
        // over another screen.
        hideSoftInput();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view==null){
            view = inflater.inflate(R.layout.tea_f_assignment, container,false);
            initView();
        }
        return view;
    }

    private void initView() {
        //head view
        LinearLayout ll_headview=(LinearLayout)view.findViewById(R.id.edu_f_ass_head);
        TextView tv_title=(TextView)ll_headview.findViewById(R.id.edu_f_ass_title);
        tv_title.setText("布置作业");
        tv_right=(TextView)ll_headview.findViewById(R.id.edu_f_ass_right);
        tv_right.setText("发布");
        imv_back=(ImageView)ll_headview.findViewById(R.id.edu_f_ass_back);
        StatusBarUtil.setPaddingSmart(mContext,ll_headview);
        //head view over

        et_content=(EditText)view.findViewById(R.id.edu_f_ass_ll_content);
        lv_class=(ListView)view.findViewById(R.id.edu_f_ass_listview);
        adapter=new AssignmentClassAdapter(mContext,datas);
        lv_class.setAdapter(adapter);
        ll_questions=(LinearLayout)view.findViewById(R.id.edu_f_ass_ll_questions);
        ll_time=(LinearLayout) view.findViewById(R.id.edu_f_ass_ll_time);
        ll_choiceClass=(LinearLayout)view.findViewById(R.id.edu_f_ass_ll_choice_class);
        tv_time=(TextView)view.findViewById(R.id.edu_f_ass_tv_time);
        tv_question=(TextView)view.findViewById(R.id.edu_f_ass_tv_question);
        tv_num=(TextView)view.findViewById(R.id.edu_f_ass_tv_num);
        tv_num.setVisibility(View.INVISIBLE);
        imv_switch=(Switch)view.findViewById(R.id.edu_f_ass_tv_switch);
        type_switch=(Switch)view.findViewById(R.id.edu_f_ass_type_switch);


        // The mode is stored per user as a string under userId plus "AssignmentType"; only "0" or
        // "1" are written here, and a non-numeric value would make Integer.valueOf throw.
        String userId=SharedPreferencesUtil.getString(mContext,"userId");
        String type=SharedPreferencesUtil.getString(mContext,userId+"AssignmentType");
        if (!TextUtils.isEmpty(type))
            chooseType=Integer.valueOf(type);
        if (chooseType==0){
            // setChecked runs before setClick attaches listeners, so restoring the mode does not
            // clear the model's selections or rewrite the preference.
            type_switch.setChecked(false);
            tv_question.setText("选择题目");
        }else if (chooseType==1){
            type_switch.setChecked(true);
            tv_question.setText("选择单元");
        }


        //EventBus 注册
        EventBus.getDefault().register(this);
        // initDatas relies on the adapter and time label created above, and setClick comes last so
        // restored state triggers no listener.
        initDatas();
        setClick();
    }
    /**
     * 接收EventBus传递的消息
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshAssignEvent event){
        // Runs on the main thread because it updates views from the model that other screens
        // changed.
        hideSoftInput();
        setModify();
    }

    /**
     * 销毁Eventbus
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in initView.
        EventBus.getDefault().unregister(this);
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput();
                act.finish();
            }
        });
        ll_questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opened depends on the mode: index 2 in mode 0 and index 3 in mode 1.
                if (chooseType==0)
                    act.switchFragment(2);
                else if (chooseType==1)
                    act.switchFragment(3);
            }
        });
        ll_choiceClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 6 opens class selection, whose result comes back through the model and
                // setModify.
                act.switchFragment(6);
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within FAST_CLICK_DELAY_TIME of the last accepted tap are dropped to avoid
                // duplicate posts.
                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME)
                    return;
                // The timestamp is set before validation, so even a tap that fails validation
                // blocks further taps for two seconds.
                lastClickTime = System.currentTimeMillis();
                hideSoftInput();
                publicHW();
            }
        });
        ll_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker at the last chosen time, or at the time set by initDatas.
                getDatePicker(StartDate);
            }
        });

        lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text is copied into the model. Clearing the field stores an empty
                // string, which setModify leaves alone.
                if (!TextUtils.isEmpty(et_content.getText().toString().trim())){
                    act.getAssignmentModel().setContent(et_content.getText().toString().trim());
                }else {
                    act.getAssignmentModel().setContent("");
                }
            }
        });

        imv_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only updates the field; the value is read when YanZheng builds the parameters.
                if (b)
                    sendMessage=1;
                else
                    sendMessage=0;
            }
        });
        type_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Changing mode discards the other mode's selection, hides the count, and saves
                // the new mode for this user so it is restored next time.
                String userId=SharedPreferencesUtil.getString(mContext,"userId");
                if (b){
                    chooseType=1;
                    tv_question.setText("选择单元");
                    // Unit mode clears the chosen question ids and resets the activity's check
                    // map.
                    act.getAssignmentModel().getqIds().clear();
                    act.setCheckMap(new HashMap<String, List<String>>());
                    tv_num.setText("");
                    tv_num.setVisibility(View.INVISIBLE);
                    SharedPreferencesUtil.putString(mContext,userId+"AssignmentType",""+chooseType);
                }else {
                    chooseType=0;
                    tv_question.setText("选择题目");
                    // Question mode clears only the chosen unit ids.
                    act.getAssignmentModel().getTagIds().clear();
                    tv_num.setText("");
                    tv_num.setVisibility(View.INVISIBLE);
                    SharedPreferencesUtil.putString(mContext,userId+"AssignmentType",""+chooseType);
                }
            }
        });
    }


    private void getDatePicker(long mills) {
        // The callback stores the formatted time in both the label and the model, and the raw
        // milliseconds in StartDate for the next opening.
        MyDateTimeDialog dialog=new MyDateTimeDialog(act,mills);
        dialog.setOnDateTimeSetListener(new MyDateTimeDialog.OnDateTimeSetListener() {
            @Override
            public void OnDateTimeSet(AlertDialog dialog, long date) {
                tv_time.setText(getStringDate(date));
                act.getAssignmentModel().setStartDate(getStringDate(date));//时间
                StartDate=date;//当前跳转的时间
            }
        });
        dialog.show();

    }

    /**
     * Formats epoch milliseconds as year-month-day hour:minute in the default locale and time
     * zone, dropping seconds; this exact text is sent as startDate.
     */
    public static String getStringDate(Long date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = formatter.format(date);
        return dateString;
    }

    private void initDatas() {
        // With no model, nothing is seeded and the label stays empty, so YanZheng later rejects a
        // publish for lacking a time.
        if (act.getAssignmentModel()!=null){
            long date=System.currentTimeMillis();
            //设置默认时间
            tv_time.setText(getStringDate(date));
            act.getAssignmentModel().setStartDate(getStringDate(date));//时间
            StartDate=date;//当前跳转的时间
            String DefaultClass= SharedPreferencesUtil.getString(mContext,"DefaultClass");//班级ID
            String DefaultClassName= SharedPreferencesUtil.getString(mContext,"DefaultClassName");//班级名字
            // A default class is used only when both its stored id and name are non-empty.
            if (!TextUtils.isEmpty(DefaultClass) && !TextUtils.isEmpty(DefaultClassName)){
                datas.add(new ChangeClassEntity(DefaultClass,DefaultClassName));
                adapter.setDatas(datas);
                List<ChangeClassEntity> clase=new ArrayList<>();
                // The model gets its own one-element list, separate from the adapter's datas list.
                clase.add(new ChangeClassEntity(DefaultClass,DefaultClassName));
                //默认设置第一个班级
                act.getAssignmentModel().setClase(clase);
            }else {
                datas.clear();
                adapter.setDatas(datas);
                act.getAssignmentModel().setClase(datas);
            }

        }
    }

    private void publicHW() {
        // Offline taps show the connection error string and send nothing.
        if (!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        // A null result means validation failed and a toast has already been shown.
        HttpParams params=YanZheng();
        if (params!=null){
            String url=null;
            // Mode 0 posts the chosen question ids; any other mode posts unit ids to the
            // random-questions endpoint.
            if (chooseType==0)
                url="https://www.eduhost.example/api/homework/assignNewByClassesQids";
            else
                url="https://www.eduhost.example/api/homework/questions/random";
            // NO_CACHE makes each publish reach the server instead of reusing a cached response.
            OkGo.<String>post(url).cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String json= response.body();
                    // A server-reported error counts as failure; in unit mode the message says the
                    // question count was zero.
                    boolean error= ConnectUtil.checkError(mContext,json,false);
                    if (error){
                        if (chooseType==0)
                            ToastUtil.showShortToast("发布失败");
                        else
                            ToastUtil.showShortToast("发布失败，题目数量为0");
                    }else {
                        // Success also requires the body to parse into a non-empty HomeWorkModel
                        // list; an empty or null list is shown as a failure.
                        List<HomeWorkModel> data= Convert.jsonToList(json,HomeWorkModel[].class);
                        if (data!=null && data.size()>0){
                            ToastUtil.showShortToast("发布成功");
                            Intent intent=new Intent();
                            intent.putExtra("public",true);
                            // Result code 103 with the extra "public" set to true tells the
                            // calling activity that homework was published.
                            act.setResult(103,intent);
                            act.finish();
                        }else{
                            ToastUtil.showShortToast("发布失败");
                        }

                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    ToastUtil.showShortToast("发布失败");
                    // On a network or HTTP error the activity is closed and the unsent form is
                    // lost.
                    act.finish();
                }
            });

        }
    }

    /**
     * Checks run in order: time, then selection, then classes. The first failure shows its toast
     * and returns null, and a non-null result means every check passed.
     */
    private HttpParams YanZheng() {
        HttpParams params=null;
        String time=tv_time.getText().toString();
        if (TextUtils.isEmpty(time)){
            ToastUtil.showShortToast("发布时间不允许为空");
        }else {
            String qIds="";
            HashMap<String,List<String>> hashMap=null;
            if (chooseType==0)
                hashMap=act.getAssignmentModel().getqIds();
            else
                hashMap=act.getAssignmentModel().getTagIds();
            // Publishing needs both a non-empty selection map and a non-empty count label, which
            // initNum sets.
            if (!hashMap.isEmpty() && !TextUtils.isEmpty(tv_num.getText().toString())){
                List<String> qIdLists=new ArrayList<>();
                // Flattens every list in the map into one comma-joined string; for example, keys
                // holding [a, b] and [c] give "a,b,c", ordered by HashMap iteration with
                // duplicates kept.
                for (Map.Entry<String,List<String>> entry:hashMap.entrySet()){
                    qIdLists.addAll(entry.getValue());
                }
                for (String str:qIdLists){
                    qIds+=str+",";
                }
                // Removes the trailing comma left by the loop.
                if (!TextUtils.isEmpty(qIds))
                    qIds=qIds.substring(0,qIds.length()-1);

                String subject="";
                if (!TextUtils.isEmpty(act.getAssignmentModel().getSubject()))
                    subject=act.getAssignmentModel().getSubject();
                String classIds="";
                if (act.getAssignmentModel().getClase()!=null && !act.getAssignmentModel().getClase().isEmpty()){
                    List<ChangeClassEntity> Lists=act.getAssignmentModel().getClase();
                    for (ChangeClassEntity entity:Lists){
                        // Class ids are joined the same way; an empty result is rejected just
                        // below.
                        classIds+=entity.getClassId()+",";
                    }
                    if (!TextUtils.isEmpty(classIds))
                        classIds=classIds.substring(0,classIds.length()-1);
                }
                if (TextUtils.isEmpty(classIds)){
                    ToastUtil.showShortToast("班级不允许为空");
                }else {

                    String content="";
                    if (!TextUtils.isEmpty(et_content.getText().toString().trim())){
                        content=et_content.getText().toString().trim();
                    }
                    params=new HttpParams();
                    params.put("userId", SharedPreferencesUtil.getString(mContext,"userId"));
                    params.put("classIds",classIds);
                    params.put("subject",subject);
                    // The same joined string goes out as qIds in mode 0 or as tagIds in unit mode.
                    if (chooseType==0)
                        params.put("qIds",qIds);
                    else
                        params.put("tagIds",qIds);
                    params.put("startDate",time);
                    // endDate is always sent empty; only a start time is collected.
                    params.put("endDate","");
                    params.put("content",content);
                    params.put("sendMessage",sendMessage);

                }

            }else {
                ToastUtil.showShortToast("题目不允许为空");
            }
        }
        return params;
    }

    private void hideSoftInput() {
        // Uses the content field's window token, which is valid only while the view is attached.
        InputMethodManager imm = (InputMethodManager) et_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
    }

    /**
     * 当从其他类中返回后，数据修改提示刷新
     */
    private void setModify(){
        //EditText
        if (!TextUtils.isEmpty(act.getAssignmentModel().getContent())){
            // The field is overwritten only when the model has content, so an empty model value
            // leaves the current text as it is.
            et_content.setText(act.getAssignmentModel().getContent());
        }
        if (chooseType==0){
            //题目
            HashMap<String,List<String>> hashmap=act.getAssignmentModel().getqIds();
            // Only the active mode's map drives the count.
            initNum(hashmap);
        }else if (chooseType==1){
            //单元
            HashMap<String,List<String> > hashmap=act.getAssignmentModel().getTagIds();
            initNum(hashmap);
        }
        if (act.getAssignmentModel().getClase()!=null){
            // Replaces the shown classes with the model's list whenever the model has one.
            datas.clear();
            List<ChangeClassEntity> Lists=act.getAssignmentModel().getClase();
            datas.addAll(Lists);
            adapter.setDatas(datas);
        }
        if (!TextUtils.isEmpty(act.getAssignmentModel().getStartDate())){
            tv_time.setText(act.getAssignmentModel().getStartDate());
        }
    }

    /**
     * 初始化考试题目数量
     * @param hashmap
     */
    private void initNum(HashMap<String,List<String>> hashmap){
        // Shows the total number of ids across all lists; for example, lists of 3 and 2 ids
        // display "5". A non-empty map whose lists are all empty hides the count but leaves its
        // old text.
        if (!hashmap.isEmpty()){
            List<String> qIdLists=new ArrayList<>();
            for (Map.Entry<String,List<String>> entry:hashmap.entrySet()){
                qIdLists.addAll(entry.getValue());
            }
            int i=qIdLists.size();
            if (i>0){
                tv_num.setText(String.valueOf(i));
                tv_num.setVisibility(View.VISIBLE);
            }else{
                tv_num.setVisibility(View.INVISIBLE);
            }
        }else {
            tv_num.setText("");
            tv_num.setVisibility(View.INVISIBLE);
        }
    }
    private void jumpTo(String str){
        // Starts MeCommonActivity with the given string in the "fragment" extra.
        Intent intent=new Intent();
        intent.setClass(mContext,MeCommonActivity.class);
        intent.putExtra("fragment",str);
        mContext.startActivity(intent);

    }

}
