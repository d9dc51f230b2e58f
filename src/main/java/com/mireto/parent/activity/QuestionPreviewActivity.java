/*
 * Shows the questions of one homework as swipeable pages. onCreate reads the homework id, starting
 * page and status from the intent, and initView wires the header, pager, adapter and listeners.
 * getData then fetches the homework for the stored child id. On success, dealData passes the
 * non-null questions to the adapter, jumps to the starting page and refreshes the counter.
 * setCount is shared by the prev/next buttons and the pager's scroll callback, which keeps the
 * "n/total" text and the button visibility in step with the current page. onDestroy cancels
 * requests tagged with this activity, closes the loading dialog and releases the shared audio
 * player.
 */
package com.mireto.parent.activity;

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
import com.mireto.student.adapter.QuestionPagerAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.QuestionModel;
import com.mireto.teacher.entity.StudentAnswerInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class QuestionPreviewActivity extends BaseActivity {
    private ViewPager viewPager;
    private QuestionPagerAdapter reAdapter;
    private ImageView imv_back;
    private TextView tv_right, tv_last, tv_next, tv_count;
    private LinearLayout ll_headview;
    private String hid;
    private Dialog loading;
    private List<QuestionModel> list;
    List<QuestionModel> mQuestion=new ArrayList<QuestionModel>();
    /**
     * Page to open first, taken from the "position" extra (default 0) and applied once in
     * dealData.
     */
    private int position=0;
    /**
     * True until the first prev/next click, so focus setup on the pager runs only once.
     */
    private boolean isFirst=true;
    private SharePop sharePop;
    /**
     * Passed unchanged to the adapter in dealData.
     */
    private int  status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stu_act_question_paper);
        hid=getIntent().getStringExtra("hid");
        position=getIntent().getIntExtra("position",0);
        status=getIntent().getIntExtra("status",0);
        initView();
    }


    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.edu_f_stu_viewpager);
        ll_headview = (LinearLayout) findViewById(R.id.edu_f_stu_gen_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_title.setText("题目");
        tv_right.setVisibility(View.INVISIBLE);
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        tv_last = (TextView) findViewById(R.id.edu_f_stu_last_question);
        tv_count = (TextView) findViewById(R.id.edu_f_stu_question_count);
        tv_next = (TextView) findViewById(R.id.edu_f_stu_next_question);
        // Must run before any paging happens, so the 200 ms scroller is already in place when the
        // adapter is set and the first jump is made.
        setDuration();
        reAdapter = new QuestionPagerAdapter(this);
        // The adapter gets the homework id before it receives any data.
        reAdapter.setHid(hid);
        viewPager.setAdapter(reAdapter);
        sharePop = new SharePop(this);
        parentClick();
        getData();
    }


    private void setDuration () {
        try {
        // Reaches the pager's private scroller field by reflection. If the lookup or the
        // assignment throws, the exception is printed and the pager keeps its default scroll
        // speed.
        Field mField = ViewPager.class.getDeclaredField("mScroller");
        mField.setAccessible(true);
        //设置滑动动画的时长
        FixedSpeedScroller mScroller = new FixedSpeedScroller(this, new AccelerateInterpolator());
        mScroller.setmDuration(200);
            mField.set(viewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void getData() {
          // When offline only a toast is shown; no dialog is created and no request is sent, so
          // the pager stays empty.
          if (!ConnectUtil.isNetworkConnected(mContext)) {
              ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
          } else {
              // The loading dialog opened here is closed on every exit: the error, null-result and
              // exception paths in onSuccess, onError, and the end of dealData.
              loading = DialogUtils.createLoadingDialog(mContext, "加载中...");

              String url= "https://api.example/api/homework/getStudentHomework?"+"hid="+hid+"&sid="+ SharedPreferencesUtil.getString(mContext,"ChildId");
              OkGo.<String>get(url)
                      .tag(this)
                      .cacheMode(CacheMode.NO_CACHE)
                      .execute(new EduCallback<String>(){
                          @Override
                          public void onSuccess(Response<String> response) {
                              String json = response.body();
                              // A true result means the response body reported a failure, so the
                              // dialog is closed and no pages are built.
                              boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                              if (error) {
                                  DialogUtils.closeDialog(loading);
                                  return;
                              }
                              try {
                                  StudentAnswerInfo answerInfo = Convert.fromJson(json, StudentAnswerInfo.class);
                                  if (answerInfo != null) {
                                      dealData(answerInfo);
                                  } else {
                                      DialogUtils.closeDialog(loading);
                                  }
                              } catch (Exception e) {
                                  DialogUtils.closeDialog(loading);
                                  e.printStackTrace();
                              }
                          }

                          @Override
                          public void onError(Response<String> response) {
                              super.onError(response);
                              DialogUtils.closeDialog(loading);
                          }
                      }); // String callback
           }

    }

    private void dealData(StudentAnswerInfo answerInfo) {
        list = answerInfo.getQaListPage().getList();
        // mQuestion keeps only the non-null entries, and the pages show it. It is cleared only when
        // the new list is non-empty.
        if (list != null && list.size() > 0) {
            mQuestion.clear();
            for (QuestionModel questionModel : list) {
                if (questionModel != null) {
                    mQuestion.add(questionModel);
                }
            }
            list = mQuestion;
        }
        reAdapter.setStatus(status);
        reAdapter.setDatas(list);
        // The jump is made without animation so the starting page appears directly. ViewPager
        // clamps an index past the end to the last page.
        viewPager.setCurrentItem(position,false);
        // Runs after setDatas so the counter reads the new list size.
        setCount();
        DialogUtils.closeDialog(loading);
    }

    private void setCount() {
        // The addition runs before the string concatenation, so with the pager on item 2 of 5 the
        // text is "3/5".
        tv_count.setText(viewPager.getCurrentItem() + 1 + "/" + list.size());
        // With a single question both arrows are hidden. Otherwise the first page hides only
        // "last", the final page hides only "next", and middle pages show both. For example, a
        // size of 4 with current item 3 hides "next".
        if (list.size() == 1){
            tv_last.setVisibility(View.INVISIBLE);
            tv_next.setVisibility(View.INVISIBLE);
        }else if (viewPager.getCurrentItem() == 0) {
            tv_last.setVisibility(View.INVISIBLE);
            tv_next.setVisibility(View.VISIBLE);
        } else if (viewPager.getCurrentItem() == (list.size() - 1)) {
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
                finish();
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager is made focusable and given focus before its first arrowScroll, which
                // moves one page relative to the focused view.
                if (isFirst){
                    viewPager.setFocusable(true);
                    viewPager.setFocusableInTouchMode(true);
                    viewPager.requestFocus();
                }
                isFirst=false;
                viewPager.arrowScroll(View.FOCUS_RIGHT);
                // The counter is refreshed right after the scroll request; the scroll callback
                // also refreshes it while the page moves.
                setCount();
            }
        });
        tv_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isFirst){
                    viewPager.setFocusable(true);
                    viewPager.setFocusableInTouchMode(true);
                    viewPager.requestFocus();
                }
                isFirst=false;
                viewPager.arrowScroll(View.FOCUS_LEFT);
                setCount();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Refreshes on every scroll frame, so swipes as well as button clicks keep the
                // counter and arrows current.
                setCount();
            }

            @Override
            public void onPageSelected(int position) {
                // Stops the shared player when a new page is selected, so audio started on one
                // question does not keep playing on the next.
                if(InstancePlayer.getInstance()!=null){
                    InstancePlayer.getInstance().stop();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        reAdapter.setShareCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object response) {
                // Only a QuestionModel response opens the share popup. Its id, type and content
                // are copied into a ShareEntity marked "question", and the popup is anchored on
                // the pager.
                if (response instanceof  QuestionModel){
                  QuestionModel model=(QuestionModel) response;
                    ShareEntity entity=new ShareEntity();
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
        // Cancelling the tagged requests first keeps a late response from touching this activity
        // after it is gone.
        OkGo.getInstance().cancelTag(this);
        DialogUtils.closeDialog(loading);
        super.onDestroy();
        // The shared player is released after super.onDestroy, and only if an instance exists.
        if (InstancePlayer.getInstance() != null) {
            InstancePlayer.getInstance().release();
        }
    }
}
