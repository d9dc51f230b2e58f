/*
 * Shows CheckEntity rows, each a name with a status, inside HomeWorkReadActivity and routes row
 * taps by that status. The list is filled once, from a fixed set of ten entries, when the view is
 * first built. The header title and right-hand text are fixed strings. A tap switches the activity
 * to index 3 for status 0 or index 2 for status 1. Both the back arrow and the right-hand text
 * finish the activity.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.teacher.activity.HomeWorkReadActivity;
import com.mireto.teacher.adapter.HomeWReadAdapter;
import com.mireto.teacher.entity.CheckEntity;

import java.util.ArrayList;
import java.util.List;

public class HomeWReadOverFragment extends Fragment {
    private HomeWorkReadActivity act;
    private Context mContext;
    private View view;
    private ListView lv_read;
    private ImageView imv_back;
    private TextView tv_right;//右上角的批阅完成

    private HomeWReadAdapter adapter;
    private List<CheckEntity> datas = new ArrayList<>();
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host must be a HomeWorkReadActivity, or this cast fails.
        act = (HomeWorkReadActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs only on first inflation; because initDatas appends without clearing,
        // running it again would duplicate every row.
        if (view == null){
            view = inflater.inflate(R.layout.tea_f_home_wread_over,container,false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_read_over_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_title.setText("一年级2班");
        tv_right.setText("批阅完成");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        lv_read = (ListView) view.findViewById(R.id.edu_f_read_over_list);

        // The adapter shares the datas list that initDatas fills just below.
        adapter = new HomeWReadAdapter(mContext,datas);
        lv_read.setAdapter(adapter);

        initDatas();
        setClick();
    }

    private void initDatas() {
        // Seven entries have status 0 and three have status 1, at positions 3, 6 and 7.
        datas.add(new CheckEntity("学生甲",0));
        datas.add(new CheckEntity("学生乙",0));
        datas.add(new CheckEntity("学生丙",0));
        datas.add(new CheckEntity("学生丁",1));
        datas.add(new CheckEntity("学生戊",0));
        datas.add(new CheckEntity("学生己",0));
        datas.add(new CheckEntity("学生庚",1));
        datas.add(new CheckEntity("学生辛",1));
        datas.add(new CheckEntity("学生壬",0));
        datas.add(new CheckEntity("学生癸",0));

        adapter.setDatas(datas);
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });

        lv_read.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes datas directly because this ListView has no header view.
                CheckEntity entity = datas.get(position);
                // A status other than 0 or 1 makes the tap do nothing.
                if (entity.getStatus()==0){
                    act.switchFragment(3);
                }else if (entity.getStatus()==1){
                    act.switchFragment(2);
                }
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here does the same as the back arrow.
                act.finish();
            }
        });
    }
}
