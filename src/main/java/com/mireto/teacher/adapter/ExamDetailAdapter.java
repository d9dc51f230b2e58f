/*
 * Shows a ranked list of exam results. Each row gets the student's name, the score or an absent
 * mark, a rank taken from the row's position, and a fixed placeholder photo. Rank numbers follow
 * the order of the list the caller supplies, because the adapter copies the list as given at
 * construction or in setDatas and never sorts it. Rows are recycled through a holder kept in the
 * view tag.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.entity.examModel.ExamStudentRank;

import java.util.ArrayList;
import java.util.List;

public class ExamDetailAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<ExamStudentRank> data = new ArrayList<>();

    public ExamDetailAdapter(Context mContext, List<ExamStudentRank> data) {
        this.mContext = mContext;
        this.data.addAll(data);
        this.inflater = LayoutInflater.from(mContext);
    }

    public void setDatas(List<ExamStudentRank> data) {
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
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_exam_detail,null);
            holder.photo = (ImageView)convertView.findViewById(R.id.edu_i_imv_photo);
            holder.tv_name = (TextView)convertView.findViewById(R.id.edu_i_tv_name);
            holder.tv_rank = (TextView)convertView.findViewById(R.id.edu_i_tv_rank);
            holder.tv_score = (TextView)convertView.findViewById(R.id.edu_i_tv_score);
            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();

        ExamStudentRank temp = data.get(i);
        // The name falls back to empty text when either the user or the name is missing, so a
        // recycled row doesn't keep the previous student's name.
        if (temp.getUser()!=null && !TextUtils.isEmpty(temp.getUser().getName())){
            holder.tv_name.setText(temp.getUser().getName());
        }else{
            holder.tv_name.setText("");
        }

        // A zero total counts as absent only while status is below 2. For example, points 0 with
        // status 1 shows "缺考" in pink, while points 0 with status 2 prints "0" in black.
        if (temp.getTotalPoints()==0 && temp.getStatus()<2){
            holder.tv_score.setText("缺考");
            holder.tv_score.setTextColor(ContextCompat.getColor(mContext,R.color.subPink));
        }else{
            holder.tv_score.setText(String.valueOf(temp.getTotalPoints()));
            holder.tv_score.setTextColor(ContextCompat.getColor(mContext,R.color.fontBlack));
        }

        // Positions 0 to 2, which are ranks 1 to 3, take the theme's colorPrimary. Every later row
        // is reset to black, so recycled top rows don't keep the highlight.
        if (i<3){
            // colorPrimary is resolved from the current theme at bind time. If the theme doesn't
            // define it, getColor falls back to Color.GREEN. The TypedArray is recycled right
            // after the read.
            TypedArray a = mContext.obtainStyledAttributes(new int[] { R.attr.colorPrimary, R.attr.appbglight });
            int primaryColor = a.getColor(0, Color.GREEN);
            holder.tv_rank.setTextColor(primaryColor);
            a.recycle();
        }else{
            holder.tv_rank.setTextColor(ContextCompat.getColor(mContext,R.color.fontBlack));
        }
        // The rank is the position plus one, so position 0 shows "1".
        holder.tv_rank.setText(String.valueOf(i + 1));

        // The same placeholder drawable is set for every row, whatever the entity holds.
        holder.photo.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.edu_photo));

        return convertView;
    }

    class ViewHolder{
        //相片
        ImageView photo;

        //排行
        TextView tv_rank;

        //姓名
        TextView tv_name;

        //成绩
        TextView tv_score;
    }
}
