/*
 * Shows a student's homework questions in a list, lets the student open one, and submits the
 * homework. initDatas fetches the questions and rebuilds the shared datas list, then dealData
 * passes it to the adapter. While doing so it counts unanswered questions into num, records
 * status, and sets the label and visibility of tv_right. Tapping tv_right opens a confirmation
 * popup; confirming calls TestConnect, which posts the commit and pushes a command message naming
 * the homework. Moving between screens goes through the host StuSkActivity's switchFragment, and
 * initView must run before any load because the network callbacks touch adapter and tv_right.
 */
package com.mireto.teacher.fragment.shouke;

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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.InstancePlayer;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.utils.SpannerUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.NormalPopuwindow;
import com.mireto.student.adapter.StuASAdapter;
import com.mireto.teacher.activity.StuSkActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.QuestionModel;
import com.mireto.teacher.entity.StudentAnswerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *作业首页
 */
public class StuHWQueListFragment extends Fragment{
    /**
     * Set by casting the host in onAttach, so this fragment can only be attached to a
     * StuSkActivity; any other host throws ClassCastException.
     */
    private StuSkActivity act;
    private Context mContext;
    private View view;
    private ImageView imv_back;
    private ListView listview;
    /**
     * The same list instance is handed to the adapter in initView; each successful load clears and
     * refills it in place.
     */
    public List<QuestionModel> datas=new ArrayList<>();
    private TextView tv_right;
    private NormalPopuwindow pop;
    /**
     * Number of questions with a null answer id in the last non-empty load; used only for the
     * confirmation text in submitHW.
     */
    private int num;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act= (StuSkActivity) getActivity();
        mContext = context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so initView, and with it adapter,
        // popup and listeners, is set up only once.
        if(view==null){
            view = inflater.inflate(R.layout.stu_f_sk_hw_general,container,false);
            initView();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list reflects answers made on other screens.
        initDatas();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads when shown again; when hidden, stops the shared player so audio does not keep
        // playing behind another screen.
        if (!hidden){
            initDatas();
        }else {
            if (InstancePlayer.getInstance()!=null){
                InstancePlayer.getInstance().stop();
            }

        }
    }

    private void initView(){
        imv_back = view.findViewById(R.id.edu_v_sk_question_back);
        listview=view.findViewById(R.id.edu_f_stu_gen_list);

        // The adapter must exist before setClick, which registers the item callback on it.
        adapter = new StuASAdapter(mContext,datas);
        listview.setAdapter(adapter);
        tv_right=view.findViewById(R.id.edu_f_stu_hw_tv_right);
        // act is available here because onAttach always runs before onCreateView.
        pop=new NormalPopuwindow(act);
        setClick();
    }

    public void refreshData(){
        initDatas();
    }

