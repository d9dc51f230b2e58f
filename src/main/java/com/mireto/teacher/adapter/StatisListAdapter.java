/*
 * Feeds a ListView with one row per HandInDetailEntity, showing its name and its score as text.
 * The adapter keeps its own list, filled from the constructor argument and replaced wholesale by
 * setDatas, which then asks the list to redraw.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.entity.HandInDetailEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Score list of the statistics page: student name and score.
 */
public class StatisListAdapter extends BaseAdapter {
    private List<HandInDetailEntity> data = new ArrayList<>();
    private LayoutInflater inflater;

    public StatisListAdapter(Context ctx, List<HandInDetailEntity> datas) {
        // Copies the entries into the adapter's own list, so later additions or removals in the
        // caller's list do not show until setDatas is called.
        data.addAll(datas);
        inflater = LayoutInflater.from(ctx);
    }

    public void setDatas(List<HandInDetailEntity> datas) {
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
        // Inflates only when no recycled row is offered; a reused row just gets its two texts
        // overwritten below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tea_i_statis, parent, false);
        }
        HandInDetailEntity entity = data.get(position);
        ((TextView) convertView.findViewById(R.id.edu_i_tv_name)).setText(entity.getName());
        ((TextView) convertView.findViewById(R.id.edu_i_tv_score)).setText(String.valueOf(entity.getScore()));
        return convertView;
    }
}
