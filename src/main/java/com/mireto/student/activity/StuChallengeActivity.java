/*
 * Runs a timed-style question challenge. On open it loads either a fresh random question set or
 * the questions of an earlier challenge record, and pages through them one question at a time in a
 * ViewPager. The shared fields `list`, `mQuestion`, `status`, `recordId` and `num` are filled by
 * `dealData` after a download. The header button, the counter and the submit dialog all read these
 * fields. The pager adapter reports answer changes back through a callback that updates `num`.
 * Submitting posts the record id and shows the returned result in a popup.
 */
package com.mireto.student.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.DialogUtils;
import com.mireto.common.utils.InstancePlayer;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SoftHideKeyBoardUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.FixedSpeedScroller;
import com.mireto.common.view.NormalPopuwindow;
import com.mireto.parent.entity.ShareEntity;
import com.mireto.parent.view.SharePop;
import com.mireto.student.adapter.ChallengePagerAdapter;
import com.mireto.student.entity.ChallengeRecord;
import com.mireto.student.entity.CommitChallengeModel;
import com.mireto.student.entity.CommitQueModel;
import com.mireto.student.view.ChallengeResultView;
import com.mireto.student.view.PullOnPop;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.PopCallBackListener;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.CheckEntity;
import com.mireto.teacher.entity.HWQuestionModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class StuChallengeActivity extends BaseActivity {
    private ViewPager viewPager;
    private LinearLayout ll_headview,ll_place;
    private ImageView imv_back;
    private TextView tv_title,tv_right,tv_last,tv_next,tv_count;
    private LinearLayout ll_count;
    /**
     * Holds the downloaded questions and is used as the total in the submit dialog; `list`
     * receives a copy of the same items and backs the pager.
     */
    List<HWQuestionModel> mQuestion = new ArrayList<>();
    private ChallengePagerAdapter reAdapter;
    private Dialog loading;
    private List<HWQuestionModel> list = new ArrayList<>();
    /**
     * `position` is the page to open first (from the intent, default 0); `size` is the number of
     * loaded questions and drives the header visibility and the popup height in `wrapMenu`.
     */
    private int position = 0,size;
    /**
     * `status` starts as "not_commit", so the header shows the submit label until a download
     * replaces it with the server's status.
     */
    private String bookIds,status = "not_commit",scorePercent,recordId;
    List<CheckEntity> queNums = new ArrayList<>();
    private Activity act;
    boolean working = true;
    final Handler handler = new Handler();
    private RelativeLayout rl_container;
    private NormalPopuwindow pop;
    /**
     * Count of questions still unanswered. It starts at the question total, drops for each
     * question that already has an answer, and is later replaced by the adapter callback.
     */
    private int num;
    private SharePop sharePop;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stu_act_exam_answer);
        SoftHideKeyBoardUtil.assistActivity(this);
        // Which download runs is decided in `initView`: a non-empty `bookIds` wins over
        // `recordId`.
        position = getIntent().getIntExtra("position",0);
        bookIds = getIntent().getStringExtra("bookIds");
        recordId = getIntent().getStringExtra("recordId");
        act = this;
        initView();
    }


    private void initView() {
        viewPager = findViewById(R.id.edu_f_stu_viewpager);
        ll_headview = findViewById(R.id.edu_f_stu_gen_head);
        tv_title =  ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_right=  ll_headview.findViewById(R.id.edu_v_headview_right);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        // This runs before any download, so with the default status it always shows the submit
        // label; `dealData` sets the final text.
        if (TextUtils.equals(status,"not_commit")){
            tv_right.setText("交卷");
        }else{
            tv_right.setText("得分:"+scorePercent);
        }
        tv_title.setText("题目");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        tv_last = findViewById(R.id.edu_f_stu_last_question);
        tv_count = findViewById(R.id.edu_f_stu_question_count);
        ll_count = findViewById(R.id.edu_f_stu_question_liner);
        ImageView img_count = findViewById(R.id.edu_f_stu_question_img);
        tv_next = findViewById(R.id.edu_f_stu_next_question);
        img_count.setVisibility(View.VISIBLE);
        pop = new NormalPopuwindow(this);
        ll_place = findViewById(R.id.edu_f_question_placeholder);
        rl_container = findViewById(R.id.edu_f_question_container);
        sharePop = new SharePop(this);
        // Must run before the adapter is set so that all page changes use the slower custom
        // scroller.
        setDuration();
        reAdapter = new ChallengePagerAdapter(this);
        viewPager.setAdapter(reAdapter);
        parentClick();
        // If both extras are empty, nothing is loaded and the pager stays empty.
        if (!TextUtils.isEmpty(bookIds)){
            getRandomData();
        }else if (!TextUtils.isEmpty(recordId)){
            getRecordData();
        }


    }



    /**
     * Set to false by the first tap on next or previous; see `parentClick`.
     */
    private boolean isFirst = true;
    /**
     * Uses reflection to replace ViewPager's private `mScroller` field with a `FixedSpeedScroller`
     * that has a 200 ms duration. If the field cannot be found or set, the exception is only
     * printed and the pager keeps its default scroll speed.
     */
    private void setDuration() {
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(this, new AccelerateInterpolator());
            mScroller.setmDuration(200);
            mField.set(viewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     *     获取随机题目
     * ****/
    private void getRandomData() {
        // With no network, only a toast is shown and no loading dialog is created.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            loading = DialogUtils.createLoadingDialog(mContext, "加载中...");
            String url = "https://www.learning-platform.example/api/challenge/getRandomQuestions?tagId=" + bookIds + "&count=25";
            OkGo.<String>get(url)
                    .cacheKey("StuExamAnswerActivity" + url).cacheMode(CacheMode.NO_CACHE)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            // When `checkError` reports a failed response, the placeholder
                            // replaces the question container and the submit button is hidden, so
                            // an empty challenge cannot be submitted.
                            boolean error = ConnectUtil.checkError(mContext,json,"");
                            if (error){
                                StuChallengeActivity.this.ll_place.setVisibility(View.VISIBLE);
                                StuChallengeActivity.this.rl_container.setVisibility(View.GONE);
                                tv_right.setVisibility(View.INVISIBLE);
                                DialogUtils.closeDialog(loading);
                            }else{
                                StuChallengeActivity.this.ll_place.setVisibility(View.GONE);
                                StuChallengeActivity.this.rl_container.setVisibility(View.VISIBLE);
                                try {
                                    ChallengeRecord info = Convert.fromJson(json,ChallengeRecord.class);
                                    if (info != null){
                                        List<HWQuestionModel> data = info.getQuestionList();
                                        // The server's status and record id replace the defaults;
                                        // `recordId` is needed later by the adapter and by the
                                        // submit request.
                                        status = info.getStatus();
                                        recordId = info.getId();
                                        dealData(data);
                                    }else{
                                        DialogUtils.closeDialog(loading);
                                    }
                                } catch (Exception e) {
                                    DialogUtils.closeDialog(loading);
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            DialogUtils.closeDialog(loading);
                        }
                    });
        }
    }


    /**
     * 获取多次挑战已完成赛结果
     *
     **/
    private void getRecordData() {
        if (!ConnectUtil.isNetworkConnected(mContext)) { // 无网检测
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else { // 有网情况下加载
            loading = DialogUtils.createLoadingDialog(mContext, "加载中...");
            // A page size of -1 is sent to request all questions of the record in one page.
            String url = "https://www.learning-platform.example/api/challenge/getQuestionByChallenge?challengeId=" + recordId +"&pageNo=1&pageSize=-1";
            OkGo.<String>get(url)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            boolean error = ConnectUtil.checkError(mContext,json,"请求失败");
                            if (error){
                                DialogUtils.closeDialog(loading);
                            }else{
                                try {
                                    ChallengeRecord info = Convert.fromJson(json,ChallengeRecord.class);
                                    if (info.getStudentChallenge() != null){
                                        double totalPoints = info.getStudentChallenge().getTotalPoints();
                                        // Whole scores drop the decimal part. Example: 18.0 points
                                        // of 25 gives "18/25", while 18.5 gives "18.5/25".
                                        if (totalPoints%1.0 == 0){
                                            scorePercent = (int)totalPoints +"/"+ info.getScore();
                                        }else {
                                            scorePercent = totalPoints +"/"+ info.getScore();
                                        }
                                    }
                                    if (info != null){
                                        List<HWQuestionModel> data = info.getQuestionList();
                                        status = info.getStatus();
                                        dealData(data);
                                    }else{
                                        DialogUtils.closeDialog(loading);
                                    }
                                } catch (Exception e) {
                                    DialogUtils.closeDialog(loading);
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            DialogUtils.closeDialog(loading);

                        }
                    });
        }
    }


    /**
     * Appends the new questions to `mQuestion`, then copies them into `list`, which feeds the
     * adapter. It sets the header from `status`, counts questions without an answer into `num`,
     * jumps to `position` without animation and refreshes the counter. It closes the loading
     * dialog last, so every success path ends here.
     */
    private void dealData(List<HWQuestionModel> info) {
        mQuestion.addAll(info);
        list.addAll(mQuestion);
        size = list.size();
        num = list.size();
        // "not_commit" shows the submit label; "committed" shows the score text built in
        // `getRecordData`. Any other status leaves the header text unchanged.
        if (TextUtils.equals(status,"not_commit")){
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText("交卷");
        }else if (TextUtils.equals(status,"committed")){
            tv_title.setText("题目");
            tv_right.setText("得分:"+scorePercent);
        }
        // Hiding the header button on an empty list keeps the submit dialog from opening with zero
        // questions.
        if (size == 0){
            tv_right.setVisibility(View.INVISIBLE);
        }else{
            tv_right.setVisibility(View.VISIBLE);
        }
        // The adapter gets the status and record id before its data, so pages built by `setDatas`
        // already know whether answers can still be edited.
        reAdapter.setStatus(status);
        reAdapter.setRecordId(recordId);
        reAdapter.setDatas(list);
        // Example: 25 questions with 5 already answered leaves `num` at 20.
        for (HWQuestionModel item : list){
            if (item.getAnswer() != null){
                num--;
            }
        }
        // Called after `setDatas` so that the target page exists; if `position` is past the end,
        // ViewPager clamps it to the last page.
        viewPager.setCurrentItem(position,false);
        setCount();
        DialogUtils.closeDialog(loading);
    }





    private void parentClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first tap `arrowScroll` is called twice, and on every later tap once.
                // `setCount` then refreshes the counter and arrow visibility.
                if (isFirst) {
                    viewPager.arrowScroll(View.FOCUS_RIGHT);
                }
                isFirst = false;
                viewPager.arrowScroll(View.FOCUS_RIGHT);
                setCount();
            }
        });
        tv_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFirst) {
                    viewPager.arrowScroll(View.FOCUS_LEFT);
                }
                isFirst = false;
                viewPager.arrowScroll(View.FOCUS_LEFT);
                setCount();
            }
        });
        ll_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrapMenu(v);
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing once the challenge is no longer "not_commit", because the header
                // then shows the score.
                if (TextUtils.equals(status,"not_commit")){
                    showDialog();
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Refreshes the counter on every scroll frame, so it also tracks swipes and not
                // only button taps.
                setCount();
            }

            @Override
            public void onPageSelected(int position) {
                // Stops any audio from the previous question when a new page settles.
                if (InstancePlayer.getInstance() !=null){
                    InstancePlayer.getInstance().stop();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        reAdapter.setCallback(new TextCallBackListener(){

            @Override
            public void onSuccess(Object o) {
                // Recounts the unanswered questions from the adapter's answer list: every entry
                // with a null answer id counts as unanswered. This replaces the count made in
                // `dealData`.
                if (o instanceof CommitQueModel){
                    CommitQueModel commitQueModel = (CommitQueModel)o;
                    List<CommitQueModel.QueAnswerResult> list = commitQueModel.getQaList();
                    int i = 0;
                    for (CommitQueModel.QueAnswerResult item : list){
                        if (item.getaId() == null){
                            i++;
                        }
                    }
                    num = i;
                }
            }
        });
        reAdapter.setShareCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                // Builds a share target from the question's id, type and content, tagged as a
                // "question" attachment, and shows the share popup over the pager.
                if (o instanceof HWQuestionModel){
                    HWQuestionModel model = (HWQuestionModel)o;
                    ShareEntity entity = new ShareEntity();
                    entity.setQuestionId(model.getId());
                    entity.setQuestionType(model.getType());
                    entity.setTitle(model.getContent());
                    entity.setAttType("question");
                    sharePop.setTarget(entity);
                    sharePop.showAtLocation(viewPager);
                }
            }
        });
    }

    /**
     * Opens a popup grid of question numbers. Each entry is named with its 1-based number and is
     * checked when that question already has an answer. Tapping an entry parses the name back and
     * moves to index name-1. Example: tapping "7" opens page 6.
     */
    private void wrapMenu(View v) {
        // The same `queNums` list is given to the popup and then filled, so it is cleared first to
        // avoid numbers left over from an earlier opening.
        queNums.clear();
        PullOnPop pop = new PullOnPop(act,queNums);
        // Above 24 questions the popup height is set to 0.4; otherwise it keeps its default
        // height.
        if (size > 24){
            pop.setHeight(0.4);
        }
        pop.showAtLocation(v);
        int i = 1;
        for (HWQuestionModel item : list){
            queNums.add(new CheckEntity(i+"",item.getAnswer() != null));
            i++;
        }
        pop.setDatas(queNums);
        pop.setCallback(new PopCallBackListener(){
            @Override
            public void onSuccess(CheckEntity item) {
                int index = Integer.parseInt(item.getName());
                viewPager.setCurrentItem(index-1);
                setCount();
            }
        });

    }


    /**
     * Shows the 1-based position over the total; for page index 4 of 25 it shows "5/25". It hides
     * "previous" on the first page and "next" on the last page, and hides both when there is only
     * one question.
     */
    private void setCount() {
        tv_count.setText((viewPager.getCurrentItem() + 1) + "/" + list.size());
        if (list.size() == 1){
            tv_last.setVisibility(View.INVISIBLE);
            tv_next.setVisibility(View.INVISIBLE);
        }else if (viewPager.getCurrentItem() == 0){
            tv_last.setVisibility(View.INVISIBLE);
            tv_next.setVisibility(View.VISIBLE);
        }else if (viewPager.getCurrentItem() == list.size() -1){
            tv_last.setVisibility(View.VISIBLE);
            tv_next.setVisibility(View.INVISIBLE);
        }else{
            tv_last.setVisibility(View.VISIBLE);
            tv_next.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the dialog from `num` (unanswered) against the question total. All answered: confirm
     * and submit. Some answered: show completed/total and submit on confirm; with 25 questions and
     * `num` 5 this reads 20/25. None answered: the right button closes the activity instead of
     * submitting. The left button always continues answering.
     */
    private void showDialog(){
        String message="";
        if (num == 0 && !mQuestion.isEmpty()){
            message = "您已答完所有题目，确定提交吗？";
            pop.setRight("确认交卷");
            pop.setRightCallback(new PopCallBack(){
                @Override
                public void onSuccess() {
                    TestConnect();
                }
            });
        }else if (num < mQuestion.size()){
            int complete = mQuestion.size() - num;
            message = "你完成了" + complete + "/" + mQuestion.size() + "题，确定交卷？";
            pop.setRight("确定");
            pop.setRightCallback(new PopCallBack(){
                @Override
                public void onSuccess() {
                    TestConnect();
                }
            });
        }else if (num == mQuestion.size()){
            message = "你没完成任何题目，不能交卷.";
            pop.setTitle(message);
            pop.setRight("取消");
            pop.setRightCallback(new PopCallBack(){
                @Override
                public void onSuccess() {
                    finish();
                }
            });
        }
        pop.setTitle(message);
        pop.setLeft("继续答题");
        pop.showAtLocation(viewPager);
    }

    /**
     * Posts the challenge id and the stored user id. On success, the parsed result is shown in a
     * `ChallengeResultView`. Every path that creates the loading dialog also closes it.
     */
    private void TestConnect() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            loading = DialogUtils.createLoadingDialog(mContext, "加载中...");
            HttpParams params = new HttpParams();
            params.put("challengeId",recordId);
            params.put("uid", SharedPreferencesUtil.getString(mContext,"userId"));
            OkGo.<String>post("https://www.learning-platform.example/api/challenge/commitChallenge")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params(params)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            boolean error = ConnectUtil.checkError(mContext,json,"提交失败");
                            if (error){
                                DialogUtils.closeDialog(loading);
                            }else{
                                CommitChallengeModel model =Convert.fromJson(json,CommitChallengeModel.class);
                                if (model != null){
                                    ChallengeResultView pop = new ChallengeResultView(act,model);
                                    pop.showAtLocation(viewPager);
                                }
                                DialogUtils.closeDialog(loading);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            DialogUtils.closeDialog(loading);
                            ToastUtil.showShortToast("提交失败");
                        }
                    });
        }

    }
    @Override
    protected void onStop() {
        super.onStop();
        // `working` is cleared and any queued handler messages are removed whenever the screen
        // leaves the foreground.
        working = false;
        DialogUtils.closeDialog(loading);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        working = false;
        DialogUtils.closeDialog(loading);
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        DialogUtils.closeDialog(loading);
        // The shared player is released here rather than in `onStop`, so audio resources are kept
        // while the activity is only paused.
        if (InstancePlayer.getInstance() !=null){
            InstancePlayer.getInstance().release();
        }
    }
}
