/*
 * Lists the options of a choice question, one plain text row per SelectTestEntity, each showing
 * its option string.
 */
package com.mireto.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireto.student.entity.SelectTestEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择题的选项列表, 每行一个选项
 */
public class SelectTestAdapter extends BaseAdapter {
    private List<SelectTestEntity> data = new ArrayList<>();

    /**
     * The list must not be null; its elements are copied in and the list redraws.
     */
    public void setDatas(List<SelectTestEntity> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Rows use the platform layout simple_list_item_1, whose root is a TextView. A recycled
        // row can therefore be cast and refilled directly.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        tv.setText(data.get(i).getOptionString());
        return tv;
    }
}
