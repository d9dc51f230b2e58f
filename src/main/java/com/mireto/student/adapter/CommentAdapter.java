/*
 * Shows a flat list of comments, one CommentModel per row, filling each row with its update time,
 * author name and content. The adapter keeps its own copy of the list; setDatas swaps the contents
 * and redraws.
 */
package com.mireto.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.student.entity.CommentModel;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private List<CommentModel> data = new ArrayList<CommentModel>();
    private Context mContext;
    private LayoutInflater inflater;

    public CommentAdapter(Context ctx, List<CommentModel> list){
        super();
        this.mContext = ctx;
        // Copies the elements so the caller's list can change without affecting what is displayed.
        this.data.addAll(list);
        this.inflater = LayoutInflater.from(ctx);
    }

    public void setDatas(List<CommentModel> list) {
        data.clear();
        data.addAll(list);
        this.notifyDataSetChanged();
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
        // Row ids are positions, so they change whenever setDatas replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) { //主视图
        // A holder is created only when a view is inflated and kept as its tag; recycled views
        // reuse it, so the tag lookup below works on both paths.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_comment, null);
            holder.tv_time = (TextView) convertView.findViewById(R.id.edu_i_tv_msg_base);
            holder.tv_name = (TextView) convertView.findViewById(R.id.edu_i_me_msg_title);
            holder.tv_class = (TextView) convertView.findViewById(R.id.edu_i_me_msg_clase);
            holder.tv_content = (TextView) convertView.findViewById(R.id.edu_i_me_msg_content);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        wrapView(position, holder);
        return convertView;
    }

    class ViewHolder{
        TextView tv_time;
        TextView tv_name;
        TextView tv_class;
        TextView tv_content;
    }

    /**
     * Rebinds every written field on each call, so a recycled row never keeps the previous
     * comment's time, name or content.
     */
    private void wrapView(int position, ViewHolder holder) {
        CommentModel base = data.get(position);
        holder.tv_time.setText(base.getUpdate_date());
        holder.tv_name.setText(base.getCreate_by_name());
        holder.tv_content.setText(base.getContent());
    }

}
