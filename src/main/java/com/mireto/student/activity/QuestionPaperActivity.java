/*
 * Shows the questions of one homework, fetched by hid and the stored userId, as pages of a
 * ViewPager, and lets the student submit the homework. onCreate reads hid, the start position and
 * status. initView builds the header, popups and adapter. parentClick wires navigation and
 * callbacks, and getData fetches the questions. On a successful fetch, dealData drops null
 * questions, counts unanswered ones into num and jumps to position. setCount keeps the page label
 * and the previous/next buttons in step with the current page. Submitting goes through
 * showDialog's confirmation popup to TestConnect, which posts the commit, closes this and the
 * StuHWGeneralActivity screen, and posts a RefreshMixEvent.
 */
package com.mireto.student.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import com.mireto.common.internet.Convert;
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
import com.mireto.student.adapter.QuestionPagerAdapter;
import com.mireto.student.entity.CommitQueModel;
import com.mireto.student.entity.RefreshMixEvent;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.QuestionModel;
import com.mireto.teacher.entity.StudentAnswerInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuestionPaperActivity extends BaseActivity {
    /**
     * Non-null questions from the last load; after dealData the list field points to this same
     * list, so both share one size.
     */
    List<QuestionModel> mQuestion = new ArrayList<>();
    private ImageView imv_back;
    private LinearLayout ll_headview;
    private ViewPager viewPager;
    private TextView tv_right;
    private String hid;
    private TextView tv_last;
    private TextView tv_count;
    private TextView tv_next;
    private NormalPopuwindow pop;
    private Dialog loading;
    private List<QuestionModel> list;
    private QuestionPagerAdapter reAdapter;
    /**
     * Read from the intent. Below 2, submitting is allowed and the header shows "提交作业"; at 2 or
     * above it shows "已提交" and a tap does nothing.
     */
    private int status;
    /**
     * Number of questions whose aId is null. dealData sets it and the adapter's answer callback
     * recomputes it, and showDialog builds its message from it.
     */
    private int num;
    private SharePop sharePop;
    /**
     * Page to open after loading, taken from the intent and defaulting to 0.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stu_act_question_paper);
        SoftHideKeyBoardUtil.assistActivity(this);
        hid = getIntent().getStringExtra("hid");
        position = getIntent().getIntExtra("position", 0);
        status = getIntent().getIntExtra("status", 0);
        initView();
    }

    private void initView() {
        viewPager = findViewById(R.id.edu_f_stu_viewpager);
        ll_headview = findViewById(R.id.edu_f_stu_gen_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_right = ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_title.setText("题目");
        tv_right.setText("提交作业");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        tv_last = findViewById(R.id.edu_f_stu_last_question);
        tv_count = findViewById(R.id.edu_f_stu_question_count);
        tv_next = findViewById(R.id.edu_f_stu_next_question);
        pop = new NormalPopuwindow(this);
        sharePop = new SharePop(this);
        // Needs viewPager to be found first, since it replaces that pager's internal scroller.
        setDuration();
        reAdapter = new QuestionPagerAdapter(this);
        // The adapter gets hid before it is attached, so pages built on attachment already have
        // it.
        reAdapter.setHid(hid);
        viewPager.setAdapter(reAdapter);
        parentClick();
        getData();
    }

    /**
     * 设置ViewPager切换速度
     */
    private void setDuration() {
        try {
            Field mField;
            // Reflection swaps ViewPager's private mScroller for a FixedSpeedScroller with a 200
            // ms duration. If the field lookup or assignment throws, the exception is printed and
            // the pager keeps its default speed.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(this, new AccelerateInterpolator());
            mScroller.setmDuration(200);
            mField.set(viewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            // The loading dialog is created only on the online path; each branch of the callback
            // below closes it.
            loading = DialogUtils.createLoadingDialog(mContext, "加载中...");
            String url = "https://www.edu-app.example/api/homework/getStudentHomework?hid=" + hid + "&sid=" + SharedPreferencesUtil.getString(mContext, "userId");
            OkGo.<String>get(url)
                    .cacheKey("QuestionGeneralFragment_questionList" + SharedPreferencesUtil.getString(mContext, "userId"))
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                            if (error) {
                                DialogUtils.closeDialog(loading);
                            } else {
                                // A parse exception or a null result closes the dialog and leaves
                                // the pager empty.
                                try {
                                    StudentAnswerInfo info = Convert.fromJson(json, StudentAnswerInfo.class);
                                    if (info != null) {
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

    private void dealData(StudentAnswerInfo info) {
        // Assumes getQaListPage() is non-null; a null page would throw here inside the try in
        // getData and only close the dialog.
        list = info.getQaListPage().getList();
        int empty = 0; //空的个数
        // For a null or empty list, mQuestion is left as it was, num becomes 0 and the adapter
        // receives the list as given.
        if (list != null && list.size() > 0) {
            mQuestion.clear();
            for (QuestionModel qa : list) {
                if (qa == null) continue;
                mQuestion.add(qa);
                // A non-null aId counts as answered. For example, with five questions of which two
                // have a null aId, empty ends at 2 and the header label is chosen by status.
                if (qa.getaId() != null) {
                    if (status < 2) {
                        tv_right.setText("提交作业");
                    } else {
                        tv_right.setText("已提交");
                    }
                } else {
                    empty++;
                }
            }
            // Reassigning list to mQuestion drops the null entries, so the counts below and
            // setCount use the same size the adapter gets.
            list = mQuestion;
            // When every question is unanswered (for example three of three with a null aId) the
            // submit button is hidden.
            if (empty == list.size()) {
                tv_right.setVisibility(View.INVISIBLE);
            } else {
                tv_right.setVisibility(View.VISIBLE);
            }
        }
        num = empty;
        reAdapter.setStatus(status);
        reAdapter.setDatas(list);
        // Runs after setDatas so the target page exists, and jumps without animation.
        viewPager.setCurrentItem(position, false);
        setCount();
        DialogUtils.closeDialog(loading);
    }

    private void setCount() {
        // The label is 1-based: current item 2 of 5 shows "3/5". The first page hides "previous",
        // the last hides "next", and a single page hides both.
        tv_count.setText(viewPager.getCurrentItem() + 1 + "/" + list.size());
        if (list.size() == 1) {
            tv_last.setVisibility(View.INVISIBLE);
            tv_next.setVisibility(View.INVISIBLE);
        } else if (viewPager.getCurrentItem() == 0) {
            tv_last.setVisibility(View.INVISIBLE);
            tv_next.setVisibility(View.VISIBLE);
        } else if (viewPager.getCurrentItem() == list.size() - 1) {
            tv_last.setVisibility(View.VISIBLE);
            tv_next.setVisibility(View.INVISIBLE);
        } else {
            tv_last.setVisibility(View.VISIBLE);
            tv_next.setVisibility(View.VISIBLE);
        }
    }

    /**
     * arrowScroll works from the focused view, so the pager is made focusable and given focus
     * before the first previous/next tap only.
     */
    private boolean isFirst = true;

    private void parentClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                    viewPager.setFocusable(true);
                    viewPager.setFocusableInTouchMode(true);
                    viewPager.requestFocus();
                }
                isFirst = false;
                // setCount runs right after the scroll request; onPageScrolled also calls it while
                // the page moves.
                viewPager.arrowScroll(View.FOCUS_RIGHT);
                setCount();
            }
        });

        tv_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFirst) {
                    viewPager.setFocusable(true);
                    viewPager.setFocusableInTouchMode(true);
                    viewPager.requestFocus();
                }
                isFirst = false;
                viewPager.arrowScroll(View.FOCUS_LEFT);
                setCount();
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting is offered only while status is below 2 and at least one question was
                // loaded.
                if (status < 2 && !mQuestion.isEmpty()) {
                    showDialog();
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called on every scroll frame, so the label and buttons follow swipes as well as
                // button taps.
                setCount();
            }

            @Override
            public void onPageSelected(int position) {
                // Stops the shared player on each page change so audio from the previous question
                // does not keep playing.
                if (InstancePlayer.getInstance() != null) {
                    InstancePlayer.getInstance().stop();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        reAdapter.setCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                // The adapter reports a committed answer. The submit button is shown and num is
                // recounted from the returned qaList; the header text is not changed here.
                if (o instanceof CommitQueModel) {
                    CommitQueModel commitQueModel = (CommitQueModel) o;
                    tv_right.setVisibility(View.VISIBLE);
                    List<CommitQueModel.QueAnswerResult> list = commitQueModel.getQaList();
                    int empty = 0;
                    for (CommitQueModel.QueAnswerResult result : list) {
                        if (result.getaId() == null) {
                            empty++;
                        }
                    }
                    num = empty;
                }
            }
        });

        // Builds a ShareEntity from the question the adapter hands back and opens the share popup
        // over the pager.
        reAdapter.setShareCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof QuestionModel) {
                    QuestionModel model = (QuestionModel) o;
                    ShareEntity entity = new ShareEntity();
                    entity.setQuestionId(model.getqId());
                    entity.setQuestionType(model.getType());
                    entity.setTitle(model.getContent());
                    entity.setAttType("question");
                    sharePop.setTarget(entity);
                    sharePop.showAtLocation(viewPager);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player when the screen closes.
        if (InstancePlayer.getInstance() != null) {
            InstancePlayer.getInstance().release();
        }
    }

    private void showDialog() {
        String message = "";
        // num 0 gives the "all answered" message. Otherwise, for example with 10 questions and num
        // 3, complete is 7 and the message reads "你完成了7/10题". When num is not below the size, the
        // title stays blank.
        if (num == 0) {
            message = "您已答完所有题目，确定提交吗？";
        } else if (num < mQuestion.size()) {
            int complete = mQuestion.size() - num;
            message = "你完成了" + complete + "/" + mQuestion.size() + "题，确定提交？";
        }
        pop.setTitle(message);
        pop.setLeft("继续答题");
        pop.setRight("确认提交");
        pop.showAtLocation(viewPager);
        // Only the right button ("确认提交") triggers the network commit.
        pop.setRightCallback(new PopCallBack() {
            @Override
            public void onSuccess() {
                TestConnect();
            }
        });
    }

    private void TestConnect() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            HttpParams params = new HttpParams();
            // The commit carries only hid and the stored userId; the answers themselves are not
            // part of this request.
            params.put("hid", hid);
            params.put("uid", SharedPreferencesUtil.getString(mContext, "userId"));
            OkGo.<String>post("https://www.edu-app.example/api/homework/commitHomework")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params(params)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                            if (!error) {
                                ToastUtil.showShortToast("提交作业成功");
                                // The keyboard is hidden before finishing so it does not stay open
                                // over the previous screen.
                                if (reAdapter.getEditText() != null) {
                                    SoftInputUtil.hideSoftInput(mContext, reAdapter.getEditText());
                                }
                                finish();
                                // Also closes the StuHWGeneralActivity screen and posts
                                // RefreshMixEvent(true, 0) on the default EventBus for subscribers
                                // to refresh.
                                AppManager.getAppManager().finishActivity(StuHWGeneralActivity.class);
                                EventBus.getDefault().post(new RefreshMixEvent(true, 0));
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // On failure only a toast is shown and the screen stays open, so the
                            // student can submit again.
                            ToastUtil.showShortToast("提交作业失败");
                        }
                    });
        }
    }
}
