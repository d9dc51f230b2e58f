/*
 * Previews exam questions grouped by question type. A heading is shown above the first row and
 * above each row whose type name differs from the row before it, while rows that continue a group
 * show a spacer instead. Each row then shows the question text, and below it the option string for
 * type 1 or option spans built by SpannerUtil for any other type. Grouping depends entirely on
 * list order, since each row compares itself only with its predecessor.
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
import com.mireto.common.utils.SpannerUtil;
import com.mireto.student.view.ClickableMovementMethod;
import com.mireto.teacher.entity.AnswerItem;
import com.mireto.teacher.entity.examModel.QuePBmodel;

import java.util.ArrayList;
import java.util.List;

public class ExamPreviewChildAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<QuePBmodel> data = new ArrayList<>();

    public ExamPreviewChildAdapter(Context mContext, List<QuePBmodel> data) {
        this.mContext = mContext;
        this.data.addAll(data);
        this.inflater = LayoutInflater.from(mContext);
    }

    public void setDatas(List<QuePBmodel> data) {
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ExamPreviewChildAdapter.ViewHolder holder;
        if (view == null){
            holder = new ExamPreviewChildAdapter.ViewHolder();
            view = inflater.inflate(R.layout.edu_i_exam_preview_child,null);

            holder.tv_word = (TextView)view.findViewById(R.id.edu_f_exam_pre_word);
            holder.tv_content = (TextView)view.findViewById(R.id.edu_f_exam_pre_content);
            holder.tv_solution = (TextView)view.findViewById(R.id.edu_f_exam_pre_solution);
            holder.space = view.findViewById(R.id.edu_f_exam_pre_space);

            view.setTag(holder);
        }
        holder = (ExamPreviewChildAdapter.ViewHolder) view.getTag();

        QuePBmodel temp = data.get(i);

        // Position 0 always shows a heading with its title name, whatever its type name.
        if (i==0){
            holder.tv_word.setText(temp.getTitleName());//标题固定
            holder.tv_word.setVisibility(View.VISIBLE);
            holder.space.setVisibility(View.GONE);
        }else{
            String tempName = temp.getTypeName();
            // TextUtils.equals treats two nulls as equal, so consecutive rows without a type name
            // count as one group. For example, type names A, A, B give a heading, then a spacer,
            // then a heading.
            if (TextUtils.equals(tempName,data.get(i-1).getTypeName())){
                holder.tv_word.setVisibility(View.GONE);
                holder.space.setVisibility(View.VISIBLE);
            }else{
                holder.tv_word.setVisibility(View.VISIBLE);
                holder.space.setVisibility(View.GONE);
                // The heading text is the title name, while grouping compares type names, so the
                // shown heading and the grouping key can differ.
                holder.tv_word.setText(temp.getTitleName());
            }
        }
        // If both the span string and the content are empty, tv_content is not set, and a recycled
        // row keeps its earlier text.
        if (!TextUtils.isEmpty(temp.getSpanString())){
            holder.tv_content.setText(temp.getSpanString());
        }
        else if (!TextUtils.isEmpty(temp.getContent())){

            //带分，和题目序号
            StringBuilder sb = new StringBuilder();
            // For example, points 5, position 3 and content "X" build "(5分) 3、X".
            sb.append("(");
            sb.append(temp.getPoints());
            sb.append("分) ");
            sb.append(temp.getPosition());
            sb.append("、");
            sb.append(temp.getContent());
            holder.tv_content.setText(sb.toString());
        }

        holder.tv_content.setClickable(true);
        holder.tv_content.setMovementMethod(ClickableMovementMethod.getInstance());
        // Visibility is set to visible only in the type-1 branch. In the other branch this method
        // leaves the solution view's visibility and text to SpannerUtil.dealOptions.
        if (temp.getType()==1){
            holder.tv_solution.setVisibility(View.VISIBLE);
            holder.tv_solution.setText(temp.getOptionString());
        }else{
            List<AnswerItem> answerItems = temp.getAnswerItemVoList();
            //将选项生成span
            SpannerUtil.dealOptions(answerItems, holder.tv_solution,temp.getType());
        }
        // This gives the option view the same clickable movement method as the content view, so
        // spans in the options can also receive taps.
        holder.tv_solution.setClickable(true);
        holder.tv_solution.setMovementMethod(ClickableMovementMethod.getInstance());

        return view;
    }

    class ViewHolder{
        //体裁
        TextView tv_word;
        /**
         * A spacer shown in place of the heading on rows that continue the previous row's group.
         */
        View space;
        //内容
        TextView tv_content;
        //解析
        TextView tv_solution;
    }
}
