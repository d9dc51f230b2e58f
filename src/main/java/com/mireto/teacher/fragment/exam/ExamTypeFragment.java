/*
 * Shows a single-choice list of exam type codes (offline/online) or of exam name codes, chosen by
 * the "typeName" argument. The row whose code equals the value already stored on the host
 * activity's shared ExamPublicEntity is ticked. Tapping a row writes the code and its display word
 * into that entity and switches the host back to fragment 1. The back button switches back without
 * writing anything. Each time the fragment is shown again, the rows are rebuilt from the entity,
 * so they reflect the current choice.
 */
package com.mireto.teacher.fragment.exam;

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

import com.mireto.R;
import com.mireto.common.utils.Dictionary;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.teacher.activity.ExamPublicCommonActivity;
import com.mireto.teacher.adapter.ExamPTypeAdapter;
import com.mireto.teacher.entity.ExamPublicEntity;
import com.mireto.teacher.entity.examModel.ExamCheckBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试类型 (线下/线上) or 考试名称 (课课练, 单元测试, …) of 发布考试: one choice, ticked; a tap keeps it
 * with its code and goes back to the form.
 */
public class ExamTypeFragment extends Fragment {
    /**
     * TYPES and TYPE_WORDS are parallel arrays: index i of one is the display word for index i of
     * the other. List positions map straight onto these indices because setDatas builds the rows
     * in the same order.
     */
    private static final String[] TYPES = {"exam_offline", "exam_online"};
    private static final String[] TYPE_WORDS = {"线下考试", "线上考试"};
    /**
     * Display words for these codes are not stored here; both setDatas and the click handler look
     * them up through Dictionary.getTypeName.
     */
    private static final String[] NAMES = {"class_test", "unit_testing", "week_test", "month_test", "midterm_test", "final_test", "mock_test"};

    private Context mContext;
    private ExamPublicCommonActivity act;
    private View view;
    /**
     * True selects NAMES and the EPTypeName fields; false selects TYPES and the EPType fields.
     */
    private boolean typeName;
    private ExamPTypeAdapter adapter;

    public static ExamTypeFragment newInstance(boolean typeName) {
        ExamTypeFragment fragment = new ExamTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("typeName", typeName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        act = (ExamPublicCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the host shows this fragment again, the ticks are recomputed from the entity.
        if (!hidden) {
            setDatas();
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
        // Missing arguments count as false, which gives the exam type list.
        typeName = getArguments() != null && getArguments().getBoolean("typeName");
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_choose_head);
        ((TextView) ll_headview.findViewById(R.id.edu_v_headview_title)).setText(typeName ? "考试名称" : "考试类型");
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        // The choices come from local arrays, so the loading indicator is hidden at once.
        view.findViewById(R.id.edu_f_choose_loading).setVisibility(View.GONE);
        ListView listView = (ListView) view.findViewById(R.id.edu_f_choose_list);
        adapter = new ExamPTypeAdapter(mContext, new ArrayList<ExamCheckBean>());
        listView.setAdapter(adapter);
        ll_headview.findViewById(R.id.edu_v_headview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(1);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ExamPublicEntity entity = act.getExamPublicEntity();
                // Example: typeName true and position 1 stores the nick "unit_testing" and the
                // name Dictionary gives for it.
                if (typeName) {
                    entity.setEPTypeNameNick(NAMES[position]);
                    entity.setEPTypeName(Dictionary.getTypeName(NAMES[position]));
                } else {
                    entity.setEPTypeNick(TYPES[position]);
                    entity.setEPType(TYPE_WORDS[position]);
                }
                act.switchFragment(1);
            }
        });
        setDatas();
    }

    private void setDatas() {
        ExamPublicEntity entity = act.getExamPublicEntity();
        String[] codes = typeName ? NAMES : TYPES;
        // Example: current "exam_online" ticks the second row. A null current ticks nothing,
        // because TextUtils.equals(null, code) is false.
        String current = typeName ? entity.getEPTypeNameNick() : entity.getEPTypeNick();
        List<ExamCheckBean> beans = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) {
            String name = typeName ? Dictionary.getTypeName(codes[i]) : TYPE_WORDS[i];
            beans.add(new ExamCheckBean(codes[i], name, "", TextUtils.equals(current, codes[i])));
        }
        adapter.setDatas(beans);
    }
}
