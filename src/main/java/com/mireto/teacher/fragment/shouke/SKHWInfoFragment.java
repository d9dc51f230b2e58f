/*
 * Shows one homework question per ViewPager page for the current classroom lesson and lets the
 * teacher collect (close) the homework. initData loads the homework from the homework id held by
 * ShoukeActivity into datas and the pager adapter, runs once at view creation, and reruns every 30
 * seconds through the Timer-to-Handler bridge and after a successful collect. Each page change
 * updates the title and arrow buttons and pushes a preQuestion or nextQuestion command through
 * SpaceUtil. For question types 2 and 3 a search field filters the current page's student groups
 * by name.
 */
package com.mireto.teacher.fragment.shouke;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SoftInputUtil;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.FixedSpeedScroller;
import com.mireto.teacher.activity.ShoukeActivity;
import com.mireto.teacher.adapter.SKHWChildAdapter;
import com.mireto.teacher.adapter.SKHWInfoAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.HWQuestionModel;
import com.mireto.teacher.entity.HomeWorkFullModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The host activity must be a ShoukeActivity, because onAttach casts to it and later calls its
 * getHid and switchFragment.
 */
public class SKHWInfoFragment extends Fragment {

    private Context mContext;
    private View view;
    private ShoukeActivity act;
    private ImageView imv_back;
    private TextView tv_title;
    private ViewPager viewPager;
    private SKHWInfoAdapter reAdapter;
    /**
     * Questions loaded by initData, indexed by pager position; onPageSelected and setCount read
     * it, so it must hold the same list the adapter shows.
     */
    private List<HWQuestionModel> datas = new ArrayList<>();
    private TextView tv_stop, tv_pre, tv_next;
    /**
     * Collect date from the last load; empty means the homework has not been collected yet, which
     * is the only state in which the stop button starts a collect.
     */
    private String collectDate;

    private Timer timer;
    private LinearLayout ll_top;
    private EditText searchView;
    /**
     * The no-argument Handler runs on the looper of the thread that created it, so the timer's
     * message 1 brings initData and its view updates off the Timer thread; any other message is
     * ignored.
     */
    final Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    initData();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not ShoukeActivity fails here with a ClassCastException.
        act = (ShoukeActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so initView, the timer and the listeners are set
        // up only once even if onCreateView is called again.
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_sk_hw_info, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        tv_title = (TextView) view.findViewById(R.id.edu_v_sk_question_title);
        imv_back = (ImageView) view.findViewById(R.id.edu_v_sk_question_back);
        // Placeholder title for the first question until setCount runs after data arrives.
        tv_title.setText("第1题");
        viewPager = (ViewPager) view.findViewById(R.id.edu_f_tea_viewpager);

        tv_stop = (TextView) view.findViewById(R.id.edu_f_sk_tv_stop);
        tv_pre = (TextView) view.findViewById(R.id.edu_f_sk_tv_pre);
        tv_next = (TextView) view.findViewById(R.id.edu_f_sk_tv_next);
        reAdapter = new SKHWInfoAdapter(act);
        viewPager.setAdapter(reAdapter);

        // Order matters below: the scroller swap needs viewPager already found, and setClick wires
        // tv_stop, whose listener still checks collectDate before collecting.
        tv_stop.setClickable(false);
        ll_top = (LinearLayout) view.findViewById(R.id.edu_v_hw_info_top);
        searchView = (EditText) view.findViewById(R.id.edu_f_hw_search);
        setDuration();
        setTimer();
        initData();
        setClick();
    }

    private void setTimer() {
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // First refresh after 30 s, then every 30 s until onDestroy cancels the timer.
        timer.schedule(task, 30 * 1000, 30 * 1000);
    }

