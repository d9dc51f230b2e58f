/*
 * Shows one student's homework questions page by page in a ViewPager and lets this screen submit
 * the whole homework. initView reads hid, position and status from the host StuSkActivity, sets a
 * 200 ms page scroller and wires the listeners, then getData fetches the homework and dealData
 * fills the adapter and jumps to the stored position. The field num counts questions with no aId
 * and sets the wording of the confirmation popup in showDialog; both dealData and the adapter
 * callback recompute it. A confirmed submit posts to the server, pushes a commitHomework command
 * through SpaceUtil and asks the activity to switch to fragment 3.
 */
package com.mireto.teacher.fragment.shouke;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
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
import com.mireto.common.utils.DialogUtils;
import com.mireto.common.utils.InstancePlayer;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SoftInputUtil;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.FixedSpeedScroller;
import com.mireto.common.view.NormalPopuwindow;
import com.mireto.student.adapter.SKQuestionPagerAdapter;
import com.mireto.student.entity.CommitQueModel;
import com.mireto.teacher.activity.StuSkActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.QuestionModel;
import com.mireto.teacher.entity.StudentAnswerInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description： 答题卡Fragment
 */
public class StuHWAnsFragment extends Fragment {

    /**
     * Set in onAttach by casting the host activity, so this fragment can only be attached to a
     * StuSkActivity; any other host throws ClassCastException there.
     */
    private StuSkActivity act;
    private View view;
    private Context mContext;
    private ViewPager viewPager;
    private TextView tv_last, tv_count, tv_next,tv_right;
    private SKQuestionPagerAdapter reAdapter;
    /**
     * Both are copied from the activity once, in initView. A status below 2 labels tv_right 提交 and
     * lets it open the submit popup; 2 or above labels it 已提交 and the click does nothing.
     */
    private int status, position;
    /**
     * After a load with at least one question, this refers to the same object as mQuestion.
     * setCount reads its size for the counter and arrow visibility.
     */
    private List<QuestionModel> list;
    private String hid;
    private NormalPopuwindow pop;
    private Dialog loading;
    /**
     * Holds only the non-null questions from the last load; its size is the total used in the
     * submit popup text.
     */
    List<QuestionModel> mQuestion = new ArrayList<>();
    /**
     * Count of questions whose aId is null; 0 means every question has an answer id, which selects
     * the "all answered" popup text.
     */
    private int num;
    /**
     * Focus is requested on the ViewPager only on the first arrow click, so that arrowScroll has a
     * focused view to move from.
     */
    private boolean isFirst = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (StuSkActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so initView, and with it the network load, runs
        // only once per fragment instance, even if the view is requested again.
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_stu_hw_ans, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        viewPager = view.findViewById(R.id.edu_f_stu_viewpager);
        tv_last = view.findViewById(R.id.edu_f_stu_last_question);
        tv_count = view.findViewById(R.id.edu_f_stu_question_count);
        tv_next = view.findViewById(R.id.edu_f_stu_next_question);
        tv_right = view.findViewById(R.id.edu_f_stu_hw_tv_right);
        pop = new NormalPopuwindow(act);
        hid = act.getHid();
        position = act.getPosition();
        status = act.getStatus();

        setDuration();
        reAdapter = new SKQuestionPagerAdapter(act,hid);
        viewPager.setAdapter(reAdapter);
        parentClick();
        getData();
    }

