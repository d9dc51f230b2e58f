/*
 * Lists one row per subject with that subject's wrong-question count, reusing rows through a
 * ViewHolder. The separator line is hidden under the last row only.
 */
package com.mireto.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.student.entity.WrongGroupModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 学情：每个学科一行，显示该学科的错题数
 */
public class StuXueQingAdapter extends BaseAdapter {
    private List<WrongGroupModel> datas = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * The list must not be null; its elements are copied.
     */
    public StuXueQingAdapter(Context context, List<WrongGroupModel> list) {
        datas.addAll(list);
        inflater = LayoutInflater.from(context);
    }

    public void setDatas(List<WrongGroupModel> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_wrong_geral, null);
            holder.tv_left = (TextView) convertView.findViewById(R.id.edu_v_tv_left);
            holder.tv_right = (TextView) convertView.findViewById(R.id.edu_v_tv_content);
            holder.line = convertView.findViewById(R.id.edu_v_item_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WrongGroupModel entity = datas.get(position);
        // An empty subject clears the text, so a recycled row shows nothing from its previous
        // entry.
        if (!TextUtils.isEmpty(entity.getSubject())) {
            holder.tv_left.setText(entity.getSubject());
        } else {
            holder.tv_left.setText("");
        }
        // A count of 3, for example, reads "错题3道".
        holder.tv_right.setText("错题" + entity.getCount() + "道");
        // The line is set both ways because rows are recycled. A row that was last before the data
        // grew must show its line again.
        holder.line.setVisibility(position == datas.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    class ViewHolder {
        TextView tv_left;
        TextView tv_right;
        View line;
    }
}
