/*
 * Lays out a child's homework and exams as a timeline of cards, with one empty-state row showing
 * emptyMsg when there is nothing to show. Each row's bgType picks its card background and which
 * spacer and divider are visible, so a group of rows reads as one card. Rows with no type name are
 * drawn as homework with a submission state. All other rows are drawn as online or offline exams
 * with their own status text. A tap hands the row's HWPModel to the callback.
 */
package com.mireto.parent.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.Dictionary;
import com.mireto.common.view.MyEmptyHolder;
import com.mireto.parent.entity.HWPModel;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长--孩子的作业和考试时间轴. bgType 1 = 单条, 2 = 组的顶部, 4 = 中间, 3 = 底部; 只有组的第一条带日期.
 */
public class ParentPanelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE = -1;// 空布局
    private Context mContext;
    private List<HWPModel> mDatas = new ArrayList<>();
    /**
     * Receives the tapped HWPModel; while it is null, taps do nothing.
     */
    private TextCallBackListener callBack;
    /**
     * Shown by the empty row. setEmptyMsg does not refresh the list, so set it before the list is
     * bound.
     */
    private String emptyMsg;

    public ParentPanelAdapter(Context context, List<HWPModel> datas) {
        mContext = context;
        mDatas.addAll(datas);
    }

    public void setDatas(List<HWPModel> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item, so the empty-state row appears.
        return mDatas.size() > 0 ? mDatas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.size() > 0 ? super.getItemViewType(position) : VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (VIEW_TYPE == viewType) {
            return new MyEmptyHolder(inflater.inflate(R.layout.edu_v_space_empty, parent, false));
        }
        return new MyHolder(inflater.inflate(R.layout.edu_i_panel_bg, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MyHolder) {
            MyHolder holder = (MyHolder) viewHolder;
            final HWPModel entity = mDatas.get(position);
            //日期
            if (!TextUtils.isEmpty(entity.getLeft_date())) {
                // A date marks the first row of a group: the date shows and the left line takes
                // the line color. Other rows clear the text and make the line the
                // transparent-white color, so a recycled view does not keep an old date.
                holder.tv_time.setText(entity.getLeft_date());
                holder.divideLeft.setBackgroundColor(ContextCompat.getColor(mContext, R.color.small_line_bg));
            } else {
                holder.tv_time.setText("");
                holder.divideLeft.setBackgroundColor(ContextCompat.getColor(mContext, R.color.whiteTrans));
            }
            //背景
            if (entity.getBgType() == 1) {
                // Single row: its own card background, spacing above and no divider below.
                holder.space.setVisibility(View.VISIBLE);
                holder.divide.setVisibility(View.GONE);
                holder.container.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_panel_bg_20));
            } else if (entity.getBgType() == 2) {
                // Top of a group: spacing above, a divider below and the top-card background.
                holder.space.setVisibility(View.VISIBLE);
                holder.divide.setVisibility(View.VISIBLE);
                holder.container.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_panel_topbg));
            } else if (entity.getBgType() == 3) {
                // Bottom of a group: no spacing or divider, and the bottom-card background.
                holder.space.setVisibility(View.GONE);
                holder.divide.setVisibility(View.GONE);
                holder.container.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_panel_botbg));
            } else if (entity.getBgType() == 4) {
                // Middle of a group: no spacing and a divider below. The drawable is cleared and
                // replaced by a plain white fill, so the row joins the ones above and below.
                holder.space.setVisibility(View.GONE);
                holder.divide.setVisibility(View.VISIBLE);
                holder.container.setBackground(null);
                holder.container.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }
            holder.tv_label.setText(entity.getSubject());
            if (entity.getSubject() != null) {
                // Tints this row's mutated label drawable with the subject's color from
                // Dictionary.getlabelRes.
                holder.mgGrad.setColor(ContextCompat.getColor(mContext, Dictionary.getlabelRes(entity.getSubject())));
            }
            holder.tv_teacher.setText(entity.getCreateByName());
            holder.tv_content.setText(entity.getContent());
            // 没有类型名的是作业, 其余是考试
            if (TextUtils.isEmpty(entity.getTypeName())) {
                initHomeWork(holder, entity);
            } else {
                initExam(holder, entity);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        // Passes the whole HWPModel, which is final so the listener built at each
                        // bind can reach it.
                        callBack.onSuccess(entity);
                    }
                }
            });
        } else if (viewHolder instanceof MyEmptyHolder) {
            ((MyEmptyHolder) viewHolder).InitLoad(mContext, false, emptyMsg);
        }
    }

    private void initHomeWork(MyHolder holder, HWPModel entity) {
        // Homework shows its question count; for example, qaCount 12 gives 12道题.
        holder.tv_questions.setText(entity.getQaCount() + "道题");
        holder.tv_examType.setText("作业");
        HWPModel.StuHomework stuHomework = entity.getStuHomework();
        holder.tv_statu.setVisibility(View.VISIBLE);
        // No StuHomework record means the child has not submitted. Status 2 means marked, and any
        // other status means submitted.
        if (stuHomework == null) {
            holder.tv_statu.setText("未提交");
        } else if (stuHomework.getStatus() == 2) {
            holder.tv_statu.setText("已批阅");
        } else {
            holder.tv_statu.setText("已提交");
        }
    }

    private void initExam(MyHolder holder, HWPModel entity) {
        // type comes back as an Object and is cast to String. The exam-type label comes from
        // typeName through Dictionary.getTypeName.
        String type = (String) entity.getType();
        holder.tv_examType.setText(Dictionary.getTypeName(entity.getTypeName()));
        // Both the Chinese label and the code exam_online count as an online exam.
        if (TextUtils.equals(type, "线上考试") || TextUtils.equals(type, "exam_online")) {
            holder.tv_questions.setText("线上考试");
            // Online exams show a status text from Dictionary.getStatus, or hide the status when
            // none is set.
            if (TextUtils.isEmpty(entity.getStatus())) {
                holder.tv_statu.setVisibility(View.GONE);
            } else {
                holder.tv_statu.setVisibility(View.VISIBLE);
                holder.tv_statu.setText(Dictionary.getStatus(entity.getStatus()));
            }
        } else {
            holder.tv_questions.setText("线下考试");
            // 完成数/总数, 两者都不为0时显示
            if (entity.getDonecount() != 0 && entity.getSumcount() != 0) {
                holder.tv_statu.setVisibility(View.VISIBLE);
                // For example, donecount 3 and sumcount 5 show 3/5, while 0 of 5 hides the status.
                holder.tv_statu.setText(entity.getDonecount() + "/" + entity.getSumcount());
            } else {
                holder.tv_statu.setVisibility(View.GONE);
            }
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        View space;
        LinearLayout container, divide, divideLeft;
        TextView tv_time, tv_label, tv_teacher, tv_questions, tv_content, tv_examType, tv_statu;
        GradientDrawable mgGrad;

        /**
         * Each view is looked up once per holder. The label background is mutated so that tinting
         * one row's label does not change other views sharing the same drawable resource.
         */
        MyHolder(View view) {
            super(view);
            space = view.findViewById(R.id.edu_i_panel_space);
            container = (LinearLayout) view.findViewById(R.id.edu_i_panel_linear);
            divide = (LinearLayout) view.findViewById(R.id.edu_i_panel_divide);
            divideLeft = (LinearLayout) view.findViewById(R.id.edu_i_panel_divideleft);
            tv_time = (TextView) view.findViewById(R.id.edu_i_tv_time);
            tv_label = (TextView) view.findViewById(R.id.edu_i_tv_label);
            tv_teacher = (TextView) view.findViewById(R.id.edu_i_tv_class);
            tv_questions = (TextView) view.findViewById(R.id.edu_i_tv_questions);
            tv_content = (TextView) view.findViewById(R.id.edu_i_tv_status);
            tv_examType = (TextView) view.findViewById(R.id.edu_i_tv_examtype);
            tv_statu = (TextView) view.findViewById(R.id.edu_i_tv_examstatu);
            // tv_label 的背景须是 GradientDrawable, 按学科着色
            mgGrad = (GradientDrawable) tv_label.getBackground().mutate();
        }
    }

    public void setEmptyMsg(String emptyMsg) {
        this.emptyMsg = emptyMsg;
    }

    public void setCallBack(TextCallBackListener callBack) {
        // Can be set at any time, because each row's click reads this field only when tapped.
        this.callBack = callBack;
    }
}
