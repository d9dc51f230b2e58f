/*
 * Loads the catalogue of the textbook stored as DefaultMaterial and shows it in one of two modes,
 * fixed by the unit argument. Range mode lists every entry above level 0 with a chosen/total
 * count. Unit mode lists the level-1 entries as rows that can be ticked. The host, reached through
 * TagChooseHost, owns the shared state: getCheckMap holds the chosen count per entry, getTagIds
 * holds the chosen units per book, and setTagId/setSubject pass the picked entry to the next page.
 * showDatas re-reads that state every time the fragment is unhidden, so changes made on other
 * pages appear when the user returns.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.LoadingHintView;
import com.mireto.student.entity.RefreshAssignEvent;
import com.mireto.teacher.activity.ExamPublicCommonActivity;
import com.mireto.teacher.adapter.ExamPTypeAdapter;
import com.mireto.teacher.adapter.LanguageChooseAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TagChooseHost;
import com.mireto.teacher.entity.BookContent;
import com.mireto.teacher.entity.examModel.ExamCheckBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 出题范围 / 选择单元 of 布置作业 and 发布考试: the catalogue of the default textbook. In range mode a
 * lesson that has questions opens the question picker (page 5) and shows chosen/total; in unit
 * mode units are ticked and 确定 keeps them under the textbook id.
 */
public class TagChooseFragment extends Fragment {
    private Context mContext;
    /**
     * The host must implement TagChooseHost, or this cast throws.
     */
    private TagChooseHost act;
    /**
     * True only under ExamPublicCommonActivity. In range mode it turns the right button into 预览
     * and makes it go to page 6 instead of 1.
     */
    private boolean exam;
    private boolean unit;
    private View view;
    private LoadingHintView loading;
    private ListView listView;
    private LanguageChooseAdapter rangeAdapter;
    private ExamPTypeAdapter unitAdapter;
    private List<BookContent> datas = new ArrayList<>();
    private String bookId;

    /**
     * The flag travels in the arguments so it survives recreation. initView reads it back, and
     * missing arguments mean range mode.
     */
    public static TagChooseFragment newInstance(boolean unit) {
        TagChooseFragment fragment = new TagChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("unit", unit);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (TagChooseHost) getActivity();
        exam = getActivity() instanceof ExamPublicCommonActivity;
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes the counts or ticks from the host each time the fragment comes back into view;
        // before the catalogue arrives, datas is empty and nothing changes.
        if (!hidden) {
            showDatas();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_choose_list, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        unit = getArguments() != null && getArguments().getBoolean("unit");
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_choose_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText(unit ? "选择单元" : "出题范围");
        TextView tv_right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_right.setText(exam && !unit ? "预览" : "确定");
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        loading = (LoadingHintView) view.findViewById(R.id.edu_f_choose_loading);
        listView = (ListView) view.findViewById(R.id.edu_f_choose_list);
        if (unit) {
            unitAdapter = new ExamPTypeAdapter(mContext, new ArrayList<ExamCheckBean>());
            listView.setAdapter(unitAdapter);
        } else {
            rangeAdapter = new LanguageChooseAdapter(mContext, datas);
            listView.setAdapter(rangeAdapter);
        }

        ll_headview.findViewById(R.id.edu_v_headview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(1);
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticks are saved before the event is posted and the page is switched, so the
                // host's state is already updated when other pages react.
                if (unit) {
                    saveUnits();
                }
                EventBus.getDefault().post(new RefreshAssignEvent(true));
                //考试可先预览已选题目
                act.switchFragment(exam && !unit ? 6 : 1);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The list has no header view, so the position indexes datas directly.
                BookContent content = datas.get(position);
                if (unit) {
                    content.setCheck(!content.isCheck());
                    showUnits();
                } else if (content.getCount() > 0) {
                    act.setTagId(content.getId());
                    act.setSubject(content.getSubject());
                    act.switchFragment(5);
                }
            }
        });
        initDatas();
    }

    private void initDatas() {
        bookId = SharedPreferencesUtil.getString(mContext, "DefaultMaterial");
        // A missing textbook, or the value "please", shows the hint and sends no request.
        if (TextUtils.isEmpty(bookId) || TextUtils.equals("please", bookId)) {
            loading.showHint("请先选择教材");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        loading.show();
        String url = "https://www.edu-service.example/api/teacher/getBookTagContent?itemId=" + bookId;
        OkGo.<String>get(url)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        // On failure the loading view is hidden and the previous rows stay.
                        if (ConnectUtil.checkError(mContext, json, "请求失败")) {
                            loading.cancle();
                            return;
                        }
                        List<BookContent> list = Convert.jsonToList(json, BookContent[].class);
                        // Cleared first so a reload replaces the catalogue; a null list then ends
                        // in the no-data view.
                        datas.clear();
                        if (list != null) {
                            //第0级是教材本身；单元只列第1级
                            for (BookContent content : list) {
                                // For entries with levels 0, 1, 2, 1, range mode keeps the three
                                // entries at levels 1, 2, 1, and unit mode keeps only the two at
                                // level 1.
                                if (unit ? content.getLevel() == 1 : content.getLevel() > 0) {
                                    datas.add(content);
                                }
                            }
                        }
                        if (datas.isEmpty()) {
                            loading.showNoData();
                        } else {
                            loading.cancle();
                        }
                        // Runs in both modes so the counts or saved ticks apply to the fresh rows.
                        showDatas();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        loading.cancle();
                    }
                });
    }

    /**
     * Range mode: chosen/total from the host's check map. Unit mode: the ticks kept for this book.
     */
    private void showDatas() {
        if (unit) {
            // Ticks are rebuilt from the saved ids, so ticks that were never saved with 确定 are
            // dropped when the fragment is shown again.
            List<String> chosen = act.getTagIds().get(bookId);
            for (BookContent content : datas) {
                content.setCheck(chosen != null && chosen.contains(content.getId()));
            }
            showUnits();
        } else {
            for (BookContent content : datas) {
                Object num = act.getCheckMap().get(content.getId());
                // A missing or non-Integer value counts as 0 chosen.
                content.setCheckNum(num instanceof Integer ? (Integer) num : 0);
            }
            rangeAdapter.setDatas(datas);
        }
    }

    private void showUnits() {
        List<ExamCheckBean> beans = new ArrayList<>();
        for (BookContent content : datas) {
            // The whole bean list is rebuilt on every toggle; the checked state lives on
            // BookContent.
            beans.add(new ExamCheckBean(content.getId(), content.getName(), "", content.isCheck()));
        }
        unitAdapter.setDatas(beans);
    }

    private void saveUnits() {
        List<String> ids = new ArrayList<>();
        // When several units are ticked, the subject of the last one wins.
        String subject = null;
        for (BookContent content : datas) {
            if (content.isCheck()) {
                ids.add(content.getId());
                subject = content.getSubject();
            }
        }
        // Clearing drops choices saved for any other book too, so only this book's units remain.
        // With nothing ticked, the map stays empty and the subject is left unchanged.
        act.getTagIds().clear();
        if (!ids.isEmpty()) {
            act.getTagIds().put(bookId, ids);
            act.setSubject(subject);
        }
    }
}
