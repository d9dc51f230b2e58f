/*
 * A list adapter that renders ExamTeaModel entries as panel rows. The constructor and setDatas
 * copy the elements into an internal list, so later changes to the caller's list do not appear
 * until setDatas is called again. getView reuses rows through a ViewHolder stored as the view tag.
 * warpView fills the time, the background variant chosen by bgType, the subject text and label
 * color, and then calls initType for the online or offline block.
 */
package com.mireto.student.adapter;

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

public class StuPanelAdapter extends BaseAdapter {

    /**
     * Caches the row's view lookups. mgGrad is the label's own mutated background, so coloring it
     * affects only that row.
     */
    class ViewHolder {
        LinearLayout container;
        View space, divide;
        TextView tv_time, tv_label, tv_class, tv_questions, tv_status, tv_examType, tv_examStatu;
        GradientDrawable mgGrad;
    }

    private Context mContext;
    private LayoutInflater inflater;
    private List<ExamTeaModel> data = new ArrayList<>();
    private String date;
    private boolean isFirst;

    public StuPanelAdapter(Context ctx, List<ExamTeaModel> list) {
        mContext = ctx;
        data.addAll(list);
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * Replaces the whole contents rather than appending, then redraws the list.
     */
    public void setDatas(List<ExamTeaModel> list) {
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
        // The position doubles as the id, so ids are not stable once setDatas reorders the data.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.edu_i_exam_panel, null);
            holder.space = view.findViewById(R.id.edu_i_panel_space);
            holder.container = (LinearLayout) view.findViewById(R.id.edu_i_panel_linear);
            holder.divide = view.findViewById(R.id.edu_i_panel_divide);
            holder.tv_time = (TextView) view.findViewById(R.id.edu_i_tv_time);
            holder.tv_label = (TextView) view.findViewById(R.id.edu_i_tv_label);
            holder.tv_class = (TextView) view.findViewById(R.id.edu_i_tv_class);
            holder.tv_questions = (TextView) view.findViewById(R.id.edu_i_tv_questions);
            holder.tv_status = (TextView) view.findViewById(R.id.edu_i_tv_status);
            holder.tv_examType = (TextView) view.findViewById(R.id.edu_i_tv_examtype);
            holder.tv_examStatu = (TextView) view.findViewById(R.id.edu_i_tv_examstatu);
            // mutate() detaches this row's drawable from the shared resource state, so setColor in
            // warpView does not recolor other labels. The cast requires the label's background to
            // be a GradientDrawable.
            holder.mgGrad = (GradientDrawable) holder.tv_label.getBackground().mutate();
            view.setTag(holder);
        }
        // Taken from the tag for both new and recycled views, so warpView always gets the holder
        // that belongs to this view.
        holder = (ViewHolder) view.getTag();
        warpView(i, holder);
        return view;
    }

    private void warpView(int i, ViewHolder holder) {
        ExamTeaModel entity = data.get(i);
        // An empty time is set explicitly to "" so that a recycled row does not keep the previous
        // item's time.
        if (!TextUtils.isEmpty(entity.getLeft_date())) {
            holder.tv_time.setText(entity.getLeft_date());
        } else {
            holder.tv_time.setText("");
        }
        // bgType values 1 to 4 choose the spacer, divider and background. Any other value changes
        // none of them, so a recycled row keeps the look of whichever item used it last.
        if (entity.getBgType() == 1) {
            holder.space.setVisibility(View.VISIBLE);
            holder.divide.setVisibility(View.GONE);
            holder.container.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_panel_bg));
        } else if (entity.getBgType() == 2) {//由于 “今日考试” 已是上圆角所以需要修改
            holder.space.setVisibility(View.VISIBLE);
            holder.divide.setVisibility(View.VISIBLE);
            holder.container.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_panel_topbg));
        } else if (entity.getBgType() == 3) {//最后一条
            holder.space.setVisibility(View.GONE);
            holder.divide.setVisibility(View.GONE);
            holder.container.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_panel_botbg));
        } else if (entity.getBgType() == 4) {//底部和考试说明结束之间
            holder.space.setVisibility(View.GONE);
            holder.divide.setVisibility(View.VISIBLE);
            // The drawable is cleared before the plain white color is applied.
            holder.container.setBackground(null);
            holder.container.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }


        holder.tv_label.setText(entity.getSubject());
        holder.tv_class.setText(entity.getCreate_by_name());
        holder.tv_status.setText(entity.getContent());
        //线上考试 线下考试
        initType(holder, entity);
        // The label is recolored only when there is a subject; with a null subject, a recycled row
        // keeps its previous color.
        if (entity.getSubject() != null) {
            //按学科设置标签颜色
            holder.mgGrad.setColor(ContextCompat.getColor(mContext, Dictionary.getlabelRes(entity.getSubject())));
        }
    }

    private void initType(ViewHolder holder, ExamTeaModel entity) {
        // The Chinese label and the code string both map to the same displayed text. A type
        // matching neither branch leaves tv_questions and tv_examStatu as the recycled row last
        // set them.
        if (TextUtils.equals(entity.getType(), "线上考试") || TextUtils.equals(entity.getType(), "exam_online")) {
            holder.tv_questions.setText("线上考试");
            // Without a status the badge is hidden; with one, it is centered on a button
            // background and shows Dictionary's text for that status.
            if (TextUtils.isEmpty(entity.getStatus())) {
                holder.tv_examStatu.setVisibility(View.GONE);
            } else {
                holder.tv_examStatu.setVisibility(View.VISIBLE);
                holder.tv_examStatu.setGravity(Gravity.CENTER);
                holder.tv_examStatu.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_btn_light_bg));
                holder.tv_examStatu.setText(Dictionary.getStatus(entity.getStatus()));
            }
        } else if (TextUtils.equals(entity.getType(), "线下考试") || TextUtils.equals(entity.getType(), "exam_offline")) {
            holder.tv_questions.setText("线下考试");
            // Progress is shown only when both counts are non-zero. For example, done 2 and sum 5
            // shows "2/5", right-aligned with no background, while done 0 hides the view.
            if (entity.getDonecount() != 0 && entity.getSumcount() != 0) {
                holder.tv_examStatu.setText(entity.getDonecount() + "/" + entity.getSumcount());
                holder.tv_examStatu.setBackground(null);
                holder.tv_examStatu.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                holder.tv_examStatu.setVisibility(View.VISIBLE);
            } else {
                holder.tv_examStatu.setVisibility(View.GONE);
            }

        }
        // Runs for every type, so the type-name text is refreshed even when neither branch above
        // matched.
        holder.tv_examType.setText(Dictionary.getTypeName(entity.getType_name()));
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
