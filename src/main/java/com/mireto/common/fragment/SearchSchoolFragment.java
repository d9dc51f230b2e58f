/*
 * Lists schools page by page from a search endpoint, filtered by the text in the search box, and
 * lets the user pick one or take the test button instead. Five paths load data: the first display,
 * pull-to-refresh, load-more, the keyboard search key and a 500 ms debounced text watcher. Each
 * one sets pageNo and calls initDatas, which merges the response into datas, a list shared with
 * SchoolAdapter. requestSeq tags every new first-page search, so late responses for an older
 * search are dropped. Picking a school or pressing the test button stores the choice on the host
 * ProcessActivity and switches fragment based on the ROLE saved in preferences.
 */
package com.mireto.common.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.activity.ProcessActivity;
import com.mireto.common.adapter.SchoolAdapter;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.BetterToastUtil;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SoftInputUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.NormalDecoration;
import com.mireto.manager.entity.AreaModel;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.callback.TextCallBackListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : SearchSchoolFragment 学校选择fragment <br/>
 */
public class SearchSchoolFragment extends Fragment {

    private View view;

    private ProcessActivity act;

    private LinearLayout ll_headview;
    private ImageView imv_back;
    private EditText searchView;
    private RecyclerView rv_school;
    private TextView tv_test;

    private Context mContext;

    /**
     * This list instance is shared with the adapter and is cleared and refilled in place; setDatas
     * is called after each change so the list redraws.
     */
    private List<AreaModel> datas = new ArrayList<>();
    private SchoolAdapter adapter;

    /**
     * Handler that runs the debounced search on the main thread; its pending callbacks are cleared
     * in onDestroy.
     */
    private Handler handler = new Handler();
    private SmartRefreshLayout refresh;

