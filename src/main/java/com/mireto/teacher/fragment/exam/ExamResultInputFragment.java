/*
 * Shows a score confirmation screen inside ExamDetailCommonActivity, with a header (title, confirm
 * text, back icon) above a list fed by ExamInputAdapter. onAttach stores the host activity and
 * context. onCreateView inflates the layout once and calls initView, which wires the adapter,
 * fills ten fixed student entries and attaches the click handlers. The back icon and the confirm
 * text both just finish the host activity, so nothing entered in the list is read back here.
 */
package com.mireto.teacher.fragment.exam;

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
import com.mireto.teacher.activity.ExamDetailCommonActivity;
import com.mireto.teacher.adapter.ExamInputAdapter;
import com.mireto.teacher.entity.CheckEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 成绩录入界面
 */

public class ExamResultInputFragment extends Fragment{

    private Context mContext;
    private View view;
    /**
     * Host activity, cast in onAttach; the cast throws ClassCastException if this fragment is
     * attached to any other activity type.
     */
    private ExamDetailCommonActivity act;

    private ListView lv_input;
    private TextView tv_right;
    private ImageView imv_back;

    private ExamInputAdapter adapter;
    /**
     * Backing list shared with the adapter; it starts empty and only initDatas fills it.
     */
    private List<CheckEntity> datas = new ArrayList<>();

    @Override
    public void onAttach(Context context){

        super.onAttach(context);

        act = (ExamDetailCommonActivity) getActivity();
        mContext = context;
    }

    //页面数据初始化
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // The inflated view is cached, so when the fragment's view is recreated, initView does not
        // run again and the list is not refilled or duplicated.
        if (view == null){

            view = inflater.inflate(R.layout.tea_f_exam_result_input, container, false);
            initView();
        }

        return view;
    }

    private void initView(){

        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_exam_r_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_title.setText("成绩确定");
        tv_right.setText("确定");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        lv_input = (ListView) view.findViewById(R.id.edu_f_exam_r_listview);
        // The adapter receives the list while it is still empty; initDatas fills it afterwards and
        // pushes it again through setDatas.
        adapter = new ExamInputAdapter(mContext, datas);
        lv_input.setAdapter(adapter);

        initDatas();
        setClick();
    }

    private void initDatas(){

        datas.add(new CheckEntity("学生一", 89f));
        datas.add(new CheckEntity("学生二", 87f));
        datas.add(new CheckEntity("学生三", 86f));
        datas.add(new CheckEntity("学生四", 84f));
        datas.add(new CheckEntity("学生五", 79f));
        datas.add(new CheckEntity("学生六", 78f));
        datas.add(new CheckEntity("学生七", 74f));
        datas.add(new CheckEntity("学生八", 73f));
        datas.add(new CheckEntity("学生九", 0));
        datas.add(new CheckEntity("学生十", 0));

        adapter.setDatas(datas);
    }

    private void setClick(){

        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                act.finish();
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                act.finish();
            }
        });
    }
}
