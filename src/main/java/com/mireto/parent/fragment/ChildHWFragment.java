/*
 * Shows the default child's homework and exam list to a parent, page by page and grouped by date.
 * Loading runs in two steps. First the parent's children are fetched using the stored "userId",
 * and the one flagged as default has its id saved under "ChildId". Then the homework list is
 * requested for that id at the current pageNo. Each page's date groups are flattened into
 * lstDatas, and every row gets a background type so the adapter can draw the group as one block.
 * Pull-to-refresh and RefreshListEvent reset pageNo to 1 and load-more increments it, while
 * dealDatas clears the list only on page 1.
 */
package com.mireto.parent.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.parent.activity.ParentCommonActivity;
import com.mireto.parent.activity.ParentMainActivity;
import com.mireto.parent.adapter.ParentPanelAdapter;
import com.mireto.parent.entity.DefaultChild;
import com.mireto.parent.entity.HWPModel;
import com.mireto.parent.entity.PaResponse;
import com.mireto.parent.entity.RefreshListEvent;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.callback.TextCallBackListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChildHWFragment extends Fragment {

    /**
     * The inflated root is kept across view recreation, so onCreateView inflates the layout and
     * wires the listeners only once per fragment instance.
     */
    private View view;

    private SmartRefreshLayout refresh;
    private RecyclerView lv_homework;
    private ParentPanelAdapter adapter;
    /**
     * Backing list shared with the adapter; rows accumulate across pages until pageNo goes back to
     * 1.
     */
    private List<HWPModel> lstDatas = new ArrayList<>();
    private ParentMainActivity act;

    /**
     * 1-based page index sent as a query parameter, together with pageSize rows per page.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private Context mContext;
    private TextView tv_title;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a ParentMainActivity; any other host throws
        // ClassCastException here.
        act = (ParentMainActivity) getActivity();
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because the view is reused, initView runs once, so the EventBus registration in it is
        // not repeated when the view is recreated.
        if (null == view) {
            view = inflater.inflate(R.layout.parent_f_home_work, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_header = (LinearLayout) view.findViewById(R.id.edu_f_hw_header);
        tv_title = (TextView) view.findViewById(R.id.stu_f_homework_title);
        tv_title.setText("作业");
        StatusBarUtil.setPaddingSmart(mContext, ll_header);

        refresh = (SmartRefreshLayout) view.findViewById(R.id.edu_f_smart_refresh);
        lv_homework = (RecyclerView) view.findViewById(R.id.edu_f_space_list);
        lv_homework.setLayoutManager(new LinearLayoutManager(act));

        adapter = new ParentPanelAdapter(mContext, lstDatas);
        adapter.setEmptyMsg("未设置默认小孩");
        lv_homework.setAdapter(adapter);

        // The fragment registers here and unregisters only in onDestroy, so it keeps receiving
        // refresh events while its cached view is detached.
        EventBus.getDefault().register(this);

        initDatas();
        setClick();
    }

    /**
     * Runs on the main thread because it touches the adapter. A refresh event calls initDatas
     * rather than getDatas, so the default child is looked up again before page 1 is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshListEvent event) {
        if (event.isRefresh()) {
            pageNo = 1;
            initDatas();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Full reload path: it checks connectivity first, then resolves the default child, and only
     * after that is any homework request made.
     */
    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            getChildId();
        }
    }

    /**
     * Looks for the child flagged as default. getDatas is called inside the loop, once for each
     * flagged child and right after its id is stored, so each request reads the id just saved. If
     * no child has the flag, nothing is requested and the rows already loaded stay on screen.
     */
    private void getChildId() {
        HttpParams params = new HttpParams();
        params.put("id", SharedPreferencesUtil.getString(mContext, "userId"));
        PostRequest<String> request = OkGo.<String>post("https://www.school-app.example/api/user/getAllChildrenOfParent")
                .params(params)
                .cacheKey("ChildHWFragment_defaultChild_" + SharedPreferencesUtil.getString(mContext, "userId"))
                .cacheMode(CacheMode.NO_CACHE);//关闭缓存
        request.execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                boolean error = ConnectUtil.checkError(mContext, json, false);
                if (!error) {
                    List<DefaultChild> childs = Convert.jsonToList(json, DefaultChild[].class);
                    if (!childs.isEmpty()) {
                        for (DefaultChild child : childs) {
                            if (child.isIfDefault()) {
                                String id = child.getId();
                                SharedPreferencesUtil.putString(mContext, "ChildId", id);
                                getDatas();
                            }
                        }
                    } else {
                        // An empty child list clears the rows, so the adapter shows its empty
                        // message saying no default child is set.
                        lstDatas.clear();
                        adapter.setEmptyMsg("未设置默认小孩");
                        adapter.setDatas(lstDatas);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A failed request is shown the same way as a parent with no children.
                lstDatas.clear();
                adapter.setEmptyMsg("未设置默认小孩");
                adapter.setDatas(lstDatas);
            }
        });
    }

    /**
     * Requests one page of homework and exams for the stored "ChildId", using pageNo and pageSize.
     * A successful but empty page leaves lstDatas untouched, so loading past the last page keeps
     * the rows already shown.
     */
    public void getDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            String postUrl = "https://www.school-app.example/api/student/getHomeworkAndExamListByStudent?userId="
                    + SharedPreferencesUtil.getString(mContext, "ChildId")
                    + "&pageNo=" + pageNo
                    + "&pageSize=" + pageSize;
            GetRequest<PageModel<List<PaResponse>>> request = OkGo.<PageModel<List<PaResponse>>>get(postUrl)
                    .cacheKey("ChildHWFragment_" + SharedPreferencesUtil.getString(mContext, "userId"))
                    .cacheMode(CacheMode.NO_CACHE);//关闭缓存
            request.execute(new PageCallback<PageModel<List<PaResponse>>>() {
                @Override
                public void onSuccess(Response<PageModel<List<PaResponse>>> response) {
                    boolean error = ConnectUtil.checkError(mContext, response.body(), "");
                    if (!error) {
                        List<PaResponse> data = response.body().getList();
                        if (null != data && !data.isEmpty()) {
                            dealDatas(data);
                        }
                    }
                }

                @Override
                public void onError(Response<PageModel<List<PaResponse>>> response) {
                    super.onError(response);
                    // Only a failure on the first page replaces the list with the message that the
                    // student has no class teacher and subject configured. A failure on a later
                    // page keeps the rows already loaded.
                    if (pageNo == 1) {
                        lstDatas.clear();
                        adapter.setEmptyMsg("学生未配置班级老师和科目");
                        adapter.setDatas(lstDatas);
                    }
                }
            });
        }
    }

    /**
     * Resets to an empty first page without notifying the adapter. The screen changes only at the
     * next setDatas call.
     */
    public void clealAll() {
        lstDatas.clear();
        pageNo = 1;
    }

    /**
     * Turns the server's date groups into flat adapter rows. Page 1 replaces the list and later
     * pages are appended to it.
     */
    private void dealDatas(List<PaResponse> data) {
        if (pageNo == 1) {
            lstDatas.clear();
        }
        // Makes the list visible again once there is anything to show.
        if (!lstDatas.isEmpty() || !data.isEmpty()) {
            lv_homework.setVisibility(View.VISIBLE);
        }

        for (PaResponse model : data) {
            String date = model.getDate();
            // i is the row's position within its date group and size is the group's row count.
            // Only the row at position 0 carries the date label.
            int i = 0, size = model.getDatas().size();
            for (HWPModel child : model.getDatas()) {

                // Example: a group of 3 rows gets types 2, 4 and 3 (top, middle, bottom); a group
                // of 2 gets 2 then 3; a single row gets 1.
                if (i == 0 && i == size - 1) {//只有一条条目
                    child.setLeft_date(date);
                    child.setBgType(1);
                } else if (i == 0 && i != size - 1) {//从上向下的top
                    child.setLeft_date(date);
                    child.setBgType(2);
                } else if (i == size - 1) {//从上向下的bottom
                    child.setBgType(3);
                } else {//从上向下的中间
                    child.setBgType(4);
                }
                i++;
                lstDatas.add(child);
            }
        }
        adapter.setDatas(lstDatas);
    }

    private void setClick() {
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNo = 1;
                getDatas();
                // Closes the refresh indicator after one second, whether or not the request has
                // finished.
                refreshlayout.finishRefresh(1000);
            }
        });

        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page advances before the request when online, and the indicator closes at once
                // without waiting for data.
                if (ConnectUtil.isNetworkConnected(mContext)) {
                    pageNo++;
                }
                // When offline, getDatas only shows the connection toast, so pageNo is not
                // advanced for a request that never runs.
                getDatas();
                refreshlayout.finishLoadmore();
            }
        });

        // A tapped row comes back as an HWPModel. An empty type name marks homework; otherwise the
        // type picks an online exam (two spellings accepted) or an offline exam, and any other
        // type does nothing.
        adapter.setCallBack(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof HWPModel) {
                    HWPModel model = (HWPModel) o;
                    if (TextUtils.isEmpty(model.getTypeName())) {
                        wrapHomeWork(model);
                    } else if (TextUtils.equals((String) model.getType(), "exam_online") ||
                            TextUtils.equals((String) model.getType(), "线上考试")) {
                        wrapOnLine(model);
                    } else if (TextUtils.equals((String) model.getType(), "exam_offline")) {
                        wrapOffLine(model);
                    }
                }
            }
        });
    }

    /**
     * The "hwStatus" extra is 2 when the student's homework record has status 2, 1 for any other
     * status, and 0 when there is no record. All three cases open PaHWGeneralFragment with the
     * homework id.
     */
    private void wrapHomeWork(HWPModel model) {
        HWPModel.StuHomework stuHomework = model.getStuHomework();
        Intent intent = new Intent();
        if (null != stuHomework) {
            if (stuHomework.getStatus() == 2) {
                intent.setClass(mContext, ParentCommonActivity.class);
                intent.putExtra("fragment", "PaHWGeneralFragment");
                intent.putExtra("hid", model.getId());
                intent.putExtra("hwStatus", 2);
            } else {
                intent.setClass(mContext, ParentCommonActivity.class);
                intent.putExtra("fragment", "PaHWGeneralFragment");
                intent.putExtra("hid", model.getId());
                intent.putExtra("hwStatus", 1);
            }
        } else {
            intent.setClass(mContext, ParentCommonActivity.class);
            intent.putExtra("fragment", "PaHWGeneralFragment");
            intent.putExtra("hid", model.getId());
            intent.putExtra("hwStatus", 0);
        }
        mContext.startActivity(intent);
    }

    private void wrapOffLine(HWPModel entity) {
        // stuExamIds 为空时 recordId 为 "new"，否则取最后一个 id
        String stuExamIds = entity.getStuExamIds();
        String recordId;
        // Example: "11,12,13" gives recordId "13", and "11" gives "11".
        if (!TextUtils.isEmpty(stuExamIds)) {
            if (stuExamIds.contains(",")) {
                String[] ids = stuExamIds.split(",");
                recordId = ids[ids.length - 1];
            } else {
                recordId = stuExamIds;
            }
        } else {
            recordId = "new";
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(mContext, ParentCommonActivity.class);
        intent.putExtra("fragment", "PaExamGeneralFragment");
        intent.putExtra("eid", entity.getId());
        intent.putExtra("recordId", recordId);
        intent.putExtra("type", "exam_offline");
        // Null or empty content is sent as "", so the exam screen gets a non-null string extra.
        if (TextUtils.isEmpty(entity.getContent())) {
            intent.putExtra("content", "");
        } else {
            intent.putExtra("content", entity.getContent());
        }
        mContext.startActivity(intent);
    }

    private void wrapOnLine(HWPModel entity) {
        // Exams that are not open yet or already open, in either language form, only show a
        // waiting toast. Any other status opens PaExamGeneralFragment with the exam id, and only
        // the recorded-score status also adds "content".
        if (TextUtils.equals(entity.getStatus(), "未开考") || TextUtils.equals(entity.getStatus(), "not_open")) {
            ToastUtil.showShortToast("尚未开考，请耐心等待~!");
        } else if (TextUtils.equals(entity.getStatus(), "已开考") || TextUtils.equals(entity.getStatus(), "opened")) {
            ToastUtil.showShortToast("已开考，请耐心等待~!");
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(mContext, ParentCommonActivity.class);
            intent.putExtra("fragment", "PaExamGeneralFragment");
            intent.putExtra("eid", entity.getId());
            intent.putExtra("type", "exam_online");
            if (TextUtils.equals(entity.getStatus(), "已录成绩") ||
                    TextUtils.equals(entity.getStatus(), "recorded")) {
                intent.putExtra("eid", entity.getId());
                if (TextUtils.isEmpty(entity.getContent())) {
                    intent.putExtra("content", "");
                } else {
                    intent.putExtra("content", entity.getContent());
                }

            } else {
                intent.putExtra("eid", entity.getId());
            }
            mContext.startActivity(intent);
        }
    }

}
