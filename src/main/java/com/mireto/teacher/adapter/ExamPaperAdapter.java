/*
 * Lists the questions of an exam paper, showing each question's text and, when statistics are
 * present, its count of wrong answers and of uncommitted submissions. The content view uses a
 * clickable movement method so clickable spans in the question text can react to taps. Data is
 * copied in at construction and swapped by setDatas, and views are recycled through a holder kept
 * in the tag.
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
import com.mireto.student.view.ClickableMovementMethod;
import com.mireto.teacher.entity.ExamQuestionEntity;

import java.util.ArrayList;
import java.util.List;

public class ExamPaperAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<ExamQuestionEntity> data = new ArrayList<>();
    private int index = 1;

    public ExamPaperAdapter(Context mContext, List<ExamQuestionEntity> data) {
        this.mContext = mContext;
        this.data.addAll(data);
        this.inflater = LayoutInflater.from(mContext);
    }

    public void setDatas(List<ExamQuestionEntity> data) {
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
            convertView = inflater.inflate(R.layout.edu_i_exam_paper,null);
            holder.tv_content = (TextView)convertView.findViewById(R.id.edu_f_exam_pre_content);
            holder.tv_solution = (TextView)convertView.findViewById(R.id.edu_f_exam_pre_solution);
            holder.tv_num = (TextView)convertView.findViewById(R.id.edu_f_exam_pre_num);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();

        ExamQuestionEntity temp = data.get(i);
        // The prepared span text takes priority over the plain content. If both are empty, the
        // text is cleared.
        if (!TextUtils.isEmpty(temp.getSpanString())){
            holder.tv_content.setText(temp.getSpanString());
        }else if (!TextUtils.isEmpty(temp.getContent())){
            holder.tv_content.setText(temp.getContent());
        }else {
            holder.tv_content.setText("");
        }

        // A TextView needs a movement method such as this one before clickable spans in its text
        // respond to taps. It is reapplied on every bind, so each recycled view has it too.
        holder.tv_content.setClickable(true);
        holder.tv_content.setMovementMethod(ClickableMovementMethod.getInstance());

        // The stats line appears only when getStats() is non-null. Otherwise GONE removes it from
        // the layout, so rows without stats leave no blank gap.
        if (temp.getStats()!=null){
            holder.tv_num.setVisibility(View.VISIBLE);
            // For example, a wrong count of 3 and an uncommitted count of 1 give "错误次数：3  未交次数：1",
            // with two spaces between the parts.
            String numString = "错误次数："+temp.getStats().getCommittedQaWrongCount()+ "  未交次数："+ temp.getStats().getUncommittedCount();
            holder.tv_num.setText(numString);
        }else {
            holder.tv_num.setVisibility(View.GONE);

        }
        return convertView;
    }

    class ViewHolder{
        //内容
        TextView tv_content;

        //解析
        TextView tv_solution;

        //次数
        TextView tv_num;
    }
}
