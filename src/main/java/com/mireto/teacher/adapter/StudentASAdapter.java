/*
 * Lists one student's answered questions, one row each, with the number and type, the question
 * text, the student's answer and the teacher's marking. Rows reuse a ViewHolder stored in the
 * view's tag. The question text prefers the span string when it is not empty and is given
 * ClickableMovementMethod so clickable spans in it respond to taps.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.Dictionary;
import com.mireto.student.entity.StuAnswerItem;
import com.mireto.student.view.ClickableMovementMethod;
import com.mireto.teacher.entity.QuestionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 一名学生的作业: 每题的题目、学生作答及批阅对错
 */
public class StudentASAdapter extends BaseAdapter {
    private Context mContext;
    private List<QuestionModel> data = new ArrayList<>();
    private LayoutInflater inflater;

    public StudentASAdapter(Context ctx, List<QuestionModel> list) {
        this.mContext = ctx;
        data.addAll(list);
        inflater = LayoutInflater.from(ctx);
    }

    public void setDatas(List<QuestionModel> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the layout parameters of the XML root are not applied
            // and the ListView supplies its own.
            convertView = inflater.inflate(R.layout.edu_i_student_as, null);
            holder.tv_type = (TextView) convertView.findViewById(R.id.edu_i_student_as_type);
            holder.tv_content = (TextView) convertView.findViewById(R.id.edu_i_student_as_content);
            holder.tv_answer = (TextView) convertView.findViewById(R.id.edu_i_student_as_answer);
            holder.tv_status = (TextView) convertView.findViewById(R.id.edu_i_student_as_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QuestionModel entity = data.get(position);
        holder.tv_type.setText(String.valueOf(position + 1) + "." + entity.getTypeName());
        if (!TextUtils.isEmpty(entity.getSpanString())) {
            holder.tv_content.setText(entity.getSpanString());
        } else {
            holder.tv_content.setText(entity.getContent());
        }
        holder.tv_content.setMovementMethod(ClickableMovementMethod.getInstance());

        //选择题显示所选字母, 其他显示作答内容
        String answer = "";
        // Types 1, 4 and 6 list the option label Dictionary.getOptionABCD gives for each answer
        // index; other types list the answer text. Each piece is followed by a space, e.g. two
        // items give "p q ", trimmed to "p q" for display; no items or a null list leave the
        // string empty and show 未作答.
        if (entity.getStudentAnswerItems() != null) {
            for (StuAnswerItem item : entity.getStudentAnswerItems()) {
                if (entity.getType() == 1 || entity.getType() == 4 || entity.getType() == 6) {
                    answer = answer + Dictionary.getOptionABCD(item.getAnswerIndex()) + " ";
                } else {
                    answer = answer + item.getAnswerContent() + " ";
                }
            }
        }
        holder.tv_answer.setText(TextUtils.isEmpty(answer) ? "未作答" : "作答：" + answer.trim());
        //老师批阅 1正确 2错误
        if (entity.getAnswerStatus() == 1) {
            holder.tv_status.setText("正确");
        } else if (entity.getAnswerStatus() == 2) {
            holder.tv_status.setText("错误");
        } else {
            holder.tv_status.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_type, tv_content, tv_answer, tv_status;
    }
}
