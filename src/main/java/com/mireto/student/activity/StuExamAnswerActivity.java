/*
 * Runs one student's exam: it fetches the exam by id, flattens its question groups into one list
 * sorted by question order, and pages through them in a ViewPager with previous/next buttons, a
 * jump-to-number popup and a submit dialog. While the exam is open, a background Runnable ticks
 * once a second and posts a formatted time to the handler, which writes it into the title. Online
 * exams count down to the end date (MyThread) and offline exams count up from the start time
 * (OffThread). The fields working, timerRun and timerPaused are shared between the lifecycle
 * callbacks and these threads so a timer stops on pause and restarts on resume. Submitting posts
 * to the server, returns result code 101 with the record id and finishes the activity.
 */
package com.mireto.student.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.activity.LoginActivity;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.ErrorModel;
import com.mireto.common.utils.AppManager;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.DialogUtils;
import com.mireto.common.utils.InstancePlayer;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SoftHideKeyBoardUtil;
import com.mireto.common.utils.SoftInputUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.FixedSpeedScroller;
import com.mireto.common.view.NormalPopuwindow;
import com.mireto.parent.entity.ShareEntity;
import com.mireto.parent.view.SharePop;
import com.mireto.student.adapter.ExamAnsPagerAdapter;
import com.mireto.student.entity.CommitQueModel;
import com.mireto.student.entity.StuExaminationItem;
import com.mireto.student.entity.StuExaminationModel;
import com.mireto.student.entity.StuQueItem;
import com.mireto.student.view.PullOnPop;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.PopCallBackListener;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.CheckEntity;
import com.mireto.teacher.entity.StudentAnswerInfo;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class StuExamAnswerActivity extends BaseActivity {
    private LinearLayout ll_headview;
    private ImageView imv_back;
    private TextView tv_title;
    private TextView tv_right;
    private TextView tv_last;
    private TextView tv_count;
    private LinearLayout ll_count;
    private TextView tv_next;
    private ViewPager viewPager;
    private ExamAnsPagerAdapter reAdapter;
    /**
     * Questions from every group of the loaded exam, sorted by ques_sort; its size is the total
     * used by the submit dialog.
     */
    List<StuQueItem> mQuestion = new ArrayList<>();
    private NormalPopuwindow pop;
    /**
     * Receives a copy of the sorted questions and is the list handed to the adapter, shown in the
     * counter and numbered in the jump popup.
     */
    private List<StuQueItem> list = new ArrayList<>();
    private String eid;
    /**
     * Page to open first, taken from the launching intent.
     */
    private int position = 0;
    /**
     * Below 2 the exam is still open (submit button and timer); 2 or more means finished and the
     * score is shown; offline finished exams are raised to 3.
     */
    private int status = 0;
    List<CheckEntity> queNums = new ArrayList<>();
    /**
     * This flag is shared by both timer threads and is cleared on pause, stop, timeout or submit.
     * onResume sets it back to true and starts a new timer if pause or stop ended the running one.
     */
    boolean working = true;
    /**
     * ExamStart and ExamEnd are "yyyy-MM-dd HH:mm:ss" strings parsed by calculateTime;
     * scorePercent holds "points/score" for the header.
     */
    private String ExamEnd, scorePercent, ExamStart;
    /**
     * Both timer message codes are handled alike: the text "结束线程" stops the running timer by
     * clearing working, and any other text is a time shown as the title.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.obj != null && tv_title != null) {
                        if (TextUtils.equals(msg.obj.toString(), "结束线程")) {
                            working = false;
                        } else {
                            tv_title.setText(msg.obj.toString());
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null && tv_title != null) {
                        if (TextUtils.equals(msg.obj.toString(), "结束线程")) {
                            working = false;
                        } else {
                            tv_title.setText(msg.obj.toString());
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private Dialog loading;
    /**
     * True until the first previous/next click, which must move focus off an answer field onto the
     * pager.
     */
    private boolean isFirst = true;
    /**
     * Question count at load time; wrapMenu shrinks its popup when it is above 24.
     */
    private int size;
    /**
     * seconds, minutes and hours are written by calculateTime and copied by a timer Runnable when
     * it is constructed, so calculateTime must run first.
     */
    private long seconds;
    private long minutes;
    private long hours;
    /**
     * Count of unanswered questions; showDialog compares it with mQuestion.size() to choose its
     * message.
     */
    private int num;
    /**
     * Offline answer record id; "new" means none exists yet, and the adapter callback replaces it
     * with the id the server returns.
     */
    private String recordId;
    private String type;
    /**
     * Running 1-based question number used while wrapMenu builds its popup entries.
     */
    int sort = 1;
    private SharePop sharePop;
    private Activity act;
    /**
     * Becomes true once the server has returned an answer record, and is sent back to the caller
     * on leaving.
     */
    private boolean creatNew;
    /**
     * Set when onPause or onStop stopped a running timer, so onResume knows to start a fresh one.
     */
    private boolean timerPaused;
    /**
     * Timer generation; each Runnable copies it at construction and exits once it changes, and it
     * is volatile so the increment in onResume is seen by the worker thread.
     */
    private volatile int timerRun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stu_act_exam_answer);
        SoftHideKeyBoardUtil.assistActivity(this);
        // The extras are read before initView because the header text and the adapter setup depend
        // on status, eid, type and recordId.
        eid = getIntent().getStringExtra("eid");
        position = getIntent().getIntExtra("position", 0);
        status = getIntent().getIntExtra("status", 0);
        recordId = getIntent().getStringExtra("recordId");
        type = getIntent().getStringExtra("type");
        act = this;
        initView();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.edu_f_stu_viewpager);
        ll_headview = (LinearLayout) findViewById(R.id.edu_f_stu_gen_head);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        // scorePercent is not loaded yet here; dealData rewrites this label after the exam arrives
        // when status is 2 or more.
        if (status < 2) {
            tv_right.setText("交卷");
        } else {
            tv_right.setText("得分:" + scorePercent);
        }
        tv_title.setText("题目");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        tv_last = (TextView) findViewById(R.id.edu_f_stu_last_question);
        tv_count = (TextView) findViewById(R.id.edu_f_stu_question_count);
        ll_count = (LinearLayout) findViewById(R.id.edu_f_stu_question_liner);
        ImageView img_count = (ImageView) findViewById(R.id.edu_f_stu_question_img);
        tv_next = (TextView) findViewById(R.id.edu_f_stu_next_question);
        img_count.setVisibility(View.VISIBLE);
        pop = new NormalPopuwindow(this);
        // The faster scroller is installed before the adapter is set, so page changes made by the
        // arrow buttons animate with it.
        setDuration();
        reAdapter = new ExamAnsPagerAdapter(this);
        reAdapter.setEid(eid);
        reAdapter.setType(type);
        reAdapter.setRecordId(recordId);
        viewPager.setAdapter(reAdapter);
        sharePop = new SharePop(this);
        parentClick();
        // The fetch starts last, after every listener is attached, because its callback fills the
        // adapter and moves the pager.
        getFullExamationById();
    }

    /**
     * Replaces ViewPager's private mScroller through reflection with a FixedSpeedScroller of 200
     * ms; if the field cannot be reached, the error is only logged and the default scroller stays.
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

    /**
     * Without a network only a toast is shown; otherwise a loading dialog opens and is closed on
     * each outcome: server error, empty list, parse exception, request error, or the end of
     * dealData.
     */
    private void getFullExamationById() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            String url = "https://www.learnapp.example/api/tcExamination/getStudentExamination?studentId=" + SharedPreferencesUtil.getString(mContext, "userId") + "&examinationId=" + eid;
            // Offline exams also pass the answer record id so the server returns that attempt's
            // answers.
            if (TextUtils.equals(type, "offLine")) {
                url += "&index=" + recordId;
            }
            loading = DialogUtils.createLoadingDialog(mContext, "加载中...");
            OkGo.<String>get(url)
                    .cacheKey("StuExamAnswerActivity" + url)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new EduCallback<String>() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                            if (error) {
                                DialogUtils.closeDialog(loading);
                            } else {
                                try {
                                    StuExaminationModel model = Convert.fromJson(json, StuExaminationModel.class);
                                    List<StuExaminationItem> info = model.getQuestionList().getList();
                                    ExamEnd = model.getExaminationInfo().getEnd_date();
                                    ExamStart = model.getStart_date();
                                    // A whole-number total is printed without decimals: 85.0 gives
                                    // "85/100", while 85.5 stays "85.5/100".
                                    if (model.getTotal_points() % 1 == 0) {
                                        scorePercent = (int) model.getTotal_points() + "/" + model.getExaminationInfo().getScore();
                                    } else {
                                        scorePercent = model.getTotal_points() + "/" + model.getExaminationInfo().getScore();
                                    }
                                    // A status of 3 passed in by the intent is kept; any other
                                    // value is replaced by the server's status.
                                    if (status != 3) {
                                        status = model.getStatus();
                                    }
                                    if (TextUtils.equals(type, "offLine") && status == 2) {
                                        status = 3;
                                    }
                                    // An empty question list only closes the dialog, leaving the
                                    // pager empty and no timer running.
                                    if (info != null && !info.isEmpty()) {
                                        mQuestion.clear();
                                        dealData(info);
                                    } else {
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
     * Flattens the groups, sorts by ques_sort ascending, fills the adapter, counts unanswered
     * questions, starts the matching timer, restores the requested page and refreshes the counter.
     */
    private void dealData(List<StuExaminationItem> info) {
        for (StuExaminationItem stuExaminationItem : info) {
            List<StuQueItem> items = stuExaminationItem.getQuestionItems();
            mQuestion.addAll(items);
        }
        Collections.sort(mQuestion, new Comparator<StuQueItem>() {
            @Override
            public int compare(StuQueItem lhs, StuQueItem rhs) {
                int fst = lhs.getQues_sort();
                int scn = rhs.getQues_sort();
                return fst - scn;
            }
        });
        list.addAll(mQuestion);
        size = list.size();
        num = list.size();
        // Timer choice: an open online exam counts down; an open offline exam with a start time
        // counts up; an open offline exam without one waits for the first saved answer
        // (setStartTime); a finished exam shows its score instead.
        if (status < 2 && !TextUtils.equals(type, "offLine")) {
            tv_right.setVisibility(View.VISIBLE);
            // calculateTime must come before the thread is built, because the Runnable copies the
            // time fields in its field initializers.
            calculateTime();
            new Thread(new MyThread(this)).start();
        } else if ((TextUtils.equals(type, "offLine") && !TextUtils.isEmpty(ExamStart)) && status < 2) {
            tv_right.setVisibility(View.VISIBLE);
            calculateTime();
            new Thread(new OffThread(this)).start();
        } else if (status >= 2) {
            tv_title.setText("题目");
            tv_right.setText("得分:" + scorePercent);
        }
        reAdapter.setStatus(status);
        reAdapter.setDatas(list);
        // num starts at the question count and drops by one for each question that already has a
        // student answer, e.g. 10 questions with 4 answered leaves 6.
        for (StuQueItem item : list) {
            if (item.getStu_answer_answer() != null) {
                num--;
            }
        }
        // Jumps without animation to the page from the intent; setCount follows so the label and
        // arrows match that page.
        viewPager.setCurrentItem(position, false);
        setCount();
        DialogUtils.closeDialog(loading);
    }

    /**
     * Shows the 1-based position, e.g. page index 2 of 10 gives "3/10", and hides the previous
     * arrow on the first page, the next arrow on the last, and both when there is only one
     * question.
     */
    private void setCount() {
        tv_count.setText(viewPager.getCurrentItem() + 1 + "/" + list.size());
        //只有一道题的情况
        if (list.size() == 1) {
            tv_last.setVisibility(View.INVISIBLE);
            tv_next.setVisibility(View.INVISIBLE);
        }
        //第一道题的情况
        else if (viewPager.getCurrentItem() == 0) {
            tv_last.setVisibility(View.INVISIBLE);
            tv_next.setVisibility(View.VISIBLE);
        }
        //最后一道题的情况
        else if (viewPager.getCurrentItem() == list.size() - 1) {
            tv_last.setVisibility(View.VISIBLE);
            tv_next.setVisibility(View.INVISIBLE);
        } else {
            tv_last.setVisibility(View.VISIBLE);
            tv_next.setVisibility(View.VISIBLE);
        }

    }

    private void parentClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online exams return code 202 asking the caller to refresh; offline exams return
                // 101 with the record id and creatNew when a record existed before or was created
                // here.
                if (!TextUtils.equals(type, "offLine")) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("refresh", true);
                    act.setResult(202, mIntent);
                } else if (!TextUtils.equals(recordId, "new") | creatNew) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("recordId", recordId);
                    mIntent.putExtra("creatNew", creatNew);
                    act.setResult(101, mIntent);
                }
                // The keyboard is hidden before finishing so it does not stay over the previous
                // screen.
                if (reAdapter.getEditText() != null) {
                    SoftInputUtil.hideSoftInput(mContext, reAdapter.getEditText());
                }
                finish();

            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFirst) {
                    //如果直接执行viewpager.arrow 焦点不会切换 首次触发此时焦点为edittext d导致右键向下滑动
                    viewPager.setFocusable(true);
                    viewPager.setFocusableInTouchMode(true);
                    viewPager.requestFocus();
                }
                isFirst = false;
                // Moves to the next page.
                viewPager.arrowScroll(View.FOCUS_RIGHT);
                // The counter is also refreshed from onPageScrolled; this call updates it straight
                // after the arrow scroll.
                setCount();
            }
        });
        tv_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFirst) {
                    //如果直接执行viewpager.arrowScroll 焦点不会切换 首次触发此时焦点为edittext  导致左键向上滑动
                    viewPager.setFocusable(true);
                    viewPager.setFocusableInTouchMode(true);
                    viewPager.requestFocus();
                }
                isFirst = false;
                // Moves to the previous page.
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
                if (reAdapter.getEditText() != null) {
                    SoftInputUtil.hideSoftInput(mContext, reAdapter.getEditText());
                }
                // Submitting is offered only while the exam is open; for finished exams this label
                // just shows the score.
                if (status < 2) {
                    showDialog();
                }


            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                setCount();
            }

            @Override
            public void onPageSelected(int position) {
                // Stops the shared audio player on each page change so a question's audio does not
                // keep playing on the next page.
                if (InstancePlayer.getInstance() != null) {
                    InstancePlayer.getInstance().stop();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });

        // The adapter reports a CommitQueModel after an answer is saved; the record id and
        // unanswered count are then taken from the server's reply.
        reAdapter.setCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof CommitQueModel) {
                    CommitQueModel commitQueModel = (CommitQueModel) o;
                    creatNew = true;
                    List<CommitQueModel.QueAnswerResult> list = commitQueModel.getQaList();
                    recordId = commitQueModel.getId();
                    // For an offline exam without a start time, the first saved answer stamps the
                    // start and starts counting up.
                    if (TextUtils.equals(type, "offLine") && TextUtils.isEmpty(ExamStart) && status < 2) {
                        setStartTime();
                    }
                    // Counts entries whose aId is null as unanswered, e.g. 10 results with 3 null
                    // aIds set num to 3.
                    int i = 0;
                    for (CommitQueModel.QueAnswerResult result : list) {
                        if (result.getaId() == null) {
                            i += 1;
                        } else {
                            continue;
                        }
                    }
                    num = i;
                }
            }
        });

        // Builds a share target from the question the adapter reports and opens the share popup
        // over the pager.
        reAdapter.setShareCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof StuQueItem) {
                    StuQueItem model = (StuQueItem) o;
                    ShareEntity entity = new ShareEntity();
                    entity.setQuestionId(model.getQuestion_id());
                    entity.setQuestionType(model.getType());
                    entity.setTitle(model.getQuestion_content());
                    entity.setAttType("question");
                    sharePop.setTarget(entity);
                    sharePop.showAtLocation(viewPager);
                }
            }
        });
    }


    /**
     * The popup receives the same queNums list before it is filled; entries are numbered 1 to n in
     * page order with an answered flag, and picking "5" parses back to page index 4.
     */
    private void wrapMenu(View v) {
        queNums.clear();
        sort = 1;
        PullOnPop pop = new PullOnPop(act, queNums);
        if (size > 24) {
            pop.setHeight(0.4);
        }
        pop.showAtLocation(v);
        for (StuQueItem question : list) {
            String num = "" + sort;
            Boolean answered = question.getStu_answer_answer() != null ? true : false;
            sort++;
            queNums.add(new CheckEntity(num, answered));
        }
        pop.setDatas(queNums);
        pop.setCallback(new PopCallBackListener() {
            @Override
            public void onSuccess(CheckEntity entity) {
                int index = Integer.parseInt(entity.getName());
                viewPager.setCurrentItem(index - 1);
                setCount();
            }
        });
    }


    /**
     * Three cases: everything answered asks for confirmation; some answered shows the done count,
     * e.g. 10 questions with num 4 gives "6/10"; nothing answered refuses to submit and its right
     * button closes the screen. The left button always just returns to answering.
     */
    private void showDialog() {
        String message = "";
        if (num == 0 && !mQuestion.isEmpty()) {
            message = "您已答完所有题目，确定提交吗？";
            pop.setRight("确认交卷");
            pop.setRightCallback(new PopCallBack() {
                @Override
                public void onSuccess() {
                    TestConnect();
                }
            });

        } else if (num < mQuestion.size()) {
            int complete = mQuestion.size() - num;
            message = "你完成了" + complete + "/" + mQuestion.size() + "题，确定交卷？";
            pop.setRight("确定");
            pop.setRightCallback(new PopCallBack() {
                @Override
                public void onSuccess() {
                    TestConnect();
                }
            });

        } else if (num == mQuestion.size()) {
            message = "你没完成任何题目，不能交卷.";
            pop.setTitle(message);
            pop.setRight("取消");
            pop.setRightCallback(new PopCallBack() {
                @Override
                public void onSuccess() {
                    if (reAdapter.getEditText() != null) {
                        SoftInputUtil.hideSoftInput(mContext, reAdapter.getEditText());
                    }
                    finish();
                }
            });

        }

        pop.setTitle(message);
        pop.setLeft("继续答题");
        pop.showAtLocation(viewPager);
    }

    /**
     * Records the device's current time as the offline start, in the same format the server uses,
     * then starts the count-up timer from it.
     */
    private void setStartTime() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ExamStart = sDateFormat.format(new Date());
        calculateTime();
        new Thread(new OffThread(this)).start();
    }


    /**
     * Posts the submission; offline exams add the record id. A response containing "error" is
     * parsed as ErrorModel and returns early, and otherwise a non-null StudentAnswerInfo counts as
     * success.
     */
    private void TestConnect() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            HttpParams params = new HttpParams();
            params.put("examId", eid);
            params.put("studentId", SharedPreferencesUtil.getString(mContext, "userId"));
            if (TextUtils.equals(type, "offLine")) {
                params.put("studentExamId", recordId);
            }
            OkGo.<String>post("https://www.learnapp.example/api/tcExamination/commitExam")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params(params)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            if (json.contains("error")) {
                                ErrorModel errorModel = Convert.fromJson(json, ErrorModel.class);
                                // An expired token closes every activity and opens login;
                                // FLAG_ACTIVITY_NEW_TASK is added because the start goes through
                                // mContext.
                                if (TextUtils.equals(errorModel.getError(), "invalid_token")) {
                                    ToastUtil.showShortToast("登录过期");
                                    AppManager.getAppManager().finishAllActivity();
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setClass(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                    return;
                                } else if (TextUtils.equals(errorModel.getMessage(), "已提交过考试，无需重复提交")) {
                                    ToastUtil.showShortToast("提交考试成功");
                                    Intent mIntent = new Intent();
                                    mIntent.putExtra("recordId", recordId);
                                    act.setResult(101, mIntent);
                                    Message message = new Message();
                                    if (TextUtils.equals(type, "offLine")) {
                                        message.what = 1;
                                    } else {
                                        message.what = 2;
                                    }
                                    // This text makes the handler clear working, so the timer
                                    // thread leaves its loop at its next check.
                                    message.obj = "结束线程";
                                    handler.sendMessage(message);
                                    finish();
                                    return;
                                } else {
                                    ToastUtil.showShortToast(errorModel.getMessage());
                                    return;
                                }
                            }
                            StudentAnswerInfo info = Convert.fromJson(json, StudentAnswerInfo.class);
                            if (info != null) {
                                ToastUtil.showShortToast("提交考试成功");
                                Intent mIntent = new Intent();
                                mIntent.putExtra("recordId", recordId);
                                act.setResult(101, mIntent);
                                Message message = new Message();
                                if (TextUtils.equals(type, "offLine")) {
                                    message.what = 1;
                                } else {
                                    message.what = 2;
                                }

                                message.obj = "结束线程";
                                handler.sendMessage(message);
                                finish();
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            ToastUtil.showShortToast("提交失败");
                        }
                    });
        }
    }


    // 离线考试计算已用时间，其余计算距考试结束的剩余时间
    private void calculateTime() {
        // ParseException is only logged, so the time fields keep their previous values when a date
        // cannot be parsed.
        try {
            if (TextUtils.equals(type, "offLine")) {
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long start = sDateFormat.parse(ExamStart).getTime();
                long current = System.currentTimeMillis();
                long diff = current - start;
                // An offline start later than the device clock shows 00:00:00 instead of a
                // negative time.
                if (diff < 0) {
                    hours = 0;
                    minutes = 0;
                    seconds = 0;
                } else {
                    // Whole days are removed first, so offline hours stay in 0 to 23; 86,400,000
                    // ms per day still fits in an int.
                    long days = diff / (1000 * 60 * 60 * 24);
                    hours = (diff - (days * (1000 * 60 * 60 * 24))) / (1000 * 60 * 60);
                    minutes = ((diff - (days * (1000 * 60 * 60 * 24))) - (hours * (1000* 60 * 60))) / (1000* 60);
                    seconds = (((diff - (days * (1000 * 60 * 60 * 24))) - (hours * (1000* 60 * 60))) - (minutes * (1000* 60))) / (1000);
                }
            } else {
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long end = sDateFormat.parse(ExamEnd).getTime();
                long current = System.currentTimeMillis();
                // Remaining time, e.g. an end 2 h 5 m 30 s away gives diff 7,530,000 ms, so hours
                // 2, minutes 5, seconds 30.
                long diff = end - current;
                long days = diff / (1000 * 60 * 60 * 24);
                hours = (diff - (days * (1000 * 60 * 60 * 24))) / (1000 * 60 * 60);
                minutes = ((diff - (days * (1000 * 60 * 60 * 24))) - (hours * (1000 * 60 * 60))) / (1000 * 60);
                seconds = (((diff - (days * (1000 * 60 * 60 * 24))) - (hours * (1000 * 60 * 60))) - (minutes * (1000 * 60))) / (1000);
                // Days are folded back into hours, so 1 day and 3 hours remaining shows as 27
                // hours.
                hours += days * 24;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Countdown timer for online exams: it copies the time fields and generation when constructed
     * and ticks once a second until working is cleared or the generation changes.
     */
    public class MyThread implements Runnable {
        WeakReference<StuExamAnswerActivity> mThreadActivityRef;
        long s = seconds;
        long m = minutes;
        long h = hours;
        int run = timerRun;

        public MyThread(StuExamAnswerActivity activity) {
            mThreadActivityRef = new WeakReference<StuExamAnswerActivity>(activity);
        }

        @Override
        public void run() {
            if (mThreadActivityRef == null) {
                return;
            }
            // Both conditions matter: pause clears working, and a restarted generation ends a
            // thread that woke after onResume had set working back to true.
            while (working && run == timerRun) {
                try {
                    Message message = new Message();

                    message.what = 1;
                    String hour, minute = "", second = "";
                    // Counts down one second with borrowing, e.g. 01:00:00 becomes 00:59:59; the
                    // seconds borrow from minutes and minutes from hours.
                    s -= 1;
                    //因为秒太少需要借位给分位
                    if (s < 0) {
                        m = m - 1;
                        s = 59;
                        second = "" + s;
                    } else if (s >= 0 && s < 10) {
                        second = "0" + s;
                    } else if (s >= 10 && s < 60) {
                        second = "" + s;
                    }
                    // 因为分太少需要借位给时位
                    if (m < 0) {
                        h = h - 1;
                        m = 59;
                        minute = "" + m;
                    } else if (m >= 0 && m < 10) {
                        minute = "0" + m;
                    } else if (m >= 10 && m < 60) {
                        minute = "" + m;
                    }
                    // Hours falling below zero means time is up: the title gets the stop text, the
                    // keyboard is hidden and the exam is submitted automatically.
                    if (h < 0) {
                        h = 0;
                        s = 0;
                        m = 0;
                        working = false;
                        message.obj = "结束线程";
                        if (reAdapter.getEditText() != null) {
                            SoftInputUtil.hideSoftInput(mContext, reAdapter.getEditText());
                        }
                        TestConnect();
                    } else if (h >= 0 && h < 10) {
                        hour = "0" + h;
                        String time = hour + ":" + minute + ":" + second;
                        message.obj = time;
                    } else if (h >= 10) {
                        hour = h + "";
                        String time = hour + ":" + minute + ":" + second;
                        message.obj = time;
                    }


                    // One message per tick, then one second of sleep; an exception inside the loop
                    // is only logged and the loop continues.
                    handler.sendMessage(message);
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Count-up timer for offline exams, with the same construction-time snapshot and exit rules as
     * MyThread.
     */
    public class OffThread implements Runnable {
        WeakReference<StuExamAnswerActivity> mThreadActivityRef;
        long s = seconds;
        long m = minutes;
        long h = hours;
        int run = timerRun;

        public OffThread(StuExamAnswerActivity activity) {
            mThreadActivityRef = new WeakReference<StuExamAnswerActivity>(activity);
        }

        @Override
        public void run() {
            if (mThreadActivityRef == null) {
                return;
            }
            while (working && run == timerRun) {
                try {
                    Message message = new Message();
                    message.what = 2;
                    String hour = "", minute = "", second = "";
                    // Counts up with carrying, e.g. 00:09:59 becomes 00:10:00; each unit is
                    // zero-padded to two digits.
                    s += 1;
                    //秒满60进位到分位
                    if (s >= 0 && s < 10) {
                        second = "0" + s;
                    } else if (s >= 10 && s < 60) {
                        second = "" + s;
                    } else if (s == 60) {
                        m = m + 1;
                        s = 0;
                        second = "0" + s;
                    }
                    // 分满60进位到时位
                    if (m >= 0 && m < 10) {
                        minute = "0" + m;
                    } else if (m >= 10 && m < 60) {
                        minute = "" + m;
                    } else if (m == 60) {
                        h = h + 1;
                        m = 0;
                        minute = "0" + m;
                    }
                    if (h >= 0 && h < 10) {
                        hour = "0" + h;
                    } else if (h >= 10) {
                        hour = "" + h;
                    }
                    String time = hour + ":" + minute + ":" + second;
                    // Above 148 hours the display is fixed at "99:99:99".
                    if (h > 148) {
                        message.obj = "99:99:99";
                    } else {
                        message.obj = time;
                    }
                    handler.sendMessage(message);
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a running timer is marked paused; the later of onPause and onStop then finds
        // working false and leaves the mark as it is.
        if (working) {
            timerPaused = true;
        }
        working = false;
        DialogUtils.closeDialog(loading);
        // Pending tick messages are dropped so a stopped timer cannot update the title afterwards.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (working) {
            timerPaused = true;
        }
        working = false;
        DialogUtils.closeDialog(loading);
        handler.removeCallbacksAndMessages(null);

    }

    /**
     * Restarts a timer only after a pause stopped one: the generation bump makes any
     * still-sleeping old thread exit, the time is recomputed from the clock so time away counts,
     * and nothing starts if no questions loaded or the exam is finished.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (timerPaused) {
            timerPaused = false;
            timerRun++;
            working = true;
            if (!list.isEmpty() && status < 2) {
                if (!TextUtils.equals(type, "offLine")) {
                    calculateTime();
                    new Thread(new MyThread(this)).start();
                } else if (!TextUtils.isEmpty(ExamStart)) {
                    calculateTime();
                    new Thread(new OffThread(this)).start();
                }
            }
        }
    }

    /**
     * Drops queued messages and releases the shared audio player when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (InstancePlayer.getInstance() != null) {
            InstancePlayer.getInstance().release();
        }
    }
}
