/*
 * Shows, for one homework question, the question text, its options and correct answer, and every
 * student's answer with right and wrong counts. The host QuestionCommonActivity supplies the
 * homework id and the current question model. initDatas renders the question from that model and
 * then calls setDefault, which fetches the students' answers and stats over the network.
 * dealAnswer turns each student's raw answer items into one display string, by question type,
 * before the list adapter gets them. Tapping a student hands that student's id and name to the
 * activity and switches fragments, and the back icon switches to another one.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.Dictionary;
import com.mireto.common.utils.SpannerUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.utils.Validator;
import com.mireto.student.entity.StuAnswerItem;
import com.mireto.teacher.activity.QuestionCommonActivity;
import com.mireto.teacher.adapter.AnswerSituationAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.AnswerItem;
import com.mireto.teacher.entity.HWQuestionAnswers;
import com.mireto.teacher.entity.HWQuestionModel;
import com.mireto.teacher.entity.HomeWorkFullModel;
import com.mireto.teacher.entity.Stats;
import com.mireto.teacher.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class AnswerSituationFragment extends Fragment {
    private View view;
    /**
     * The host activity is read for hid, the question model and fragment switching, so this
     * fragment only works inside a QuestionCommonActivity.
     */
    private QuestionCommonActivity act;
    private Context mContext;
    private AnswerSituationAdapter adapter;
    private List<HWQuestionAnswers> datas = new ArrayList<>();
    private TextView tv_right;
    private TextView tv_wrong;
    private ListViewForScrollView lv_answers;
    private ImageView imv_back;
    private ScrollView scrollview;
    private LinearLayout ll_container;
    private TextView tv_type;
    private TextView tv_content;
    private TextView tv_correct;
    private String qid;//问题id
    private String hid;//作业id


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        act = (QuestionCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so the views that initDatas touches exist by now, and each
        // resume re-reads the activity's current question.
        initDatas();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments toggled by show and hide do not get onResume, so becoming visible again
        // reloads here.
        if (!hidden){
            initDatas();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so initView runs once per fragment instance and
        // later onCreateView calls return the same tree.
        if (view == null){
            view = inflater.inflate(R.layout.tea_f_answer_situation,container,false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_answer_situation_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("答题情况");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        lv_answers = (ListViewForScrollView) view.findViewById(R.id.edu_f_answer_listview);
        adapter = new AnswerSituationAdapter(mContext,datas);
        lv_answers.setAdapter(adapter);

        scrollview = (ScrollView) view.findViewById(R.id.edu_f_answer_scrollview);
        tv_right = (TextView) view.findViewById(R.id.edu_f_answer_right);
        tv_wrong = (TextView) view.findViewById(R.id.edu_f_answer_wrong);

        LinearLayout ll_questions = (LinearLayout) view.findViewById(R.id.edu_f_answer_question);
        tv_type = (TextView) ll_questions.findViewById(R.id.edu_i_collect_type);
        tv_content = (TextView) ll_questions.findViewById(R.id.edu_i_collect_content);
        ImageView imv_collect = (ImageView) ll_questions.findViewById(R.id.edu_i_collect_image);
        // The question header reuses a layout whose image is not used on this screen, so the image
        // is hidden.
        imv_collect.setVisibility(View.GONE);
        ll_container = (LinearLayout) ll_questions.findViewById(R.id.edu_f_answer_container);
        tv_correct = (TextView) view.findViewById(R.id.edu_f_correct_container);

        // These are first values only; initDatas reads both again from the activity each time it
        // runs.
        hid = act.getHid();
        if (act.getHwQuestionModel() != null)
            qid = act.getHwQuestionModel().getId();

        initDatas();

        setClick();
    }

    /**
     * 请求该题的学生答题情况及统计
     */
    private void setDefault(){
        // Returns early with a toast and sends no request when offline or when either id is empty.
        if (!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }

        if (TextUtils.isEmpty(hid) |  TextUtils.isEmpty(qid)){
            ToastUtil.showShortToast("数据异常");
            return;
        }
        //公共token组装
        ConnectUtil.setCommonToken(mContext);
        String url = "http://www.eduapp.example/api/homework/getHomeworkQuestionAndStats?hid=" + hid + "&qid=" + qid;
        OkGo.<String>get(url)
                .cacheKey("AnswerSituationFragment_single")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        // Only a reply that ConnectUtil.checkError reports as error-free gets
                        // parsed.
                        boolean error = ConnectUtil.checkError(mContext,json,"请求失败");
                        if(!error){
                            try {
                                HomeWorkFullModel data = Convert.fromJson(json,HomeWorkFullModel.class);
                                String className = data.getMyClassName();
                                List<HWQuestionModel> list = data.getQuestionList();
                                // Only the first question in the reply is read. An empty list or a
                                // missing field throws and is caught below, which leaves whatever
                                // was set before the failure on screen.
                                List<HWQuestionAnswers> answerses = list.get(0).getStudentAnswers();
                                int type = list.get(0).getType();
                                // Copies the class name from the top-level model onto every
                                // student answer before they reach the adapter.
                                for (HWQuestionAnswers e : answerses){
                                    e.setClase(className);
                                }
                                dealAnswer(answerses,type);

                                Stats stats = list.get(0).getStats();
                                tv_right.setText("正确 " + stats.getCommittedQaRightCount());
                                tv_wrong.setText("错误 " + stats.getCommittedQaWrongCount());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        // A cached reply is handled exactly like a network one.
                        onSuccess(response);
                    }
                });

    }

    /**
     * Rebuilds datas from the reply: each answer gets a display string built from its items
     * according to the question type code, then the whole list goes to the adapter. Types other
     * than 1, 2 and 5 leave the display answer untouched.
     */
    private void dealAnswer(List<HWQuestionAnswers> answerses,int type) {
        datas.clear();
        for (HWQuestionAnswers entity : answerses){
            List<StuAnswerItem> answerItems = entity.getStudentAnswerItems();
            String answer = "";
            if (type == 1){//单选
                if (answerItems != null && !answerItems.isEmpty()){
                    for (StuAnswerItem item : answerItems){
                        // When several items are present, the last one with a numeric answerIndex
                        // decides the shown option. Non-numeric indexes are skipped, and if none
                        // is numeric the answer stays an empty string.
                        if (Validator.isNumeric(item.getAnswerIndex())){
                            answer = Dictionary.getOptionABCD(Integer.parseInt(item.getAnswerIndex()));
                        }
                    }
                }

                entity.setShowAnswer(answer);//显示出的答案

            }else if (type == 5){//简答
                if (answerItems != null && !answerItems.isEmpty()){
                    for (StuAnswerItem item : answerItems){
                        // Only the last item's content survives the loop.
                        answer = item.getAnswerContent();
                    }
                }
                entity.setShowAnswer(answer);//显示出的答案
            }else if (type == 2){//多选
                if (answerItems != null && !answerItems.isEmpty()){
                    for (StuAnswerItem item : answerItems){
                        // Joins contents with commas: for items x and y the text becomes x,y, and
                        // the trailing comma is cut below to give x,y.
                        answer = answer + item.getAnswerContent() + ",";
                    }
                }
                if (!TextUtils.isEmpty(answer)){
                    answer = answer.substring(0,answer.length()-1);
                }

                entity.setShowAnswer(answer);//显示出的答案
            }
        }

        datas.addAll(answerses);
        adapter.setDatas(datas);
    }

    /**
     * 数据手动置顶
     */
    private void initDatas() {

        // Posted so the scroll runs after work already queued on the UI thread, once layout holds
        // the new content.
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        // Nothing is rendered or requested when the activity has no current question model.
        if (act.getHwQuestionModel() != null) {
            HWQuestionModel model = act.getHwQuestionModel();
            hid = act.getHid();
            qid = model.getId();
            tv_type.setText(model.getTypeName());
            String content = DensityUtil.strTrimBegin(model.getContent());
            SpannerUtil.dealContent(mContext,tv_content,model.getQuestionResources(),content);
            SpannerUtil.dealOptions(mContext,model.getTcAnswerItemSet(),model.getQuestionResources(),ll_container,model.getType());

            // With no option set, tv_correct keeps its previous text.
            if (model.getTcAnswerItemSet() != null && !model.getTcAnswerItemSet().isEmpty()){
                tv_correct.setText("");
                String str = "";

                List<AnswerItem> newList = new ArrayList<>();
                //先筛选ifRight=true的
                for (AnswerItem item : model.getTcAnswerItemSet()){
                    if (item.isIfRight())
                        newList.add(item);
                }

                // Exactly one correct item shows its index through Dictionary.getOptionABCD. Zero
                // or several put each correct item on its own line as (index)content; for example,
                // indices 1 and 3 give (1)x, a newline, then (3)y, once the last newline is
                // trimmed. With no correct item the text ends up empty.
                if (newList.size() == 1){
                    str = Dictionary.getOptionABCD(newList.get(0).getItemIndex());
                }else {
                    for (AnswerItem child : newList) {
                        str = str + "(" + child.getItemIndex() + ")" + child.getItemContent() + "\n";
                    }
                    if (!TextUtils.isEmpty(str)) {
                        str = str.substring(0,str.length()-1);
                    }
                }
                tv_correct.setText(str);


            }

            // Runs after the question is drawn, so the students' answers load for the hid and qid
            // just read.
            setDefault();

        }

    }

    private void setClick() {
        //item点击
        lv_answers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes datas, which lines up with the rows only while datas holds what
                // was last passed to setDatas.
                act.setSid(datas.get(position).getUserId());
                act.setsName(datas.get(position).getName());
                act.switchFragment(6);
            }
        });

        //返回
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(1);
            }
        });

    }
}
