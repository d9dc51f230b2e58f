/*
 * Shows a question-list screen titled "题目" with a back button, listing three fixed, unchecked
 * choice entries through ExamPTypeAdapter. The entries are built locally in initDatas rather than
 * loaded from elsewhere, and the correct-answer label is forced visible.
 */
package com.mireto.student.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.teacher.adapter.ExamPTypeAdapter;
import com.mireto.teacher.entity.examModel.ExamCheckBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生端题目列表
 */

public class StuQuestionExamFragment extends Fragment {

    /**
     * The root view is cached, so initView and initDatas run once; otherwise, recreating the view
     * would append the three entries again.
     */
    private View view ;
    private Context mContext ;
    private Activity act ;
    private LinearLayout ll_headview ;
    private ImageView imv_back ;
    private ListView listview ;
    private ExamPTypeAdapter adapter ;
    private List<ExamCheckBean> datas = new ArrayList<>() ;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = getActivity() ;
        mContext = context ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view == null){
            view = inflater.inflate(R.layout.stu_f_question ,container ,false) ;
            initView() ;
        }

        return view;
    }

    private void initView(){
        ll_headview = view.findViewById(R.id.edu_f_stu_gen_head) ;

        ((TextView)ll_headview.findViewById(R.id.edu_v_headview_title)).setText("题目");

        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back) ;
        StatusBarUtil.setPaddingSmart(mContext ,ll_headview) ;

        // Made visible here whatever the layout's default visibility is.
        view.findViewById(R.id.edu_f_stu_que_tv_corret).setVisibility(View.VISIBLE);

        listview = view.findViewById(R.id.edu_f_stu_que_list) ;
        adapter = new ExamPTypeAdapter(mContext ,datas) ;
        listview.setAdapter(adapter);

        // Runs after the adapter is set, because initDatas hands the filled list to the adapter.
        initDatas();
        setClick();
    }

    private void initDatas(){
        // Every entry is built with empty strings and false, so it starts unchecked.
        datas.add(new ExamCheckBean("","A.选择语文","",false)) ;
        datas.add(new ExamCheckBean("","B.选择数学","",false)) ;
        datas.add(new ExamCheckBean("","C.选择英语","",false)) ;

        // The adapter was built on this same list; the call hands it over again after it has been
        // filled.
        adapter.setDatas(datas);
    }

    private void setClick(){
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the whole host activity, not just this fragment.
                act.finish();
            }
        });

    }

}
