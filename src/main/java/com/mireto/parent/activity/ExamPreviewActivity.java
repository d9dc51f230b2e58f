/*
 * Shows a child's answered exam read-only, one question per page in a ViewPager. onCreate reads
 * the extras; initView builds the header, slows the pager's scrolling, configures
 * ExamAnsPagerAdapter with the exam id, type and record id, wires the controls, then requests the
 * child's exam. The response's item groups are flattened into list, sorted by question order and
 * given to the adapter, and the pager then jumps to the requested position. The counter and the
 * previous/next buttons are recomputed from the current item whenever the page moves. The shared
 * InstancePlayer is stopped when a page is selected and released in onDestroy.
 */
package com.mireto.parent.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.DialogUtils;
import com.mireto.common.utils.InstancePlayer;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.FixedSpeedScroller;
import com.mireto.parent.entity.ShareEntity;
import com.mireto.parent.view.SharePop;
import com.mireto.student.adapter.ExamAnsPagerAdapter;
import com.mireto.student.entity.StuExaminationItem;
import com.mireto.student.entity.StuExaminationModel;
import com.mireto.student.entity.StuQueItem;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TextCallBackListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 家长--考试题目预览（StuExamAnswerActivity 的只读版）：默认孩子 (ChildId) 的答卷，一页一题。
 * 来自 PaExamGeneralFragment: eid, position, recordId, type, status(3), score。
 */
public class ExamPreviewActivity extends BaseActivity {
    private ViewPager viewPager;
    private ExamAnsPagerAdapter reAdapter;
    private ImageView imv_back;
    private TextView tv_last, tv_next, tv_count;
    /**
     * Flat list of all questions across the items, sorted by ques_sort; cleared and refilled on
     * each successful load.
     */
    private List<StuQueItem> list = new ArrayList<>();
    private String eid, recordId, type;
    /**
     * position is the page to open (default 0); status is passed to the adapter (default 3).
     */
    private int position, status;
    /**
     * True until the first arrow click, which makes the pager focusable.
     */
    private boolean isFirst = true;
    private Dialog loading;
    private SharePop sharePop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stu_act_exam_answer);
        eid = getIntent().getStringExtra("eid");
        position = getIntent().getIntExtra("position", 0);
        status = getIntent().getIntExtra("status", 3);
        recordId = getIntent().getStringExtra("recordId");
        type = getIntent().getStringExtra("type");
        initView(getIntent().getStringExtra("score"));
    }

    private void initView(String score) {
        viewPager = (ViewPager) findViewById(R.id.edu_f_stu_viewpager);
        LinearLayout ll_headview = (LinearLayout) findViewById(R.id.edu_f_stu_gen_head);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        TextView tv_right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_title.setText("题目");
        // The score extra is shown as given; a missing one leaves the right header text empty.
        tv_right.setText(TextUtils.isEmpty(score) ? "" : score);
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        tv_last = (TextView) findViewById(R.id.edu_f_stu_last_question);
        tv_count = (TextView) findViewById(R.id.edu_f_stu_question_count);
        tv_next = (TextView) findViewById(R.id.edu_f_stu_next_question);
        setDuration();
        reAdapter = new ExamAnsPagerAdapter(this);
        reAdapter.setEid(eid);
        reAdapter.setType(type);
        reAdapter.setRecordId(recordId);
        viewPager.setAdapter(reAdapter);
        sharePop = new SharePop(this);
        setClick();
        getData();
    }

    private void setDuration() {
        try {
            // Uses reflection to replace ViewPager's private mScroller field with a
            // FixedSpeedScroller set to duration 200. If the field is missing or inaccessible, the
            // exception is caught and the pager keeps its default scroller.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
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
            // Identifies the child by the "ChildId" preference, not by the logged-in user.
            String url = "https://edu-app.example/api/tcExamination/getStudentExamination?studentId=" + SharedPreferencesUtil.getString(mContext, "ChildId") + "&examinationId=" + eid;
            // Offline exams also pass recordId as index; other types send only the student and
            // exam ids.
            if (TextUtils.equals(type, "exam_offline")) {
                url += "&index=" + recordId;
            }
            loading = DialogUtils.createLoadingDialog(mContext, "加载中...");
            // Tagged with the activity so that onDestroy can cancel the request if the screen
            // closes before the response arrives.
            OkGo.<String>get(url).tag(this).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String json = response.body();
                    if (!ConnectUtil.checkError(mContext, json, "请求失败")) {
                        // A null model or question list throws inside this try, is logged and
                        // leaves the pager unchanged. The dialog is still closed after the try.
                        try {
                            StuExaminationModel model = Convert.fromJson(json, StuExaminationModel.class);
                            List<StuExaminationItem> info = model.getQuestionList().getList();
                            // A null or empty list skips dealData, so the previous pages and
                            // counter stay.
                            if (info != null && !info.isEmpty()) {
                                dealData(info);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    DialogUtils.closeDialog(loading);
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    DialogUtils.closeDialog(loading);
                }
            });
        }
    }

    private void dealData(List<StuExaminationItem> info) {
        list.clear();
        for (StuExaminationItem item : info) {
            list.addAll(item.getQuestionItems());
        }
        // Sorted ascending by ques_sort, so questions with sorts 3, 1 and 2 land on pages 1, 2 and
        // 3 whatever item they came from.
        Collections.sort(list, new Comparator<StuQueItem>() {
            @Override
            public int compare(StuQueItem lhs, StuQueItem rhs) {
                return lhs.getQues_sort() - rhs.getQues_sort();
            }
        });
        reAdapter.setStatus(status);
        reAdapter.setDatas(list);
        // Jumps without animation to the page the caller asked for, then refreshes the counter.
        viewPager.setCurrentItem(position, false);
        setCount();
    }

    private void setCount() {
        // Before data arrives, the counter and buttons keep their layout state.
        if (list.isEmpty()) {
            return;
        }
        // The int addition happens before the string concatenation: item 0 of 5 questions shows
        // "1/5". Previous is hidden on item 0 and next on item 4, the last.
        tv_count.setText(viewPager.getCurrentItem() + 1 + "/" + list.size());
        tv_last.setVisibility(viewPager.getCurrentItem() == 0 ? View.INVISIBLE : View.VISIBLE);
        tv_next.setVisibility(viewPager.getCurrentItem() == list.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    private void arrow(int direction) {
        // arrowScroll moves relative to the focused view, so on the first click the pager is made
        // focusable and given focus.
        if (isFirst) {
            viewPager.setFocusable(true);
            viewPager.setFocusableInTouchMode(true);
            viewPager.requestFocus();
        }
        isFirst = false;
        viewPager.arrowScroll(direction);
        setCount();
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrow(View.FOCUS_RIGHT);
            }
        });
        tv_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrow(View.FOCUS_LEFT);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                setCount();
            }

            @Override
            public void onPageSelected(int position) {
                // Stops playback from the previous question when another page is selected.
                if (InstancePlayer.getInstance() != null) {
                    InstancePlayer.getInstance().stop();
                }
            }
        });
        reAdapter.setShareCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                // Only a StuQueItem starts sharing. The pop-up gets the question id, type and
                // content with attachment type "question" and is shown over the pager.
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

    @Override
    protected void onDestroy() {
        // Tagged requests are cancelled first so their callbacks do not touch a destroyed
        // activity; the dialog is closed and the player released afterwards.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
        DialogUtils.closeDialog(loading);
        if (InstancePlayer.getInstance() != null) {
            InstancePlayer.getInstance().release();
        }
    }
}
