/*
 * Fills the rows of a student's homework list. Each row shows the date, a subject label tinted per
 * subject, the creator's name, the content and the submission state. getView inflates a row once
 * and caches its views in a ViewHolder. warpView then rebinds every field from the row's
 * HomeWorkFullModel, choosing spacer, divider and background from bgType.
 */
package com.mireto.student.adapter;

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
import com.mireto.teacher.entity.HomeWorkFullModel;
import com.mireto.teacher.entity.StuHomework;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生作业列表的面板行（与 StuPanelAdapter 同一行布局），bgType 决定行在日期组中的背景
 */
public class StuHWPanelAdapter extends BaseAdapter {

    /**
     * Holds the cached views of one row. mgGrad is the label background, kept so it can be tinted
     * without looking it up again.
     */
    class ViewHolder {
        LinearLayout container;
        View space, divide;
        TextView tv_time, tv_label, tv_teacher, tv_content, tv_status;
        GradientDrawable mgGrad;
    }

    private Context mContext;
    private LayoutInflater inflater;
    private List<HomeWorkFullModel> data = new ArrayList<>();

    public StuHWPanelAdapter(Context ctx, List<HomeWorkFullModel> list) {
        mContext = ctx;
        // The list must not be null; its elements are copied.
        data.addAll(list);
        inflater = LayoutInflater.from(ctx);
    }

    public void setDatas(List<HomeWorkFullModel> list) {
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

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.edu_i_exam_panel, null);
            holder.space = view.findViewById(R.id.edu_i_panel_space);
            holder.container = (LinearLayout) view.findViewById(R.id.edu_i_panel_linear);
            holder.divide = view.findViewById(R.id.edu_i_panel_divide);
            holder.tv_time = (TextView) view.findViewById(R.id.edu_i_tv_time);
            holder.tv_label = (TextView) view.findViewById(R.id.edu_i_tv_label);
            holder.tv_teacher = (TextView) view.findViewById(R.id.edu_i_tv_class);
            holder.tv_content = (TextView) view.findViewById(R.id.edu_i_tv_status);
            holder.tv_status = (TextView) view.findViewById(R.id.edu_i_tv_examstatu);
            // mutate() gives this row its own copy of the label drawable. Setting its color then
            // does not change the drawable that other rows share.
            holder.mgGrad = (GradientDrawable) holder.tv_label.getBackground().mutate();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        warpView(i, holder);
        return view;
    }

    private void warpView(int i, ViewHolder holder) {
        HomeWorkFullModel entity = data.get(i);
        // An empty date clears the text, so a recycled row does not keep the previous entry's
        // date.
        if (!TextUtils.isEmpty(entity.getLeft_date())) {
            holder.tv_time.setText(entity.getLeft_date());
        } else {
            holder.tv_time.setText("");
        }
        // bgType sets the row's place in its group. 1 shows the spacer, no divider and
        // edu_panel_bg. 2 shows spacer, divider and edu_panel_topbg. 3 hides both and uses
        // edu_panel_botbg. 4 hides the spacer, shows the divider and uses plain white. Any other
        // value leaves the recycled row's settings.
        if (entity.getBgType() == 1) {
            holder.space.setVisibility(View.VISIBLE);
            holder.divide.setVisibility(View.GONE);
            holder.container.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_panel_bg));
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
            holder.container.setBackground(null);
            holder.container.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }
        holder.tv_label.setText(entity.getSubject());
        holder.tv_teacher.setText(entity.getCreateByName());
        holder.tv_content.setText(entity.getContent());
        //0:未提交 1:已提交 2:已批改
        StuHomework stuHomework = entity.getStuHomework();
        // A missing StuHomework counts as not submitted. Any status other than 0 or 1 shows as
        // marked.
        if (stuHomework == null || stuHomework.getStatus() == 0) {
            holder.tv_status.setText("未提交");
        } else if (stuHomework.getStatus() == 1) {
            holder.tv_status.setText("已提交");
        } else {
            holder.tv_status.setText("已批改");
        }
        // The tint comes from Dictionary.getlabelRes for the subject. With a null subject, the
        // label keeps the color of the recycled row.
        if (entity.getSubject() != null) {
            holder.mgGrad.setColor(ContextCompat.getColor(mContext, Dictionary.getlabelRes(entity.getSubject())));
        }
    }
}
