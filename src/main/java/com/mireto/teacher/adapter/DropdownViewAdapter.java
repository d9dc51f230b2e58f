/*
 * Feeds a list widget with rows of CheckEntity names, drawing checked entries as white text on a
 * caller-given color and unchecked ones as black text on white. The adapter keeps its own list,
 * filled by the constructor and replaced as a whole by setDatas, which then asks attached views to
 * redraw. Row positions double as item ids. getView inflates a row only when no recycled view is
 * passed in, and otherwise reuses the holder stored in the view's tag.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.entity.CheckEntity;

import java.util.ArrayList;
import java.util.List;

public class DropdownViewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The adapter holds its own list and addAll fills it from the caller's list, so later adds or
     * removes on the caller's list show up only after another setDatas call.
     */
    private List<CheckEntity> data = new ArrayList<>();
    /**
     * A resolved color int rather than a resource id, since it goes straight to
     * setBackgroundColor.
     */
    private int pressColor;

    public DropdownViewAdapter(Context mContext, List<CheckEntity> data, int color) {
        this.mContext = mContext;
        this.data.addAll(data);
        this.inflater = LayoutInflater.from(mContext);
        this.pressColor = color;
    }

    public void setDatas(List<CheckEntity> data) {
        this.data.clear();
        this.data.addAll(data);
        this.notifyDataSetChanged();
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        DropdownViewAdapter.ViewHolder holder;
        if (convertView == null){
            holder = new DropdownViewAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_pop_view,null);
            holder.tv_text = (TextView)convertView.findViewById(R.id.edi_i_pop_text);
            convertView.setTag(holder);
        }

        holder = (DropdownViewAdapter.ViewHolder) convertView.getTag();

        CheckEntity temp = data.get(i);
        holder.tv_text.setText(temp.getName());
        // Both branches set the text and background colors, because a recycled row may still carry
        // the colors of the entry it showed before.
        if (!temp.isCheck()){
            holder.tv_text.setTextColor(ContextCompat.getColor(mContext,R.color.fontBlack));
            holder.tv_text.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
        }else{
            holder.tv_text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            holder.tv_text.setBackgroundColor(pressColor);
        }

        return convertView;
    }

    class ViewHolder{
        TextView tv_text;
    }
}