    // Swap the ViewPager's internal scroller to control page switch speed
    private void setDuration() {
        try {
            // mScroller is a private ViewPager field, so reflection is needed; if it is missing or
            // cannot be set, the exception is only printed and the pager keeps its default
            // scroller.
            Field mField = ViewPager.class.getDeclaredField("mScroller");

            mField.setAccessible(true);

            FixedSpeedScroller mScroller = new FixedSpeedScroller(mContext, new AccelerateInterpolator());

            mScroller.setmDuration(200);

            mField.set(viewPager, mScroller);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // Without a network it only shows a toast and keeps the current questions; without a
        // homework id it does nothing.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String hid = act.getHid();
        if (TextUtils.isEmpty(hid)) {
            return;
        }

        // The homework id is passed unencoded as the id query parameter.
        String url = "https://www.eduapp.example/api/homework/get" + "?id=" + hid;
        OkGo.<String>get(url)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                        if (!error) {

                            HomeWorkFullModel model = Convert.fromJson(json, HomeWorkFullModel.class);
                            if (model != null) {
                                collectDate = model.getCollectDate();
                                // No collect date: the stop button is made clickable; a date
                                // present: it is drawn as disabled and made unclickable.
                                if (TextUtils.isEmpty(collectDate)) {
                                    tv_stop.setClickable(true);
                                } else {
                                    tv_stop.setTextColor(ContextCompat.getColor(mContext, R.color.fontLight));
                                    tv_stop.setBackgroundColor(Color.WHITE);
                                    tv_stop.setClickable(false);
                                }
                                List<HWQuestionModel> list = model.getQuestionList();
                                // A null question list leaves datas and the adapter untouched;
                                // otherwise the list is replaced and null entries are skipped.
                                if (list != null) {
                                    datas.clear();
                                    for (HWQuestionModel e : list) {
                                        if (e != null)
                                            datas.add(e);
                                    }
                                    reAdapter.setDatas(datas);
                                    // Refreshes the title and arrow buttons for the new item
                                    // count.
                                    setCount();
                                }
                            }
                        }
                    }
                });
    }

    public void refreshData() {

    }

    private void setClick() {


        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to fragment 2 of ShoukeActivity.
                act.switchFragment(2);
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // arrowScroll moves relative to the focused view, so the pager is made focusable
                // and given focus first; this moves one page right here and one left in tv_pre.
                viewPager.setFocusable(true);
                viewPager.setFocusableInTouchMode(true);
                viewPager.requestFocus();
                viewPager.arrowScroll(View.FOCUS_RIGHT);
            }
        });

        tv_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setFocusable(true);
                viewPager.setFocusableInTouchMode(true);
                viewPager.requestFocus();
                viewPager.arrowScroll(View.FOCUS_LEFT);

            }
        });
        tv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debounce: a click counts only if at least 2000 ms passed since the last counted
                // click. Example: counted at t=5000, a click at t=6500 is ignored, one at t=7000
                // is counted.
                long curClickTime = System.currentTimeMillis();
                if ((curClickTime - lastClickTime) >= FAST_CLICK_DELAY_TIME) {
                    lastClickTime = System.currentTimeMillis();
                    if (TextUtils.isEmpty(collectDate)) {
                        ReceiveHomeWork();
                    }
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Types 2 and 3 show the search bar, clear its text and restore the full
                // unfiltered groups for the new page; other types hide it.
                HWQuestionModel model = datas.get(position);
                if (model.getType() == 2 | model.getType() == 3) {
                    ll_top.setVisibility(View.VISIBLE);
                    searchView.setText("");
                    try {
                        SKHWChildAdapter childAdapter = reAdapter.getChildAdapter(position);
                        List<StuAnswerEntity> mDatas = reAdapter.getChildData(position);
                        childAdapter.setDatas(mDatas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ll_top.setVisibility(View.GONE);
                }
                // Direction from the previous position: a smaller position gives 1 (previous), a
                // larger one 2 (next). Example: from 3 to 2 sends preQuestion. If position equals
                // lastValue the last direction is reused, and no command is sent only until the
                // first change.
                if (lastValue > position) {
                    scrollStatu = 1;
                } else if (lastValue < position) {
                    scrollStatu = 2;
                }

                lastValue = position;
                if (scrollStatu != 0) {
                    if (scrollStatu == 1) {
                        ChangePageCommand("preQuestion");
                    } else if (scrollStatu == 2) {
                        ChangePageCommand("nextQuestion");
                    }
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty field restores the full groups of the current page; otherwise the
                // trimmed text filters them. Text made only of spaces trims to "", which every
                // name contains, so all students stay.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SoftInputUtil.hideSoftInput(mContext, searchView);
                    if (!TextUtils.isEmpty(searchView.getText())) {
                        String str = searchView.getText().toString().trim();
                        filterData(str);

                    } else {
                        // Empty field: the page's unfiltered child data is put back into its child
                        // adapter.
                        try {
                            int position = viewPager.getCurrentItem();
                            SKHWChildAdapter childAdapter = reAdapter.getChildAdapter(position);
                            List<StuAnswerEntity> mDatas = reAdapter.getChildData(position);
                            childAdapter.setDatas(mDatas);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Last selected page and last scroll direction (0 none yet, 1 backward, 2 forward), used only
     * by onPageSelected.
     */
    private int lastValue = 0;
    private int scrollStatu = 0;

    private void ChangePageCommand(String action) {
        // Updates the title first, then tells the classroom which way the teacher moved by pushing
        // a homework command carrying the homework id and classroom id.
        setCount();
        Command command = new Command("Android", "ROLE_TEACHER", System.currentTimeMillis(), "homework", action);
        Remarks remarks = new Remarks();
        remarks.setHomeworkId(act.getHid());
        command.setRemarks(remarks);
        EchoModel echoModel = new EchoModel(SpaceUtil.classRoomId, command);
        // HTML escaping is disabled so characters such as <, > and & stay literal in the JSON.
        Gson gs = new GsonBuilder().disableHtmlEscaping().create();
        String objStr = gs.toJson(echoModel);
        //发送通知
        SpaceUtil.pushMessage("/app/teaching/homework/command", objStr);
    }

    /**
     * Rebuilds the current page's groups keeping only users whose name contains str; groups with
     * no match are dropped. Example: str "b", group A with users "ab" and "cd", group B with "ef":
     * only group A remains, holding just "ab".
     */
    private void filterData(String str) {
        try {

            int position = viewPager.getCurrentItem();
            SKHWChildAdapter childAdapter = reAdapter.getChildAdapter(position);
            List<StuAnswerEntity> mDatas = reAdapter.getChildData(position);
            // Nothing is filtered if either the data or the child adapter is null; any exception
            // is printed and the displayed list is left as it was.
            if (mDatas != null & childAdapter != null) {
                List<StuAnswerEntity> newData = new ArrayList<>();
                for (StuAnswerEntity child : mDatas) {

                    List<SkUser> users = child.getUsers();
                    List<SkUser> newUser = new ArrayList<>();
                    for (SkUser user : users) {
                        if (user.getName().contains(str)) {
                            newUser.add(user);
                        }
                    }

                    if (!newUser.isEmpty()) {
                        // The group's key, count, correctness flag and name are copied unchanged;
                        // count is not recomputed for the reduced user list.
                        StuAnswerEntity entity = new StuAnswerEntity(child.getKey(), child.getCount(), child.isIfRight(), newUser, child.getName());
                        newData.add(entity);
                    }
                }
                childAdapter.setDatas(newData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the homework id to the collect endpoint; it returns early with no network (after a
     * toast) or with no id.
     */
    private void ReceiveHomeWork() {
        //连接判断
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String hid = act.getHid();

        if (TextUtils.isEmpty(hid)) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("hid", hid);
        OkGo.<String>post("https://www.eduapp.example/api/homework/collect")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        boolean error = ConnectUtil.checkError(mContext, json, "");
                        if (!error) {
                            CommonResult result = Convert.fromJson(json, CommonResult.class);
                            // Only status 200 counts as collected; then the collect command is
                            // broadcast, the button is disabled and the homework is reloaded.
                            if (result != null && result.getStatus() == 200) {
                                //回收
                                Command command = new Command("Android", "ROLE_TEACHER", System.currentTimeMillis(), "homework", "collect");
                                Remarks remarks = new Remarks();
                                remarks.setHomeworkId(act.getHid());
                                command.setRemarks(remarks);
                                EchoModel echoModel = new EchoModel(SpaceUtil.classRoomId, command);
                                Gson gs = new GsonBuilder().disableHtmlEscaping().create();
                                String objStr = gs.toJson(echoModel);
                                //发送通知
                                SpaceUtil.pushMessage("/app/teaching/homework/command", objStr);
                                tv_stop.setTextColor(ContextCompat.getColor(mContext, R.color.fontHind));
                                tv_stop.setBackgroundColor(Color.WHITE);
                                tv_stop.setClickable(false);
                                // The reload fetches the new collect date, so later loads keep the
                                // button disabled.
                                initData();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failed request only shows a toast; the button state is left unchanged.
                        ToastUtil.showShortToast("请求失败");
                    }
                });

    }

    private void setCount() {
        // The title shows the 1-based position. For 3 questions: item 0 hides tv_pre, item 2 hides
        // tv_next, item 1 shows both. A single question hides both; with no questions item 0 hides
        // only tv_pre.
        int position = viewPager.getCurrentItem() + 1;
        tv_title.setText("第" + position + "题");
        if (datas.size() == 1) {
            tv_pre.setVisibility(View.INVISIBLE);
            tv_next.setVisibility(View.INVISIBLE);
        } else {
            if (viewPager.getCurrentItem() == 0) {
                tv_pre.setVisibility(View.INVISIBLE);
                tv_next.setVisibility(View.VISIBLE);
            } else {
                if (viewPager.getCurrentItem() == datas.size() - 1) {
                    tv_pre.setVisibility(View.VISIBLE);
                    tv_next.setVisibility(View.INVISIBLE);
                } else {
                    tv_pre.setVisibility(View.VISIBLE);
                    tv_next.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stopping the timer ends the 30-second refreshes before the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
    /**
     * Time in milliseconds of the last counted stop-button click; 0 lets the first click through.
     */
    private long lastClickTime = 0;
    /**
     * Minimum gap in milliseconds between counted stop-button clicks.
     */
    private static final int FAST_CLICK_DELAY_TIME = 2000; // 快速点击间隔
}
