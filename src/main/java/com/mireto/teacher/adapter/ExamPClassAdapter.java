/*
 * Shows classes as a multi-choice list. Whether a class is chosen lives in each
 * ChangeClassEntity's check flag, not in the adapter. A tap flips that flag and redraws the list,
 * so the caller reads the choice back from its own entities.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.entity.ChangeClassEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Classes to choose, a check mark on each chosen one; a tap on the row ticks or unticks it on the
 * entity itself.
 */
public class ExamPClassAdapter extends BaseAdapter {
    private List<ChangeClassEntity> data = new ArrayList<>();
    private LayoutInflater inflater;

    public ExamPClassAdapter(Context ctx, List<ChangeClassEntity> datas) {
        // Only the references are copied, so the entities here are the caller's objects and a tick
        // is visible to whoever holds them.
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.edu_i_exam_ptype, parent, false);
        }
        final ChangeClassEntity entity = data.get(position);
        ((TextView) convertView.findViewById(R.id.edu_i_exam_ptype_tv)).setText(entity.getClassName());
        // GONE rather than INVISIBLE, so an unticked row gives up the space of the check mark.
        convertView.findViewById(R.id.edu_i_imv_check).setVisibility(entity.isCheck() ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag on the entity itself, then redraws the whole list so the check
                // mark follows. A second tap clears it again.
                entity.setCheck(!entity.isCheck());
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
