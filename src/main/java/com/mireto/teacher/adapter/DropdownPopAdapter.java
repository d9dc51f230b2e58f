/*
 * Backs a dropdown popup list of named options and highlights the checked ones. Each bind reads
 * the entity's check flag. Unchecked rows get black text on white. Checked rows get white text on
 * pressColor, or on the app's primary color when pressColor is 0. Callers can set pressColor,
 * widthTv and heightTv, but the setters don't redraw, so a change shows only on the next bind or
 * notifyDataSetChanged.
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

public class DropdownPopAdapter extends BaseAdapter {
    private Context mContext;

    private List<CheckEntity> data = new ArrayList<>();

    private LayoutInflater inflater;

    /**
     * 0 means unset, so a color value of exactly 0 can't be chosen and falls back to the primary
     * color.
     */
    private int pressColor = 0;

    /**
     * Sizes for each row's text view in pixels; they apply only when both are non-zero.
     */
    private int widthTv, heightTv;

    public DropdownPopAdapter(Context ctx, List<CheckEntity> list) {
        mContext = ctx;
        data.addAll(list);
        inflater = LayoutInflater.from(ctx);
    }

    public void setDatas(List<CheckEntity> list){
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_pop, null);
            holder.tv_text = (TextView) convertView.findViewById(R.id.edi_i_pop_text);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        final CheckEntity entity = data.get(position);

        holder.tv_text.setText(entity.getName());

        // Both branches set text color and background, so a recycled row never keeps the other
        // state.
        if(!entity.isCheck()){
            holder.tv_text.setTextColor(ContextCompat.getColor(mContext, R.color.fontBlack));
            holder.tv_text.setBackgroundResource(R.color.white);
        } else {
            holder.tv_text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            if(pressColor != 0){
                holder.tv_text.setBackgroundColor(pressColor);
            } else {
                holder.tv_text.setBackgroundColor(ContextCompat.getColor(mContext, R.color.primaryColor));
            }
        }

        if(widthTv != 0 && heightTv != 0){
            // The layout params are changed in place and set back on the view so it lays out again
            // at the new size.
            ViewGroup.LayoutParams lp = holder.tv_text.getLayoutParams();
            lp.width = widthTv;
            lp.height = heightTv;
            holder.tv_text.setLayoutParams(lp);
        }

        return convertView;
    }

    public void setPressColor(int pressColor) {
        this.pressColor = pressColor;
    }

    public void setWidthTv(int widthTv) {
        this.widthTv = widthTv;
    }

    public void setHeightTv(int heightTv) {
        this.heightTv = heightTv;
    }

    class ViewHolder {
        TextView tv_text;
    }
}
