/*
 * Shows a flattened tree of BookContent entries in a ListView and styles each row by its level.
 * Level 1 rows are compact 40-high headers with their own background, level 2 rows are indented,
 * and level 3 and deeper rows sit flush. Rows with a non-zero count also show a
 * getCheckNum/getCount figure and an arrow. The adapter copies the data into its own list, and
 * setDatas replaces it and triggers a redraw. getView reuses rows through a ViewHolder and leaves
 * all binding to wrapView.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.DensityUtil;
import com.mireto.teacher.entity.BookContent;

import java.util.ArrayList;
import java.util.List;

public class LanguageChooseAdapter extends BaseAdapter {
    private List<BookContent> data = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;

    public LanguageChooseAdapter(Context ctx, List<BookContent> list) {
        mContext = ctx;
        data.addAll(list);
        inflater = LayoutInflater.from(ctx);
    }

    public void setDatas(List<BookContent> list){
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and searched for its views; recycled rows reuse the holder
        // kept in the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_language_choose, null);
            holder.tv_index = (TextView) convertView.findViewById(R.id.edu_i_tv_index);
            holder.tv_content = (TextView) convertView.findViewById(R.id.edu_i_tv_content);
            holder.tv_percent = (TextView) convertView.findViewById(R.id.edu_i_tv_percent);
            holder.ll_content = (LinearLayout) convertView.findViewById(R.id.edu_i_ll_language_content);
            holder.img_arrow = (ImageView) convertView.findViewById(R.id.edu_i_imv_arrow);
            convertView.setTag(holder);
        }
        holder = (ViewHolder)convertView.getTag();

        wrapView(position, holder);

        return convertView;
    }

    /**
     * Sets height, margin, background, text size and the figure/arrow area for one row. Rows are
     * recycled across levels, so each branch builds fresh LayoutParams instead of editing the old
     * ones. This also drops the start margin a row may carry from an earlier level-2 entry.
     */
    private void wrapView(int position,ViewHolder holder){
        BookContent entity = data.get(position);

        if(entity.getLevel() == 1){
            holder.tv_index.setVisibility(View.GONE);
            // Level 1 uses a height of 40 passed through DensityUtil.dip2px, the material_danyuan
            // background and text size 12.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext,40));
            holder.ll_content.setLayoutParams(params);
            holder.ll_content.setBackgroundColor(ContextCompat.getColor(mContext, R.color.material_danyuan));
            holder.tv_content.setText(entity.getName());
            holder.tv_content.setTextSize(12);
        }else if(entity.getLevel() == 2){
            holder.tv_index.setVisibility(View.GONE);
            holder.tv_index.setText(entity.getPosition()+"、");

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext,48));
            // Level 2 adds a start margin of 25, also passed through dip2px, on top of the 48
            // height and text size 14.
            params.setMarginStart(DensityUtil.dip2px(mContext,25));
            holder.ll_content.setLayoutParams(params);

            holder.tv_content.setText(entity.getName());
            holder.tv_content.setTextSize(14);
        }else if(entity.getLevel() >= 3){
            holder.tv_index.setVisibility(View.GONE);
            holder.tv_index.setText("");

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext,48));
            holder.ll_content.setLayoutParams(params);

            holder.tv_content.setText(entity.getName());
            holder.tv_content.setTextSize(14);
        }

        // A count of 0 clears the figure and hides the arrow with INVISIBLE, which keeps its space
        // in the layout. With count 5 and checkNum 2, the row shows "2/5" and the arrow. Level 1
        // rows keep their header color in both cases, while deeper rows get plain white or the
        // selector background.
        if(entity.getCount() == 0){
            holder.tv_percent.setText("");
            holder.img_arrow.setVisibility(View.INVISIBLE);
            if(entity.getLevel() > 1){
                holder.ll_content.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }
        }else{
            holder.tv_percent.setText(entity.getCheckNum()+"/"+entity.getCount());
            holder.img_arrow.setVisibility(View.VISIBLE);
            if(entity.getLevel() > 1){
                holder.ll_content.setBackground(ContextCompat.getDrawable(mContext, R.drawable.tranpant_bg_selector));
            }
        }
    }

    class ViewHolder{
        TextView tv_index;
        TextView tv_content;
        TextView tv_percent;
        LinearLayout ll_content;
        ImageView img_arrow;
    }
}
