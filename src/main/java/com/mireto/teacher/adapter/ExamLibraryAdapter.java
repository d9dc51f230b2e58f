/*
 * Renders a library of exam papers, one row per ExamLibEntity, showing a subject label, grade,
 * paper type, name, date and a fixed placeholder avatar. The label's background is tinted by its
 * text: three specific strings each get their own color and any other non-null label gets the line
 * color. Entries are copied into the adapter's own list at construction and replaced by setDatas.
 * Recycled rows reuse a holder that also keeps the label's mutated background drawable.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.entity.ExamLibEntity;
import com.mireto.teacher.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ExamLibraryAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<ExamLibEntity> data = new ArrayList<>();

    public ExamLibraryAdapter(Context mContext, List<ExamLibEntity> data) {
        this.mContext = mContext;
        this.data.addAll(data);
        this.inflater = LayoutInflater.from(mContext);
    }

    public void setDatas(List<ExamLibEntity> data) {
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
            convertView = inflater.inflate(R.layout.edu_i_exam_lib,null);
            holder.tv_label = (TextView)convertView.findViewById(R.id.edu_i_tv_label);
            holder.tv_grade = (TextView)convertView.findViewById(R.id.edu_i_tv_grade);
            holder.tv_type = (TextView)convertView.findViewById(R.id.edu_i_tv_type);
            holder.imv_photo = (CircleImageView)convertView.findViewById(R.id.edu_i_imv_photo);
            holder.tv_name = (TextView)convertView.findViewById(R.id.edu_i_member_name);
            holder.tv_date = (TextView)convertView.findViewById(R.id.edu_i_tv_exam_date);

            // mutate() gives this row's label its own drawable state, so setColor on one row
            // doesn't repaint other rows that share the same background resource. The cast
            // requires the label's background in the layout to be a GradientDrawable, or inflating
            // a row throws ClassCastException.
            holder.mgGrad = (GradientDrawable) holder.tv_label.getBackground().mutate();

            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();

        ExamLibEntity temp = data.get(i);
        holder.tv_label.setText(temp.getLabel());
        holder.tv_grade.setText(temp.getGrade());
        holder.tv_type.setText(temp.getExamType());
        holder.tv_name.setText(temp.getName());
        holder.tv_date.setText(temp.getDate());
        holder.imv_photo.setImageResource(R.mipmap.edu_photo);

        // A null label skips tinting, and the background keeps whatever color it already had.
        if (temp.getLabel()!=null){
            // A String switch compares with equals, so only exact matches pick purple, pink or
            // yellow. Any other text, including an empty string, falls to the default color.
            switch (temp.getLabel()){
                case "语文":
                    holder.mgGrad.setColor(ContextCompat.getColor(mContext,R.color.subPurple));
                    break;
                case "数学":
                    holder.mgGrad.setColor(ContextCompat.getColor(mContext,R.color.subPink));
                    break;
                case "英语":
                    holder.mgGrad.setColor(ContextCompat.getColor(mContext,R.color.subYellow));
                    break;
                default:
                    holder.mgGrad.setColor(ContextCompat.getColor(mContext,R.color.subLine));
                    break;
            }
        }

        return convertView;
    }

    class ViewHolder{
        //标签
        TextView tv_label;

        //年级
        TextView tv_grade;

        //试卷类型
        TextView tv_type;

        //相片
        CircleImageView imv_photo;

        //名称
        TextView tv_name;

        //日期
        TextView tv_date;

        /**
         * The label's background is kept per row so getView can recolor it without fetching and
         * mutating it again.
         */
        GradientDrawable mgGrad;
    }
}
