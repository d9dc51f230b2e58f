/*
 * Binds a list of MeCollectEntity items to list rows, each showing a type, content text, three
 * answer lines prefixed A., B. and C., and a fixed image. The adapter keeps its own list, which
 * the constructor fills and setDatas replaces wholesale. Row views are recycled through a
 * ViewHolder stored as each row's tag.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.entity.MeCollectEntity;

import java.util.ArrayList;
import java.util.List;

public class MeCollectAdapter extends BaseAdapter {
    /**
     * This list belongs to the adapter, and callers' lists are copied in with addAll, so later
     * edits to a caller's list appear only after another setDatas call.
     */
    private List<MeCollectEntity> data = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;

    public MeCollectAdapter(Context ctx, List<MeCollectEntity> list){
        mContext = ctx;
        data.addAll(list);
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * Clears before adding so the rows match the given list exactly, then notifyDataSetChanged
     * makes the list view redraw.
     */
    public void setDatas(List<MeCollectEntity> list){
        data.clear();
        data.addAll(list);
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
        // Row position doubles as the id, so ids are not stable across setDatas calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row inflates the layout and looks up its views; a recycled row reuses the
        // holder saved in its tag, so every new row must reach setTag here.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_me_collect,null);
            holder.tv_type = (TextView) convertView.findViewById(R.id.edu_i_collect_type);
            holder.imv_collect = (ImageView) convertView.findViewById(R.id.edu_i_collect_image);
            holder.tv_content = (TextView) convertView.findViewById(R.id.edu_i_collect_content);
            holder.fst_answer = (TextView) convertView.findViewById(R.id.edu_i_collect_A);
            holder.sec_answer = (TextView) convertView.findViewById(R.id.edu_i_collect_B);
            holder.thr_answer = (TextView) convertView.findViewById(R.id.edu_i_collect_C);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        MeCollectEntity entity = data.get(position);
        holder.tv_type.setText(entity.getType());
        holder.tv_content.setText(entity.getContent());
        holder.fst_answer.setText("A."+entity.getAnswerA());
        holder.sec_answer.setText("B."+entity.getAnswerB());
        holder.thr_answer.setText("C."+entity.getAnswerC());
        // Set on every bind, so a recycled row never keeps an image from another item.
        holder.imv_collect.setImageResource(R.mipmap.edu_love);

        return convertView;
    }

    class ViewHolder{
        TextView tv_type;
        TextView tv_content;
        TextView fst_answer;
        TextView sec_answer;
        TextView thr_answer;
        ImageView imv_collect;
    }

}
