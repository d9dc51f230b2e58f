/*
 * Lists classes by name for a HomeWorkCommonActivity. A tap records that class's id on the
 * activity and then switches it to page 4. The adapter keeps its own list, filled in the
 * constructor and replaced in setDatas.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.activity.HomeWorkCommonActivity;
import com.mireto.teacher.entity.ChangeClassEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The classes the homework goes to (布置作业); a tap on one shows its members (page 4).
 */
public class AssignmentClassAdapter extends BaseAdapter {
    private List<ChangeClassEntity> data = new ArrayList<>();
    private LayoutInflater inflater;
    private HomeWorkCommonActivity act;

    public AssignmentClassAdapter(Context ctx, List<ChangeClassEntity> datas) {
        // The cast needs ctx to be a HomeWorkCommonActivity; any other Context throws
        // ClassCastException as soon as the adapter is built.
        act = (HomeWorkCommonActivity) ctx;
        // The entries are copied into this adapter's own list, so later changes to the caller's
        // list show only after setDatas.
        data.addAll(datas);
        inflater = LayoutInflater.from(ctx);
    }

    public void setDatas(List<ChangeClassEntity> datas) {
        data.clear();
        data.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text and listener are reset, so each bind must set
        // both.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tea_i_assignment_class, parent, false);
        }
        final ChangeClassEntity entity = data.get(position);
        ((TextView) convertView.findViewById(R.id.edu_i_tv_class)).setText(entity.getClassName());
        // The listener is set again on every bind so that a recycled row acts on its current
        // entity, not on the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The class id is stored on the activity before the switch, so it is already set
                // when page 4 is shown.
                act.setClassId(entity.getClassId());
                act.switchFragment(4);
            }
        });
        return convertView;
    }
}
