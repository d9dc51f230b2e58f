/*
 * Shows a child's results for one exam: the question list, a score summary in the header and, for
 * offline exams, a grid of attempt records. The exam id, record id, type and content come from the
 * hosting ParentCommonActivity. initDatas fetches the child's answers from the server, initRecord
 * fills the record grid, and dealData flattens the questions and totals the score. Picking a
 * record writes its id back to the activity and reloads. Tapping a question opens
 * ExamPreviewActivity with the current record and score.
 */
package com.mireto.parent.fragment;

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
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.InstancePlayer;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SpannerUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.CustomGridView;
import com.mireto.parent.activity.ExamPreviewActivity;
import com.mireto.parent.activity.ParentCommonActivity;
import com.mireto.student.adapter.StuESAdapter;
import com.mireto.student.adapter.StuRecordAdapter;
import com.mireto.student.entity.ExamRecord;
import com.mireto.student.entity.StuExaminationItem;
import com.mireto.student.entity.StuExaminationModel;
import com.mireto.student.entity.StuQueItem;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

public class PaExamGeneralFragment extends Fragment {

    private ImageView imv_back;
    private LinearLayout ll_headview;
    private Context mContext;
    private TextView right;
    private View view;
    /**
     * The host must be a ParentCommonActivity; otherwise the cast in onAttach throws.
     */
    private ParentCommonActivity act;
    private StuESAdapter adapter;
    private ListView listview;
    private List<StuQueItem> mQuestion =new ArrayList<>();
    private LinearLayout ll_record;
    private StuRecordAdapter grid_adpter;
    private CustomGridView gridview;
    private List<ExamRecord> records = new ArrayList<>();
    private String recordId;
    /**
     * Header text built by dealData and forwarded to the preview screen. It stays null until the
     * first successful load.
     */
    String score;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act=(ParentCommonActivity)getActivity();
        mContext=context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        if(view==null){
            view = inflater.inflate(R.layout.stu_f_exam_general, container, false);
            initView();
        }
        return view;
    }

    /**
     * Reloads every time the fragment resumes, including after returning from ExamPreviewActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        initDatas();
    }

    /**
     * Showing the fragment again reloads the data; hiding it stops the shared InstancePlayer if
     * one exists.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            initDatas();
        }else{
            if(InstancePlayer.getInstance()!=null){
                InstancePlayer.getInstance().stop();
            }
        }
    }

    private void initView() {
        ll_headview = (LinearLayout)view.findViewById(R.id.edu_f_stu_gen_head);
        TextView tv_title=(TextView)ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("考试");
        right = (TextView)ll_headview.findViewById(R.id.edu_v_headview_right);
        imv_back=(ImageView)ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext,ll_headview);
        TextView tv_content=(TextView)view.findViewById(R.id.edu_f_stu_gen_content);
        tv_content.setText(act.getContent());
        ll_record =(LinearLayout)view.findViewById(R.id.edu_f_stu_gen_recorde);
        listview=(ListView)view.findViewById(R.id.edu_f_stu_gen_list);
        adapter = new StuESAdapter(mContext, mQuestion);
        // The same status value 3 is sent as the status extra when the preview screen is opened.
        adapter.setStatus(3);
        listview.setAdapter(adapter);
        gridview=(CustomGridView)view.findViewById(R.id.edu_f_stu_gen_grid);
        grid_adpter = new StuRecordAdapter(mContext,records);
        gridview.setAdapter(grid_adpter);
        setClick();
    }

    /**
     * With no network, only a toast appears and the existing data stays. Otherwise the URL carries
     * the ChildId preference and the activity's exam id. For the exam_offline type it also gets
     * index=recordId, so the chosen attempt is loaded.
     */
    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        }else {
            String eid = act.getEid();
            // Refreshed from the activity on every load, so a record picked in the grid becomes
            // both the offline index and the recordId extra sent to the preview.
            recordId = act.getRecordId();
            String url = "https://edu-app.example/api/tcExamination/getStudentExamination?studentId=" + SharedPreferencesUtil.getString(mContext,"ChildId") + "&examinationId=" + eid;
            if (TextUtils.equals(act.getType(), "exam_offline")){
                url = url + "&index=" + recordId;
            }
            OkGo.<String>get(url).cacheKey("StuExamGeneralFragment_" + url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {

                @Override
                public void onSuccess(Response<String> response) {
                    String json = response.body();
                    // Parsing goes ahead only when checkError reports no error for the body.
                    boolean error = ConnectUtil.checkError(mContext,json,"请求失败");
                    if (!error){
                        // Any parse failure is caught and printed, including a null question list,
                        // and the data already on screen stays.
                        try {
                            StuExaminationModel stuExaminationModel = Convert.fromJson(json, StuExaminationModel.class);
                            List<StuExaminationItem> info = stuExaminationModel.getQuestionList().getList();
                            List<ExamRecord> recos = stuExaminationModel.getStu_exam_record();
                            // Records are applied before the questions, so the grid updates even
                            // when the question list is empty. An empty or null question list
                            // leaves the previous questions in place.
                            initRecord(recos);
                            if(info != null && !info.isEmpty()){
                                mQuestion.clear();
                                dealData(info);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void initRecord(List<ExamRecord> recos) {
        // Only the exam_offline type shows the record section; for any other type both ll_record
        // and the grid are hidden.
        if (TextUtils.equals(act.getType(), "exam_offline")){
            ll_record.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.VISIBLE);
            // A null or empty record list leaves the previous records and highlight unchanged. The
            // highlight goes to the record whose id equals the activity's record id. If several
            // match, the last one wins; if none match, no index is set here.
            if(recos != null && !recos.isEmpty()){
                records.clear();
                records.addAll(recos);
                grid_adpter.setDatas(records);
                for(int i = 0; i<recos.size() ; i++){
                    if(TextUtils.equals(act.getRecordId(),recos.get(i).getId())){
                        grid_adpter.setIndex(i);
                    }
                }
            }
        }else {
            ll_record.setVisibility(View.GONE);
            gridview.setVisibility(View.GONE);
        }
    }

    /**
     * Questions from every section are flattened into mQuestion in order. total_score adds up
     * every question's exam_ques_points; right_score adds only those with answer status 3. For
     * points 5, 10 and 5 with statuses 3, 1 and 3, the header reads 得分:10/20.
     */
    private void dealData(List<StuExaminationItem> info) {
        mQuestion.clear();
        for(StuExaminationItem e : info){
            List<StuQueItem> list=e.getQuestionItems();
            mQuestion.addAll(list);
        }
        int total_score = 0;
        int right_score = 0;
        for(StuQueItem child : mQuestion){
            // SpannerUtil.dealContent runs on each question, with the adapter, before the list is
            // handed to it.
            SpannerUtil.dealContent(mContext, child, adapter);
            total_score = total_score + child.getExam_ques_points();
            if(child.getAnswerStatus() == 3){
                right_score = right_score + child.getExam_ques_points();
            }
        }
        adapter.setDatas(mQuestion);
        score = "得分:" + right_score + "/" + total_score;
        right.setText(score);
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
        // The adapter reports a tapped question as an Integer position; any other payload type is
        // ignored.
        adapter.setCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof Integer) {
                    int position=Integer.valueOf(o.toString());
                    Intent intent = new Intent();
                    intent.setClass(mContext, ExamPreviewActivity.class);
                    intent.putExtra("eid", act.getEid());
                    intent.putExtra("position", position);
                    intent.putExtra("recordId", recordId);
                    intent.putExtra("type", act.getType());
                    intent.putExtra("status", 3);
                    intent.putExtra("score", score);
                    act.startActivity(intent);
                }
            }
        });
        // Picking an attempt scrolls the question list to the top and stops playback. If the
        // record has an id, that id is stored in the activity and the data reloads. The grid
        // highlight moves even when the id is empty.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.notifyDataSetChanged();
                listview.setSelection(0);
                if (InstancePlayer.getInstance() != null) {
                    InstancePlayer.getInstance().stop();
                }
                ExamRecord record = records.get(position);
                if(record != null && !TextUtils.isEmpty(record.getId())){
                    act.setRecordId(record.getId());
                    initDatas();
                }
                grid_adpter.setIndex(position);
            }
        });
    }
}
