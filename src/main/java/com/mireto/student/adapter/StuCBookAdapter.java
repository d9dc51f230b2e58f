/*
 * Shows a flat list of BookContent entries as an outline, where each row's height, indent, colour
 * and text size depend on the entry's level, with a count and a check icon. The adapter keeps its
 * own copy of the entries, which setDatas replaces before triggering a redraw. getView recycles
 * rows through a ViewHolder in the row tag and hands each row to wrapView to style and fill it. A
 * tap on the content area passes the entry itself to the listener given by setCallBack.
 */
package com.mireto.student.adapter;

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
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.BookContent;

import java.util.ArrayList;
import java.util.List;

public class StuCBookAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Copied element references; setDatas clears and refills the list, then redraws.
     */
    private List<BookContent> data = new ArrayList<>();
    private LayoutInflater inflater;
    private TextCallBackListener callBack;
    public StuCBookAdapter(Context ctx, List<BookContent> list){
        this.mContext = ctx;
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
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Child views found once per inflated row and reused whenever that row is recycled.
     */
    class ViewHolder{
        TextView tv_index,tv_sum,tv_content;
        ImageView imv_check;
        LinearLayout ll_content;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_stu_cbook, null);
            holder.tv_index = (TextView) convertView.findViewById(R.id.edu_i_tv_index);
            holder.tv_sum = (TextView) convertView.findViewById(R.id.edu_i_tv_sum);
            holder.tv_content = (TextView) convertView.findViewById(R.id.edu_i_tv_content);
            holder.imv_check = (ImageView) convertView.findViewById(R.id.edu_i_check_book);
            holder.ll_content = (LinearLayout) convertView.findViewById(R.id.edu_i_ll_language_content);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        wrapView(position, holder);
        return convertView;
    }

    private void wrapView(int position, ViewHolder holder) {
        final BookContent entity = data.get(position);
        // Level 1 rows act as section headers: 40dp tall, with a coloured background, 12sp text,
        // and a count of 0 shown as blank instead of "0".
        if(entity.getLevel() == 1){
            holder.tv_index.setVisibility(View.GONE);
            // Each branch builds fresh layout params, so a start margin left by an earlier level 2
            // binding does not carry over into a reused row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(mContext,40));
            holder.ll_content.setLayoutParams(params);
            holder.ll_content.setBackgroundColor(ContextCompat.getColor(mContext,R.color.material_danyuan));
            holder.tv_content.setText(entity.getName());
            holder.tv_content.setTextSize(12f);
            if(entity.getCount() == 0){
                holder.tv_sum.setText("");
            }else{
                // The count is made into a string first, because TextView.setText with an int
                // would treat it as a string resource id.
                holder.tv_sum.setText(""+entity.getCount());
            }

        }else if(entity.getLevel() == 2){
            holder.tv_index.setVisibility(View.GONE);
            // The index text is filled, for example "3、" for position 3, even though the view
            // stays hidden.
            holder.tv_index.setText(String.valueOf(entity.getPosition())+"、");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(mContext,48));
            // Only level 2 rows are indented, by 25dp from the start edge.
            params.setMarginStart(DensityUtil.dip2px(mContext,25));
            holder.ll_content.setLayoutParams(params);
            holder.ll_content.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
            holder.tv_content.setText(entity.getName());
            holder.tv_content.setTextSize(14f);
            holder.tv_sum.setText(""+entity.getCount());
        }else if(entity.getLevel() >= 3){
            holder.tv_index.setVisibility(View.GONE);
            holder.tv_index.setText("");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(mContext,48));
            holder.ll_content.setLayoutParams(params);
            holder.ll_content.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
            holder.tv_content.setText(entity.getName());
            holder.tv_content.setTextSize(14f);
            holder.tv_sum.setText(""+entity.getCount());
        }

        // The icon reflects isCheck only at bind time, so a changed flag appears after the next
        // redraw.
        if(entity.isCheck()){
            holder.imv_check.setImageResource(R.mipmap.edu_check_green);
        }else{
            holder.imv_check.setImageResource(R.mipmap.edu_checkbox_empty);
        }
        // Rebound on every call, the listener captures the final entity, so a recycled row reports
        // the entry it now shows. callBack is used without a null check, so setCallBack must come
        // before the first tap.
        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.onSuccess(entity);
            }
        });
    }

    public void setCallBack(TextCallBackListener callBack) {
        this.callBack = callBack;
    }
}
