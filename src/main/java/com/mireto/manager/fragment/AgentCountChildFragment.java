/*
 * Shows the sub-areas or schools under one area, together with a total count, and lets the user
 * filter them by name and drill further down. The host AgentCommonActivity supplies the area
 * through its data intent. initDatas picks an endpoint from the area type, fetches with OkGo and
 * refills a list that is shared with the adapter. A search can be started by pull-to-refresh, by
 * the keyboard search action, or by a pause in typing. Tapping a row starts a new
 * AgentCommonActivity that hosts either this fragment again, one level deeper, or the statistics
 * fragment.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SoftInputUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.NormalDecoration;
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

public class AgentCountChildFragment extends Fragment {
    /**
     * Cached root view. onCreateView inflates it and calls initView only the first time, so a
     * later view recreation reuses the same widgets and listeners without refetching.
     */
    private View view;
    private LinearLayout ll_headview;
    private ImageView imv_back;
    private SmartRefreshLayout refresh;
    private EditText searchView;
    private RecyclerView rv_count;
    private AgentCountAdapter adapter;
    private TextView tv_count;
    /**
     * The same instance is handed to the adapter and refilled in place, so the adapter and the
     * fragment always see the same rows.
     */
    private List<AreaModel> datas = new ArrayList<>();
    /**
     * Cast of the host in onAttach. It supplies the data intent, the resources, and finish() for
     * the back button.
     */
    private AgentCommonActivity act;
    /**
     * Runs the delayed keyword searches. onDestroy drops every pending one.
     */
    private Handler  handler = new Handler();
    private String type;//地区type
    private String id;//地区id

    private Context mContext;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (AgentCommonActivity) getActivity();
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
        // Clears any pending search so that it cannot call initDatas after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        ll_headview = view.findViewById(R.id.edu_f_agent_header);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        ll_headview.setVisibility(View.VISIBLE);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        refresh = view.findViewById(R.id.edu_f_smart_refresh);
        // Only pull-to-refresh is enabled, because the response is loaded as one whole list.
        refresh.setEnableLoadmore(false);

        searchView = view.findViewById(R.id.edu_f_count_search);
        searchView.setHint("输入地区名称");

        rv_count = view.findViewById(R.id.edu_f_agent_count_list);
        rv_count.setLayoutManager(new LinearLayoutManager(act));
        rv_count.addItemDecoration(new NormalDecoration(ContextCompat.getColor(mContext, R.color.small_line_bg),
                (int) act.getResources().getDimension(R.dimen.one)));
        adapter = new AgentCountAdapter(mContext,datas);
        // The loading state stays on until a request finishes or initDatas returns early.
        adapter.setShowLoading(true);
        rv_count.setAdapter(adapter);

        tv_count = view.findViewById(R.id.edu_f_agent_tv_num);
        // type, id and name come from the extras that the row click handler below puts into the
        // intent.
        type = act.getDataIntent().getStringExtra("type");
        id = act.getDataIntent().getStringExtra("id");
        String name = act.getDataIntent().getStringExtra("name");
        if(!TextUtils.isEmpty(name)){
            tv_title.setText(name);
        }else {
            tv_title.setText("");
        }
        // The first load runs with an empty filter. It runs before setClick, so none of the
        // listeners exist yet.
        initDatas("");
        setClick();
    }

    /**
     * Fetches rows for the current area. A missing network shows a toast and returns. Type "2" or
     * "3" uses the area endpoint and type "4" the school endpoint, each with areaId and a
     * URI-encoded filterName. For example, keyword "a b" is sent as a%20b. Any other type,
     * including null, just stops the loading state and leaves the list as it was.
     */
    private void initDatas(String keyword) {
        if(!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            adapter.setShowLoading(false);
            return;
        }
        String url = "";
        if(TextUtils.equals(type,"2")){
            url = "https://www.eduapp.example/api/stats/user/dist/area?areaId="+id+"&filterName="+Uri.encode(keyword);
        }else if(TextUtils.equals(type,"3")){
            url = "https://www.eduapp.example/api/stats/user/dist/area?areaId="+id+"&filterName="+Uri.encode(keyword);
        }else if(TextUtils.equals(type,"4")){
            url = "https://www.eduapp.example/api/stats/user/dist/school?areaId="+id+"&filterName="+Uri.encode(keyword);
        }else {
            adapter.setShowLoading(false);
            return;
        }

        // With NO_CACHE, every keyword change and every refresh goes to the server.
        GetRequest<String> request = OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE);
        request.execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                // The loading state is switched off before the body is checked, so it also stops
                // when the body carries an error.
                adapter.setShowLoading(false);
                String body = response.body();
                boolean error = ConnectUtil.checkError(mContext, body, false);
                // When checkError reports an error, the list and the count keep their previous
                // values.
                if (!error) {
                    AreaTotal total = Convert.fromJson(body, AreaTotal.class);
                    if (total != null) {
                        List<AreaModel> list = total.getDatas();
                        // The list is cleared before the null or empty check, so an empty result
                        // empties the display while the count is still updated.
                        datas.clear();
                        if(list!=null&&!list.isEmpty()){
                            datas.addAll(list);
                            // The hint follows the first row. Type "1" is the kind of row that
                            // opens the statistics screen, so the hint then asks for a school
                            // name. Any other type asks for an area name.
                            if(TextUtils.equals(list.get(0).getType(),"1")){
                                searchView.setHint("输入学校名称");
                            }else {
                                searchView.setHint("输入地区名称");
                            }
                        }
                        adapter.setDatas(datas);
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
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before finishing, so it does not stay up over the
                // previous screen.
                SoftInputUtil.hideSoftInput(mContext,searchView);
                act.finish();
            }
        });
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
                // The refresh header closes after a fixed 1000 ms whether or not the request has
                // finished.
                refreshlayout.finishRefresh(1000);
            }
        });
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean re = false;
                // Only the IME search action is handled and consumed. Returning false for other
                // actions leaves them to the default handling.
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
                // The text is read when the delayed run fires, not when it was posted, so it
                // always searches the latest input.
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
        // Opens the next level for a tapped row. Callbacks that carry anything other than an
        // AreaModel are ignored.
        adapter.setCallBcak(new TextCallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if(data instanceof AreaModel){
                    AreaModel entity = (AreaModel) data;
                    String type = entity.getType();
                    String id = entity.getId();
                    String name = entity.getName();
                    // A row whose type is not "1", null included, reopens this fragment with the
                    // row's type, id and name. initDatas in the new instance then picks an
                    // endpoint by that type.
                    if(!TextUtils.equals(type,"1")){
                        Intent intent = new Intent(mContext, AgentCommonActivity.class);
                        intent.putExtra("fragment","AgentCountChildFragment");
                        intent.putExtra("type",type);
                        intent.putExtra("id",id);
                        intent.putExtra("name",name);
                        mContext.startActivity(intent);
                    }else {
                        // A type "1" row opens the statistics fragment, passing only its id and
                        // name.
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
}
