/*
 * Lists every student's result for one exam of the host ExamDetailCommonActivity. initView runs
 * once from onCreateView: it binds the header, attaches ExamDetailAdapter to the datas list, and
 * starts initDatas. initDatas fetches the list for act.getEid() and refills datas on success. The
 * back icon and onKeyDown follow the same rule based on the activity's flag. The right header
 * action asks the activity to switch to its fragment index 2.
 */
package com.mireto.teacher.fragment.exam;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.activity.ExamDetailCommonActivity;
import com.mireto.teacher.adapter.ExamDetailAdapter;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.entity.examModel.ExamStudentRank;

import java.util.ArrayList;
import java.util.List;

/**
 * 成绩登统计
 * 成绩统计——学生成绩列表——Fragment
 */

public class ExamDetailFragment extends Fragment {
    private View view;
    private Context mContext;
    private ExamDetailCommonActivity act;
    private ListView lv_detail;
    private ExamDetailAdapter adapter;
    /**
     * The adapter is built over this list and receives it again through setDatas after each load,
     * so the list is cleared and refilled in place rather than replaced.
     */
    private List<ExamStudentRank> datas =  new ArrayList<ExamStudentRank>();
    private TextView tv_right;
    private ImageView imv_back;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (ExamDetailCommonActivity) getActivity();
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_exam_detail, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_exam_d_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_title.setText("考试详情");
        tv_right.setText("表扬");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        lv_detail = (ListView) view.findViewById(R.id.edu_f_exam_d_listview);
        adapter = new ExamDetailAdapter(mContext,datas);
        lv_detail.setAdapter(adapter);
        initDatas();
        setClick();
    }

    private void initDatas() {
        // Without a network connection only a toast is shown and the list stays empty.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            final String url = "https://www.school.example/api/tcExamination/getAllStudentsExamByEid?examId=" + act.getEid();
            OkGo.<PageModel<List<ExamStudentRank>>>get(url).cacheMode(CacheMode.NO_CACHE).execute(new PageCallback<PageModel<List<ExamStudentRank>>>(){
                @Override
                public void onSuccess(Response<PageModel<List<ExamStudentRank>>> response) {
                    // checkError is given the whole PageModel with an empty message; on error the
                    // list is left unchanged.
                    boolean error = ConnectUtil.checkError(mContext, response.body(), "");
                    if (!error) {
                        List<ExamStudentRank> info = response.body().getList();
                        if (info != null) {
                            try {
                                // A null or empty result keeps whatever rows were shown before;
                                // only a non-empty result replaces them.
                                if (!info.isEmpty()) {
                                    datas.clear();
                                    datas.addAll(info);
                                    // Failures while refilling are printed and not rethrown, so
                                    // the callback never ends with an exception.
                                    adapter.setDatas(datas);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag 0 finishes the activity. Flag 1, which ExamCompleteFragment sets before
                // switching from its distribution panel, returns through switchFragment(4). Any
                // other value makes back do nothing.
                if(act.getFlag()==0){
                    act.finish();
                }else if(act.getFlag()==1){
                    act.switchFragment(4);
                }
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The praise action in the header opens the host's fragment index 2.
                act.switchFragment(2);
            }
        });
    }

    /**
     * Applies the same flag rule as the back icon, for callers that route the hardware back key
     * here.
     */
    public void onKeyDown() {
        if(act.getFlag()==0){
            act.finish();
        }else if(act.getFlag()==1){
            act.switchFragment(4);
        }
    }
}
