/*
 * One subject page of the student's wrong-question book: it lists per-question-type statistics,
 * shows their total, and opens either a practice screen for the subject or the wrong-question list
 * for a tapped type. Data is pushed in through setDatas, which refills the shared list and stores
 * the subject and total. The total label is written only in initView, so setDatas must run before
 * the view is first created for the count to appear.
 */
package com.mireto.student.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.student.activity.WrongCommonActivity;
import com.mireto.student.activity.WrongTestActivity;
import com.mireto.student.adapter.WrongGeralAdapter;
import com.mireto.student.entity.WrongChild;
import com.mireto.student.entity.WrongGroupModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生错题本界面的单科页
 */

public class StuPagerFragment extends Fragment {

    private Context mContext;
    private Activity act;
    private View view;
    private TextView tv_test;
    private ListView listview;
    private WrongGeralAdapter adapter;
    /**
     * Shared with the adapter; setDatas changes it in place and does not notify the adapter.
     */
    private List<WrongChild> datas = new ArrayList<>();
    private TextView tv_total;
    private int total;
    private String subject;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        act = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_wrong_page, container, false);
            initView();
        }


        return view;
    }

    private void initView() {
        tv_test = view.findViewById(R.id.edu_f_wrong_text);
        listview = view.findViewById(R.id.edu_f_stu_page_list);
        adapter = new WrongGeralAdapter(mContext, datas);
        listview.setAdapter(adapter);
        tv_total = view.findViewById(R.id.edu_f_wrong_total);

        // Shows whatever total setDatas stored beforehand, or 0 if it never ran.
        tv_total.setText(total + "");

        setClick();

    }

    private void setClick() {
        tv_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, WrongTestActivity.class);
                // The subject is "" when the model carried none.
                intent.putExtra("subject", subject);
                mContext.startActivity(intent);
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes datas directly, since no header views are added to this
                // list.
                WrongChild child = datas.get(position);
                if (child != null) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, WrongCommonActivity.class);
                    // The "fragment" extra tells WrongCommonActivity which page to show; "type"
                    // selects the question type to list.
                    intent.putExtra("fragment", "WrongListFragment");
                    intent.putExtra("type", child.getQuestionType());
                    intent.putExtra("subject", subject);
                    mContext.startActivity(intent);
                }

            }
        });


    }

    /**
     * The model must be non-null; its statistics replace the current list, and its subject and
     * count are stored for the label and the intents.
     */
    public void setDatas(WrongGroupModel model) {
        datas.clear();

        // Null statistics leave the list empty, not unchanged.
        if (model.getStatistics() != null) {
            datas.addAll(model.getStatistics());

        }

        if (!TextUtils.isEmpty(model.getSubject())) {
            subject = model.getSubject();
        } else {
            subject = "";
        }

        // Stored only; the label picks it up the next time initView runs.
        total = model.getCount();

    }
}
