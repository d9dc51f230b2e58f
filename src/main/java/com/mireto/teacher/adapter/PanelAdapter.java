/*
 * Fills a ListView of teacher exam rows from ExamTeaModel items and reuses recycled row views
 * through a ViewHolder kept in the view's tag. getView inflates and looks up views only when it
 * gets no recycled view. warpView then writes the row's fields, picking a background style from
 * bgType and a date column from left_date, and initType adds the exam mode and progress text. The
 * data lives in a private copy that setDatas replaces before it triggers a redraw.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.Dictionary;
import com.mireto.teacher.entity.examModel.ExamTeaModel;

import java.util.ArrayList;
import java.util.List;

public class PanelAdapter extends BaseAdapter {
    private List<ExamTeaModel> data = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;

    public PanelAdapter(Context ctx, List<ExamTeaModel> datas) {
        mContext = ctx;
        data.addAll(datas);
        inflater = LayoutInflater.from(ctx);
    }

    public void setDatas(List<ExamTeaModel> datas) {
        data.clear();
        data.addAll(datas);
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
        // Row ids are plain positions, so an id points to a different exam after setDatas reorders
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_panel_bg, null);
            holder.space = convertView.findViewById(R.id.edu_i_panel_space);
            holder.container = (LinearLayout) convertView.findViewById(R.id.edu_i_panel_linear);
            holder.divide = (LinearLayout) convertView.findViewById(R.id.edu_i_panel_divide);
            holder.divideLeft = (LinearLayout) convertView.findViewById(R.id.edu_i_panel_divideleft);
            holder.tv_time = (TextView) convertView.findViewById(R.id.edu_i_tv_time);
            holder.tv_label = (TextView) convertView.findViewById(R.id.edu_i_tv_label);
            holder.tv_class = (TextView) convertView.findViewById(R.id.edu_i_tv_class);
            holder.tv_questions = (TextView) convertView.findViewById(R.id.edu_i_tv_questions);
            holder.tv_status = (TextView) convertView.findViewById(R.id.edu_i_tv_status);
            holder.tv_examType = (TextView) convertView.findViewById(R.id.edu_i_tv_examtype);
            holder.tv_examStatu = (TextView) convertView.findViewById(R.id.edu_i_tv_examstatu);

            // 给标签动态换色
            holder.mgGrad = (GradientDrawable) holder.tv_label.getBackground().mutate();

            convertView.setTag(holder);
        }
        // The holder is read back from the tag on both paths, so new and recycled views bind the
        // same way.
        holder = (ViewHolder) convertView.getTag();
        warpView(position, holder);

        return convertView;
    }

    private void warpView(int position, ViewHolder holder) {
        ExamTeaModel entity = data.get(position);
        // A row with a date shows it with a visible left divider. An empty date clears the text
        // and switches the divider to whiteTrans, so a recycled row keeps no stale date.
        if (!TextUtils.isEmpty(entity.getLeft_date())) {
            holder.tv_time.setText(entity.getLeft_date());
            holder.divideLeft.setBackgroundColor(ContextCompat.getColor(mContext, R.color.small_line_bg));
        } else {
            holder.tv_time.setText("");
            holder.divideLeft.setBackgroundColor(ContextCompat.getColor(mContext, R.color.whiteTrans));
        }
        // bgType 1 is the only case that shows the space and hides the divider, and it uses
        // edu_panel_bg_20. The other three values set the top, bottom or middle piece of a group.
        if (entity.getBgType() == 1) {
            holder.space.setVisibility(View.VISIBLE);
            holder.divide.setVisibility(View.GONE);
            holder.container.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_panel_bg_20));
        } else if (entity.getBgType() == 2) {
            // 顶部
            holder.space.setVisibility(View.VISIBLE);
            holder.divide.setVisibility(View.VISIBLE);
            holder.container.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_panel_topbg));
        } else if (entity.getBgType() == 3) {
            // 底部
            holder.space.setVisibility(View.GONE);
            holder.divide.setVisibility(View.GONE);
            holder.container.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_panel_botbg));
        } else if (entity.getBgType() == 4) {
            // 中间
            holder.space.setVisibility(View.GONE);
            holder.divide.setVisibility(View.VISIBLE);
            // The drawable is cleared before the color is set, which replaces any drawable a
            // recycled row got for another bgType.
            holder.container.setBackground(null);
            holder.container.setBackgroundColor(ContextCompat.getColor(mContext, R.color.whiteTrans));
        }

        holder.tv_label.setText(entity.getSubject());
        holder.tv_class.setText(entity.getClass_name());
        holder.tv_status.setText(entity.getContent());
        initType(holder,entity);
        // Tint is applied only when the subject is non-null; with a null subject the label keeps
        // the color from the view's last bind.
        if (entity.getSubject() != null) {
            holder.mgGrad.setColor(ContextCompat.getColor(mContext, Dictionary.getlabelRes(entity.getSubject())));
        }
    }

    /**
     * 设置考试类型和状态等信息
     */
    private void initType(ViewHolder holder, ExamTeaModel entity) {
        // Both the Chinese label and the exam_online key are accepted, and both display the same
        // Chinese text.
        if (TextUtils.equals(entity.getType(), "线上考试") || TextUtils.equals(entity.getType(), "exam_online")) {
            holder.tv_questions.setText("线上考试");
            // Online rows show a centered status from Dictionary.getStatus, and hide it when the
            // status is empty.
            if (TextUtils.isEmpty(entity.getStatus())) {
                holder.tv_examStatu.setVisibility(View.GONE);
            } else {
                holder.tv_examStatu.setVisibility(View.VISIBLE);
                holder.tv_examStatu.setGravity(Gravity.CENTER);
                holder.tv_examStatu.setText(Dictionary.getStatus(entity.getStatus()));
            }
        } else if (TextUtils.equals(entity.getType(), "线下考试") || TextUtils.equals(entity.getType(), "exam_offline")) {
            holder.tv_questions.setText("线下考试");
            // Offline rows show progress as done/sum, right-aligned, so 12 of 30 gives 12/30. If
            // either count is 0 the view is hidden, so 0/30 never appears.
            if (entity.getDonecount() == 0 || entity.getSumcount() == 0) {
                holder.tv_examStatu.setVisibility(View.GONE);
            } else {
                holder.tv_examStatu.setText(entity.getDonecount() + "/" + entity.getSumcount());
                holder.tv_examStatu.setBackground(null);
                holder.tv_examStatu.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                holder.tv_examStatu.setVisibility(View.VISIBLE);
            }
        }
        // The exam type name is set on every row, whichever type branch ran.
        holder.tv_examType.setText(Dictionary.getTypeName(entity.getType_name()));
    }

    class ViewHolder {
        View space;
        TextView tv_class;
        TextView tv_questions;
        TextView tv_label;
        TextView tv_status;
        TextView tv_examType;
        TextView tv_time;
        TextView tv_examStatu;
        GradientDrawable mgGrad;
        LinearLayout container;
        LinearLayout divideLeft;
        LinearLayout divide;
    }

}
