/*
 * Top-level version of the area count list, hosted by AgentActivity. It fetches the dispatch
 * endpoint, which takes a name filter but no area id, and shows the rows and a total count. It has
 * the same three search triggers as the child screen: refresh, the keyboard search action, and a
 * 500 ms pause in typing. They all share one handler that onDestroy clears. Tapping a row starts
 * AgentCommonActivity with the row's type, id and name, opening either AgentCountChildFragment or
 * AgentStatisFragment. The host can call hideSoftKeyboard.
 */
package com.mireto.manager.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SoftInputUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.NormalDecoration;
import com.mireto.manager.activity.AgentActivity;
import com.mireto.manager.activity.AgentCommonActivity;
import com.mireto.manager.adapter.AgentCountAdapter;
import com.mireto.manager.entity.AreaModel;
import com.mireto.manager.entity.AreaTotal;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TextCallBackListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class AgentCountFragment extends Fragment {
    /**
     * Cached root view. onCreateView inflates it and calls initView only once, so recreated views
     * reuse the same widgets and listeners without a new fetch.
     */
    private View view;
    private SmartRefreshLayout refresh;
    private EditText searchView;
    private RecyclerView rv_count;
    private AgentCountAdapter adapter;
    private TextView tv_count;
    /**
     * The same list is passed to the adapter and refilled in place after each response.
     */
    private List<AreaModel> datas = new ArrayList<>();
    private  AgentActivity act;
    private Context mContext;
    /**
     * Holds the delayed keyword search runs until they fire or until onDestroy removes them.
     */
    private Handler  handler = new Handler();
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (AgentActivity) getActivity();
        mContext = context;
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(view == null){
            view = inflater.inflate(R.layout.edu_f_agent_count, container, false);
            initView();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Drops any pending delayed search so that initDatas cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        searchView = view.findViewById(R.id.edu_f_count_search);
        searchView.setHint("输入地区名称");
        refresh = view.findViewById(R.id.edu_f_smart_refresh);
        // Only pull-to-refresh is enabled, since the whole list arrives in one response.
        refresh.setEnableLoadmore(false);
        rv_count = view.findViewById(R.id.edu_f_agent_count_list);
        rv_count.setLayoutManager(new LinearLayoutManager(act));
        rv_count.addItemDecoration(new NormalDecoration(ContextCompat.getColor(mContext, R.color.small_line_bg),
                (int) act.getResources().getDimension(R.dimen.one)));
        adapter = new AgentCountAdapter(mContext, datas);
        // The loading state is shown until the first request completes or initDatas bails out.
        adapter.setShowLoading(true);
        rv_count.setAdapter(adapter);
        tv_count = view.findViewById(R.id.edu_f_agent_tv_num);
        // Loads with an empty filter before the listeners are attached in setClick.
        initDatas("");
        setClick();
    }
    /**
     * A missing network shows a toast and stops the loading state. Otherwise it sends a GET with
     * the URI-encoded keyword, so "a b" becomes filterName=a%20b, and no cache.
     */
    private void initDatas(String keyword) {
        if(!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            adapter.setShowLoading(false);
            return;
        }
        String url = "https://www.eduapp.example/api/stats/user/dist/dispatch?filterName="+Uri.encode(keyword);
        GetRequest<String> request = OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE);
        request.execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                // The loading state is turned off before error checking, so it also stops for
                // error bodies.
                adapter.setShowLoading(false);
                String body = response.body();
                boolean error = ConnectUtil.checkError(mContext, body, false);
                // When checkError reports an error, the list and the count are left unchanged.
                if (!error) {
                    AreaTotal total = Convert.fromJson(body, AreaTotal.class);
                    if (total != null) {
                        List<AreaModel> list = total.getDatas();
                        // Clearing first means a null or empty result empties the list while the
                        // count still shows the server total.
                        datas.clear();
                        if(list!=null&&!list.isEmpty()){
                            datas.addAll(list);
                            // A first row of type "1", the type the click handler sends to the
                            // statistics screen, switches the hint to a school name. Any other
                            // type switches it to an area name.
                            if(TextUtils.equals(list.get(0).getType(),"1")){
                                searchView.setHint("输入学校名称");
                            }else {
                                searchView.setHint("输入地区名称");
                            }
                        }
                        adapter.setDatas(datas);
                        // The count shows the server's total rather than the number of rows
                        // received.
                        tv_count.setText(""+total.getTotal());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtil.showShortToast("请求失败");
                adapter.setShowLoading(false);
            }
        });
    }
    private void setClick(){
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The text is trimmed, so input made only of spaces searches with an empty filter.
                if (!TextUtils.isEmpty(searchView.getText())) {
                    String keyword = searchView.getText().toString().trim();
                    initDatas(keyword);
                } else {
                    initDatas("");
                }
                // The refresh header closes after 1000 ms whether or not the request has returned.
                refreshlayout.finishRefresh(1000);
            }
        });
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean re = false;
                // Only the IME search action is handled and consumed. Other actions return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SoftInputUtil.hideSoftInput(mContext,searchView);
                    if (!TextUtils.isEmpty(searchView.getText())) {
                        String keyword = searchView.getText().toString().trim();
                        initDatas(keyword);
                    } else {
                        initDatas("");
                    }
                    re = true;
                }
                return re;
            }
        });
        // Debounced search: reloads the list after typing pauses
        Runnable delayRun = new Runnable() {
            @Override
            public void run() {
                // The text is read when the run fires, so it always searches the latest input.
                if (!TextUtils.isEmpty(searchView.getText())) {
                    String keyword = searchView.getText().toString().trim();
                    initDatas(keyword);
                } else {
                    initDatas("");
                }
            }
        };
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (delayRun != null) {
                    handler.removeCallbacks(delayRun);
                }
                handler.postDelayed(delayRun, 500);
            }
        });
        // Ignores anything that is not an AreaModel. Otherwise it starts the next level, where
        // AgentCountChildFragment reads the type, id and name extras through the host's data
        // intent.
        adapter.setCallBcak(new TextCallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if(data instanceof AreaModel){
                    AreaModel entity = (AreaModel) data;
                    String type = entity.getType();
                    String id = entity.getId();
                    String name = entity.getName();
                    // Any type other than "1", null included, opens the child list. That list only
                    // loads for types "2", "3" and "4".
                    if(!TextUtils.equals(type,"1")){
                        Intent intent = new Intent(mContext, AgentCommonActivity.class);
                        intent.putExtra("fragment","AgentCountChildFragment");
                        intent.putExtra("type",type);
                        intent.putExtra("id",id);
                        intent.putExtra("name",name);
                        mContext.startActivity(intent);
                    }else {
                        // Type "1" rows open the statistics fragment with only their id and name.
                        Intent intent = new Intent(mContext, AgentCommonActivity.class);
                        intent.putExtra("fragment","AgentStatisFragment");
                        intent.putExtra("id",id);
                        intent.putExtra("name",name);
                        mContext.startActivity(intent);
                    }

                }
            }
        });
    }

    /**
     * Lets the host activity close the keyboard that belongs to the search box.
     */
    public void hideSoftKeyboard(){
        SoftInputUtil.hideSoftInput(mContext, searchView);
    }
}