    /**
     * 切换速度
     */
    private void setDuration() {
        try {
            // Replaces ViewPager's private mScroller field by reflection; if the field cannot be
            // found or set, the exception is caught and the default scroll speed stays.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(mContext, new AccelerateInterpolator());
            // 设置动画时长为200ms
            mScroller.setmDuration(200);
            mField.set(viewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取试题列表
     */
    private void getData() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            loading = DialogUtils.createLoadingDialog(mContext, "加载中...");
            String url = "https://www.eduhost.example/api/homework/getStudentHomework" + "?hid=" + hid + "&sid=" + SharedPreferencesUtil.getString(mContext, "userId");
            // With CacheMode.NO_CACHE, OkGo neither reads nor writes the cache, so this key has no
            // effect on the request.
            final String key = "QuestionGeneralFragment_questionList" + SharedPreferencesUtil.getString(mContext, "userId");
            OkGo.<String>get(url).cacheKey(key).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String json = response.body();
                    // checkError returns true on a failed response; every failure path closes the
                    // loading dialog itself, while the success path leaves that to dealData.
                    boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                    if (error) {
                        DialogUtils.closeDialog(loading);
                    } else {
                        try {
                            StudentAnswerInfo studentAnswerInfo = Convert.fromJson(json,StudentAnswerInfo.class);
                            if (studentAnswerInfo != null) {
                                dealData(studentAnswerInfo);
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
     * 处理数据
     * @param studentAnswerInfo
     */
    private void dealData(StudentAnswerInfo studentAnswerInfo) {
        // Assumes getQaListPage() is non-null; a NullPointerException here is caught in getData's
        // catch, which closes the dialog.
        list = studentAnswerInfo.getQaListPage().getList();
        // This local shadows the field and is copied into it after the loop.
        int num = 0;
        if (list != null && list.size() > 0) {
            mQuestion.clear();
            for (QuestionModel questionModel : list) {
                if (questionModel == null) {
                    continue;
                }
                mQuestion.add(questionModel);
                // A question with a non-null aId counts as answered and makes the button label
                // depend on status; a null aId adds one to num.
                if (questionModel.getaId() != null) {
                    if (status < 2) {
                        tv_right.setText("提交");
                    } else {
                        tv_right.setText("已提交");
                    }
                } else {
                    num++;
                }
            }
            list = mQuestion;
            // If no question has an answer id, the submit button is hidden; for example 4
            // questions with no aId give num 4 == size 4, so GONE.
            if (num == list.size()) {
                tv_right.setVisibility(View.GONE);
            } else {
                tv_right.setVisibility(View.VISIBLE);
            }
        }
        this.num = num;
        reAdapter.setStatus(status);
        reAdapter.setDatas(list);
        // Jumps straight to the page index taken from the activity, without animation.
        viewPager.setCurrentItem(position,false);
        setCount();
        DialogUtils.closeDialog(loading);
    }

    private void setCount() {
        // The int addition runs before string concatenation, so current item 0 of 5 questions
        // shows "1/5".
        tv_count.setText(viewPager.getCurrentItem() + 1 + "/" + (list.size()));
        // A single question hides both arrows; on the first page only "next" shows, on the last
        // page only "previous", and in between both show.
        if (list.size() == 1) {
            tv_last.setVisibility(View.INVISIBLE);
            tv_next.setVisibility(View.INVISIBLE);
        } else {
            if (viewPager.getCurrentItem() == 0) {
                tv_last.setVisibility(View.INVISIBLE);
                tv_next.setVisibility(View.VISIBLE);
            } else if (viewPager.getCurrentItem() == (list.size() -1)) {
                tv_last.setVisibility(View.VISIBLE);
                tv_next.setVisibility(View.INVISIBLE);
            } else {
                tv_last.setVisibility(View.VISIBLE);
                tv_next.setVisibility(View.VISIBLE);
            }
        }

    }

    private void parentClick() {
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFirst) {
                    viewPager.setFocusable(true);
                    viewPager.setFocusableInTouchMode(true);
                    viewPager.requestFocus();
                }
                isFirst = false;
                // arrowScroll moves one page in the given direction; setCount then refreshes the
                // counter and arrows for the new page.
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

        // The button stays clickable while visible, but the popup only opens under the condition
        // below.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only while status is below 2 and there are questions, even though
                // the button stays visible.
                if (status < 2 && !mQuestion.isEmpty()) {
                    showDialog();
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called on every scroll frame so the counter and arrows also follow swipes, not
                // just arrow clicks.
                setCount();
            }

            @Override
            public void onPageSelected(int position) {
                // Stops any audio from the previous question when another page becomes selected.
                if (InstancePlayer.getInstance() != null) {
                    InstancePlayer.getInstance().stop();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The adapter reports a committed question as a CommitQueModel: the submit button is
        // shown, num is recounted from its qaList and a commitQuestion command is broadcast to the
        // classroom.
        reAdapter.setCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object t) {
                if (t instanceof CommitQueModel) {
                    CommitQueModel commitQueModel = (CommitQueModel) t;
                    tv_right.setVisibility(View.VISIBLE);
                    List<CommitQueModel.QueAnswerResult> queAnsList = commitQueModel.getQaList();
                    int num = 0;
                    for (CommitQueModel.QueAnswerResult queAnsResult: queAnsList) {
                        if (queAnsResult.getaId() == null) {
                            num++;
                        }
                    }
                    StuHWAnsFragment.this.num = num;

                    Command command = new Command("Android", "ROLE_TEACHER", System.currentTimeMillis(), "homework", "commitQuestion");
                    Remarks remarks = new Remarks();
                    remarks.setHomeworkId(hid);
                    remarks.setQuestionId(commitQueModel.getId());
                    command.setRemarks(remarks);
                    EchoModel model = new EchoModel(SpaceUtil.classRoomId,command);
                    Gson gs = new GsonBuilder().disableHtmlEscaping().create();
                    String objStr = gs.toJson(model);
                    SpaceUtil.pushMessage("/app/teaching/homework/command", objStr);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared player when the fragment is destroyed, after onPageSelected has only
        // stopped it during paging.
        if (InstancePlayer.getInstance() != null) {
            InstancePlayer.getInstance().release();
        }
    }

    private void showDialog() {
        // With num 0 the text says everything is answered; with 5 questions and num 2 it reads
        // "你完成了3/5题，确定提交？"; if num is not below the question count the title stays empty.
        String msg = "";
        if (num == 0) {
            msg = "您已答完所有题目，确定提交吗？";
        }else if (num < mQuestion.size()) {
            int i = mQuestion.size() - num;
            msg = "你完成了" + i + "/" + mQuestion.size() + "题，确定提交？";
        }
        pop.setTitle(msg);
        pop.setLeft("继续答题");
        pop.setRight("确认提交");

        pop.showAtLocation(viewPager);
        // The confirm button ("确认提交") runs TestConnect; "继续答题" gets no callback here.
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
            HttpParams params = new HttpParams();
            params.put("hid", hid);
            params.put("uid", SharedPreferencesUtil.getString(mContext, "userId"));
            // Posts the homework id and the stored user id; the request is skipped with a toast
            // when offline.
            OkGo.<String>post("https://www.eduhost.example/api/homework/commitHomework").cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String json = response.body();
                    boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                    if (!error) {
                        ToastUtil.showShortToast("提交作业成功");
                        // Hides the soft keyboard only if the adapter currently holds an EditText.
                        if (reAdapter.getEditText() != null) {
                            SoftInputUtil.hideSoftInput(mContext, reAdapter.getEditText());
                        }

                        Command command = new Command("Android", "ROLE_TEACHER", System.currentTimeMillis(), "homework", "commitHomework");
                        Remarks remarks = new Remarks();
                        remarks.setHomeworkId(hid);
                        command.setRemarks(remarks);
                        EchoModel echoModel = new EchoModel(SpaceUtil.classRoomId,command);
                        Gson gs = new GsonBuilder().disableHtmlEscaping().create();
                        String objStr = gs.toJson(echoModel);
                        SpaceUtil.pushMessage("/app/teaching/homework/command", objStr);

                        // Switching to fragment 3 happens only after the server confirms and the
                        // command has been pushed.
                        act.switchFragment(3);
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    // On failure only a toast is shown; the popup state and the current page are
                    // left as they are.
                    ToastUtil.showShortToast("提交作业失败");
                }
            });
        }
    }
}
