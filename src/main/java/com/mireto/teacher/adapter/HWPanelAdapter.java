/*
 * Builds the rows of a homework list. Each HomeWorkTeaModel row shows an optional date, a subject
 * label tinted by subject, the class name, a question count and a review progress line. getView
 * recycles rows through a ViewHolder tag and hands the filling to warpView. The row's bgType picks
 * one of four background and spacing styles. Review progress reads the committed, reviewed and
 * class student counts from HwStats.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.Dictionary;
import com.mireto.teacher.entity.HomeWorkTeaModel;
import com.mireto.teacher.entity.HwStats;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName：HWPanelAdapter
 */

public class HWPanelAdapter extends BaseAdapter {
    private List<HomeWorkTeaModel> data = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    private boolean isFirst;
    private String date;

    /**
     * Copies the list into the adapter's own list; later changes need setDatas.
     */
    public HWPanelAdapter(Context ctx, List<HomeWorkTeaModel> list) {
        mContext = ctx;
        data.addAll(list);
        inflater = LayoutInflater.from(ctx);
    }

    public void setDatas(List<HomeWorkTeaModel> list) {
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent. The holder tag lets recycled rows skip the lookups below.
            convertView = inflater.inflate(R.layout.edu_i_panel_bg, null);
            //缩进
            holder.space = convertView.findViewById(R.id.edu_i_panel_space);
            holder.container = (LinearLayout) convertView.findViewById(R.id.edu_i_panel_linear);
            holder.divide = (LinearLayout) convertView.findViewById(R.id.edu_i_panel_divide);
            holder.divideLeft = (LinearLayout) convertView.findViewById(R.id.edu_i_panel_divideleft);
            holder.tv_time = (TextView) convertView.findViewById(R.id.edu_i_tv_time);
            holder.tv_label = (TextView) convertView.findViewById(R.id.edu_i_tv_label);
            holder.tv_class = (TextView) convertView.findViewById(R.id.edu_i_tv_class);
            holder.tv_questions = (TextView) convertView.findViewById(R.id.edu_i_tv_questions);
            holder.tv_content = (TextView) convertView.findViewById(R.id.edu_i_tv_status);
            holder.tv_examType = (TextView) convertView.findViewById(R.id.edu_i_tv_examtype);
            holder.tv_statu = (TextView) convertView.findViewById(R.id.edu_i_tv_examstatu);
            // mutate gives this row its own copy of the label drawable, so tinting one row's label
            // does not change other views that share the same background. The label's background
            // must be a GradientDrawable, or this cast throws.
            holder.mgGrad = (GradientDrawable) holder.tv_label.getBackground().mutate();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //填充View
        warpView(position, holder);
        return convertView;
    }

    @SuppressWarnings("deprecation")
    private void warpView(int position, ViewHolder holder) {
        HomeWorkTeaModel entity = data.get(position);
        //日期
        if (!TextUtils.isEmpty(entity.getLeft_date())) {
            holder.tv_time.setText(entity.getLeft_date());
            holder.divideLeft.setBackgroundColor(ContextCompat.getColor(mContext, R.color.small_line_bg));
        } else {
            holder.tv_time.setText("");
            holder.divideLeft.setBackgroundColor(ContextCompat.getColor(mContext, R.color.whiteTrans));
        }
        //背景
        if (entity.getBgType() == 1) {
            holder.space.setVisibility(View.VISIBLE);
            holder.divide.setVisibility(View.GONE);
            holder.container.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_panel_bg_20));
        } else if (entity.getBgType() == 2) {
            holder.space.setVisibility(View.VISIBLE);
            holder.divide.setVisibility(View.VISIBLE);
            holder.container.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_panel_topbg));
        } else if (entity.getBgType() == 3) {
            holder.space.setVisibility(View.GONE);
            holder.divide.setVisibility(View.GONE);
            holder.container.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_panel_botbg));
        } else if (entity.getBgType() == 4) {
            holder.space.setVisibility(View.GONE);
            holder.divide.setVisibility(View.VISIBLE);
            // The drawable is cleared before a plain color is applied in place of the panel
            // backgrounds.
            holder.container.setBackground(null);
            holder.container.setBackgroundColor(ContextCompat.getColor(mContext, R.color.whiteTrans));
        }
        //文字
        holder.tv_label.setText(entity.getSubject());
        holder.tv_class.setText(entity.getMyClassName());
        // Concatenation turns the count into a string; for example, 12 shows as 12 followed by the
        // question suffix.
        holder.tv_questions.setText(entity.getQaCount() + "道题");
        //作业内容
        holder.tv_statu.setVisibility(View.GONE);
        // With no stats, tv_content is cleared so a recycled row does not keep the earlier text.
        if (entity.getHwStats() != null) {
            HwStats hwStats = entity.getHwStats();
            String str = hwStats.getCommittedStudentCount()
                    + "/" + hwStats.getClassStudentCount();
            // The prefix depends on the reviewed count versus class size, while the fraction shows
            // committed over class size. With 28 committed, 25 reviewed and 30 in class, the text
            // is 批阅中28/30; once 30 are reviewed, it becomes 批阅完28/30.
            if (hwStats.getReviewedCount() < hwStats.getClassStudentCount()) {
                holder.tv_content.setText("批阅中" + str);
            } else {
                holder.tv_content.setText("批阅完" + str);
            }
        } else {
            holder.tv_content.setText("");
        }
        // Dictionary maps the subject to a color resource. A null subject leaves the label tint as
        // it was.
        if (entity.getSubject() != null) {
            holder.mgGrad.setColor(ContextCompat.getColor(mContext, Dictionary.getlabelRes(entity.getSubject())));
        }
    }


    class ViewHolder {
        TextView tv_time;
        LinearLayout container;
        LinearLayout divide;
        LinearLayout divideLeft;
        View space;
        TextView tv_label;
        TextView tv_class;
        TextView tv_questions;
        TextView tv_content;
        TextView tv_examType;
        TextView tv_statu;
        GradientDrawable mgGrad;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