    // 请求页码
    private int pageNo = 1;
    // 请求每页条数
    private int pageSize = 10;
    // 请求序号，只处理最近一次搜索(第1页)及其后续页的结果
    private int requestSeq = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is always a ProcessActivity; any other activity throws
        // ClassCastException on attach.
        act = (ProcessActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment closes the keyboard tied to the search box. The null check covers a
        // call that arrives before onCreateView has run.
        if (hidden) {
            if (searchView != null) {
                SoftInputUtil.hideSoftInput(mContext, searchView);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes a pending debounced search, so it cannot call initDatas after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_search_school, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_setcity_header);
        TextView title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        title.setText("选择你的学校");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        ll_headview.setVisibility(View.VISIBLE);

        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        refresh = (SmartRefreshLayout) view.findViewById(R.id.edu_f_smart_refresh);

        searchView = (EditText) view.findViewById(R.id.edu_f_count_search);
        searchView.setHint("搜索");
        rv_school = (RecyclerView) view.findViewById(R.id.edu_f_set_city_list);

        rv_school.setLayoutManager(new LinearLayoutManager(act));
        rv_school.addItemDecoration(new NormalDecoration(ContextCompat.getColor(mContext, R.color.small_line_bg), (int) act.getResources().getDimension(R.dimen.one)));

        adapter = new SchoolAdapter(mContext, datas);
        // The loading indicator stays until a response or a failure turns it off in initDatas.
        adapter.setShowLoading(true);
        rv_school.setAdapter(adapter);

        tv_test = (TextView) view.findViewById(R.id.edu_f_set_city_btn);

        // The first load uses an empty name with pageNo 1, which also opens request sequence 1.
        initDatas("");

        setClick();
    }

    private void initDatas(String name) {
        // When offline nothing is sent. A load-more that already raised pageNo is rolled back, so
        // 3 becomes 2, while page 1 stays at 1.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            adapter.setShowLoading(false);
            if (pageNo > 1) {
                pageNo--;
            }
            return;
        }
        // Captures the page now, because pageNo can change before the response arrives.
        final int reqPage = pageNo;
        // A page-1 request opens a new sequence and later pages reuse it. Example: searching "a"
        // gets seq 1 and "ab" gets seq 2; a load-more for "ab" also uses 2. A late reply for "a"
        // then finds 1 != 2 and is ignored.
        final int seq = reqPage == 1 ? ++requestSeq : requestSeq;
        // Uri.encode escapes the name, so spaces and non-ASCII letters are percent-encoded in the
        // query string.
        String url = "https://www.edu-app.example/api/user/boxue/schools/page" + "?name=" + Uri.encode(name) + "&pageNo=" + pageNo + "&pageSize=" + pageSize;

        OkGo.<PageModel<List<AreaModel>>> get(url)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new PageCallback<PageModel<List<AreaModel>>>() {
                    @Override
                    public void onSuccess(Response<PageModel<List<AreaModel>>> response) {
                        if (seq != requestSeq) {
                            return;
                        }
                        adapter.setShowLoading(false);
                        boolean error = ConnectUtil.checkError(mContext, response.body(), "");
                        if (!error) {
                            List<AreaModel> entities = response.body().getList();
                            // An empty first page clears the list, meaning no match. An empty
                            // later page keeps the existing rows and only shows a toast.
                            if (entities == null || entities.isEmpty()) {
                                if (reqPage == 1) {
                                    datas.clear();
                                } else {
                                    BetterToastUtil.showToast(mContext, "无更多数据");
                                }
                            } else {
                                // Page 1 replaces the rows; any later page is appended after them.
                                if (reqPage == 1) {
                                    datas.clear();
                                }
                                datas.addAll(entities);
                            }
                            adapter.setDatas(datas);
                        } else {
                            // On an error body, page 1 empties the list. A later page rolls pageNo
                            // back, so the next load-more asks for the same page again.
                            if (reqPage == 1) {
                                datas.clear();
                                adapter.setDatas(datas);
                            } else {
                                pageNo--;
                            }
                        }
                    }

                    @Override
                    public void onError(Response<PageModel<List<AreaModel>>> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("请求失败");
                        adapter.setShowLoading(false);
                        // The rollback applies only to the current search; a stale failure must
                        // not move the pageNo of a newer search.
                        if (seq == requestSeq && reqPage > 1) {
                            pageNo--;
                        }
                    }
                });
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.switchFragment(1);
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at page 1 using the trimmed box text, or an empty name when the
                // box is empty.
                pageNo = 1;
                if (!TextUtils.isEmpty(searchView.getText())) {
                    String searchCity = searchView.getText().toString().trim();
                    initDatas(searchCity);
                } else {
                    initDatas("");
                }
                // The refresh spinner closes after a fixed one-second delay, not when the response
                // arrives.
                refreshlayout.finishRefresh(1000);
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // pageNo is raised before the request is sent; initDatas lowers it again if the
                // request cannot be made or fails.
                pageNo++;
                if (!TextUtils.isEmpty(searchView.getText())) {
                    String searchCity = searchView.getText().toString().trim();
                    initDatas(searchCity);
                } else {
                    initDatas("");
                }
                // The load-more footer is closed at once, while the response is handled later in
                // the callback.
                refresh.finishLoadmore();
            }
        });

        tv_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Test path: sets test to true, set to false and the school id to empty, then
                // routes by role.
                act.setTest(true);
                act.setSet(false);
                act.setSchoolId("");

                // ROLE_STUDENT switches to fragment 4 and ROLE_TEACHER to fragment 5; any other
                // stored value leaves the screen unchanged.
                String auth = SharedPreferencesUtil.getString(mContext, "ROLE");
                if (TextUtils.equals(auth, "ROLE_STUDENT")) {
                    act.switchFragment(4);
                } else if (TextUtils.equals(auth, "ROLE_TEACHER")) {
                    act.switchFragment(5);
                }
            }
        });

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //可以根据多个不同的actionId来判断点击了什么类型的键盘
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SoftInputUtil.hideSoftInput(mContext, searchView);

                    // The keyboard search key runs the same page-1 search as the debounce, but
                    // without waiting.
                    pageNo = 1;
                    if (!TextUtils.isEmpty(searchView.getText())) {
                        String searchCity = searchView.getText().toString().trim();
                        initDatas(searchCity);
                    } else {
                        initDatas("");
                    }
                    return true;
                }
                return false;
            }
        });
        // The debounce Runnable is built once and reused, so removeCallbacks can cancel the exact
        // instance that was posted before.
        final Runnable delayRun = new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                if (!TextUtils.isEmpty(searchView.getText())) {
                    String searchCity = searchView.getText().toString().trim();
                    initDatas(searchCity);
                } else {
                    initDatas("");
                }
            }
        };

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing "abc" quickly posts and cancels the Runnable twice, so a single search
                // for "abc" runs 500 ms after the last keystroke.
                if (delayRun != null) {
                    // 每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                //延迟500毫秒执行搜索
                handler.postDelayed(delayRun, 500);
            }
        });

        adapter.setCallBcak(new TextCallBackListener() {
            @Override
            public void onSuccess(Object item) {
                // 详情 跳转
                if (item instanceof AreaModel) {
                    // Any clicked item that is not an AreaModel is ignored. A school click stores
                    // the school id with test and set both false, then routes by role the same way
                    // as the test button.
                    AreaModel entity = (AreaModel) item;
                    String schoolId = entity.getId();
                    act.setTest(false);
                    act.setSet(false);
                    act.setSchoolId(schoolId);

                    String auth = SharedPreferencesUtil.getString(mContext, "ROLE");
                    if (TextUtils.equals(auth, "ROLE_STUDENT")) {
                        act.switchFragment(4);
                    } else if (TextUtils.equals(auth, "ROLE_TEACHER")) {
                        act.switchFragment(5);
                    }
                }
            }
        });
    }
}