    private void initDatas(){
        // Without a network connection only a toast is shown and the current list stays as it is.
        if(!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        }else{
            String userId=SharedPreferencesUtil.getString(mContext, "userId");
            // If the user id or the homework id is empty, nothing is requested and nothing is
            // shown.
            if(!TextUtils.isEmpty(userId)){
                String hid=act.getHid();
                if(!TextUtils.isEmpty(hid)){
                    String url = "https://www.edu-service.example/api/homework/getStudentHomework?hid="+hid+"&sid="+userId;
                    OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE)
                            .execute(new EduCallback<String>(){
                                @Override
                                public void onSuccess(Response<String> response) {
                                    String result = response.body();
                                    // checkError returns true when the response is an error; only
                                    // the false case is processed.
                                    boolean error = ConnectUtil.checkError(mContext, result, "请求失败");
                                    if (!error){
                                        try {
                                            int unanswer=0;
                                            StudentAnswerInfo answerInfo = Convert.fromJson(result, StudentAnswerInfo.class);
                                            List<QuestionModel> list=answerInfo.getQaListPage().getList();
                                            status=answerInfo.getStatus();
                                            // A null or empty list leaves datas, num and tv_right
                                            // exactly as they were before the request.
                                            if (list!=null&&list.size()>0){
                                                datas.clear();
                                                for (QuestionModel child:list){
                                                    if (child==null){
                                                        continue;
                                                    }
                                                    datas.add(child);
                                                    // An answered question sets the label to 提交 while
                                                    // status is below 2, and to 已提交 otherwise. Every
                                                    // answered item writes the same text, so the
                                                    // repeated assignment is harmless.
                                                    if(child.getaId()!=null){
                                                        if(status<2){
                                                            tv_right.setText("提交");
                                                        }else{
                                                            tv_right.setText("已提交");
                                                        }
                                                    }else{
                                                        unanswer+=1;
                                                    }
                                                }

                                                // Null entries are skipped and count toward neither
                                                // size nor unanswer. For example, with 5 questions
                                                // and none answered, unanswer is 5, equal to the
                                                // size, so the button is hidden. With 2 of the 5
                                                // answered, unanswer is 3, the button is shown, and
                                                // num becomes 3.
                                                if(unanswer==datas.size()){
                                                    tv_right.setVisibility(View.GONE);
                                                }else{
                                                    tv_right.setVisibility(View.VISIBLE);
                                                }

                                                num=unanswer;
                                                dealData();
                                            }
                                        } catch (Exception e) {
                                            // A failure while parsing or filling the list is only
                                            // printed; no message is shown to the user.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                }
            }
        }
    }

    private StuASAdapter adapter;

    /**
     * Each question's content is processed with the adapter passed in, and then the whole list is
     * pushed to the adapter.
     */
    private void dealData(){
        for (QuestionModel child:datas){
            SpannerUtil.dealContent(mContext,child,adapter);
        }
        adapter.setDatas(datas);
    }

    /**
     * Status taken from the last successful load; it is passed to the activity before the question
     * screen opens.
     */
    private int status;

    private void setClick(){
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(1);
            }
        });

        adapter.setCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object t) {
                // The adapter reports the tapped row position as an Integer; values of any other
                // type are ignored.
                if (t instanceof Integer){
                    int position=Integer.valueOf(t.toString());
                    act.setPosition(position);
                    act.setStatus(status);

                    act.switchFragment(4);
                }
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact text 开始答题 opens the question screen without setting a position.
                // Any other text, including both labels that initDatas sets, goes to the submit
                // confirmation.
                if(TextUtils.equals("开始答题",tv_right.getText().toString())){
                    act.setStatus(status);
                    act.switchFragment(4);
                }else{
                    submitHW();
                }
            }
        });
    }

    /**
     * 提交作业
     */
    private void submitHW() {
        String content;
        // For example, num = 3 produces "您还有3道题未交，确定提交吗？".
        if(num==0){
            content="您已答完所有题目，确定提交吗？";
        }else {
            content="您还有"+num+"道题未交，确定提交吗？";
        }
        pop.setTitle(content);
        pop.setLeft("取消");
        pop.setRight("确定");
        pop.showAtLocation(view);
        // Only the popup's right button triggers the submission; the left button registers no
        // callback here.
        pop.setRightCallback(new PopCallBack() {
            @Override
            public void onSuccess() {
                TestConnect();
            }
        });
    }

    /**
     * 提交作业
     */
    private void TestConnect() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {

            // The commit is sent as form parameters: the homework id from the activity and the
            // stored user id.
            HttpParams params = new HttpParams();
            params.put("hid", act.getHid());//作业id
            params.put("uid", SharedPreferencesUtil.getString(mContext, "userId"));
            String url = "https://www.edu-service.example/api/homework/commitHomework";
            OkGo.<String>post(url)
                    .cacheMode(CacheMode.NO_CACHE)
                    .params(params)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            boolean error = ConnectUtil.checkError(mContext, result, "请求失败");
                            if (!error) {
                                StudentAnswerInfo answerInfo = Convert.fromJson(result, StudentAnswerInfo.class);
                                ToastUtil.showShortToast("提交作业成功");
                                //作业提交，通知老师
                                Command command=new Command("Android","ROLE_TEACHER",System.currentTimeMillis(),
                                        "homework","commitHomework");
                                // The remarks carry the homework id so the receiver can tell which
                                // homework was committed.
                                Remarks remarks=new Remarks();

                                remarks.setHomeworkId(act.getHid());
                                command.setRemarks(remarks);
                                // The command is wrapped together with the current classroom id
                                // from SpaceUtil.
                                EchoModel echoModel=new EchoModel(SpaceUtil.classRoomId,command);
                                Gson gs = new GsonBuilder().disableHtmlEscaping().create();  //不生成HTML字符;
                                String objStr = gs.toJson(echoModel);
                                SpaceUtil.pushMessage("/app/teaching/homework/command",objStr);
                                // The screen switches back to index 1 only after the commit
                                // succeeds and the message has been pushed.
                                act.switchFragment(1);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // The base handler runs first, then the failure toast is shown; the
                            // screen does not change.
                            super.onError(response);
                            ToastUtil.showShortToast("提交作业失败");
                        }
                    });
        }
    }

}
