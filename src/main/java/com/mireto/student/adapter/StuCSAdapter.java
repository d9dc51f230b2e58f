/*
 * Binds HWQuestionModel entries to the edu_i_stu_as_situation row layout and adds a correctness
 * mark that depends on a status string set through setStatus. Rows are recycled through a
 * ViewHolder kept in the row tag. getView fills the numbered type label and the content, then
 * chooses between an edit/submit icon and a right/wrong result icon. Taps on the row, or on the
 * content text while the movement method's flag is clear, send the row position to the listener
 * given by setCallback.
 */
package com.mireto.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.student.view.ClickableMovementMethod;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.HWQuestionModel;

import java.util.ArrayList;
import java.util.List;

public class StuCSAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds copied element references; setDatas clears and refills the list, then redraws.
     */
    private List<HWQuestionModel> data = new ArrayList<>();
    private LayoutInflater inflater;
    private TextCallBackListener callback;
    /**
     * Compared against "not_commit" and "committed". It is null until setStatus is called; null or
     * any other value matches neither branch, so only the answer-id icon applies.
     */
    private String status;
    public StuCSAdapter(Context ctx, List<HWQuestionModel> list){
        this.mContext = ctx;
        data.addAll(list);
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * 数据更新
     * @param list
     */
    public void setDatas(List<HWQuestionModel> list){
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

    /**
     * Unlike a plain situation row, this holder also keeps result, the right/wrong image.
     */
    class ViewHolder{
        LinearLayout linearLayout;
        TextView tv_type,tv_content,tv_title,tv_time,tv_good;
        ImageView image,result;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_stu_as_situation, null);
            // The layout root must be a LinearLayout for this cast; it takes the whole-row click.
            holder.linearLayout = (LinearLayout) convertView;
            holder.tv_type = (TextView) convertView.findViewById(R.id.edu_i_student_answer_type);
            holder.tv_content = (TextView) convertView.findViewById(R.id.edu_i_student_answer_content);
            holder.tv_title = (TextView) convertView.findViewById(R.id.edu_i_student_answer_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.edu_i_student_answer_time);
            holder.image = (ImageView) convertView.findViewById(R.id.edu_i_student_answer_image);
            holder.result = (ImageView) convertView.findViewById(R.id.edu_i_stu_img_result);
            holder.tv_good = (TextView) convertView.findViewById(R.id.edu_i_student_answer_good);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        HWQuestionModel entity = data.get(position);
        if(!TextUtils.isEmpty(entity.getTypeName())){
            // Position 4 with type name "Fill" shows "5.Fill"; an empty name clears the label a
            // recycled row carried.
            holder.tv_type.setText(String.valueOf(position+1)+"."+entity.getTypeName());
        }else{
            holder.tv_type.setText("");
        }
        // Spanned text is preferred over plain content, and when both are empty the view is
        // cleared.
        if(!TextUtils.isEmpty(entity.getSpanString())){
            holder.tv_content.setText(entity.getSpanString());
        }else if(!TextUtils.isEmpty(entity.getContent())){
            holder.tv_content.setText(entity.getContent());
        }else{
            holder.tv_content.setText("");
        }
        holder.tv_content.setClickable(true);
        // Set on every bind because the content click handler casts the movement method back to
        // ClickableMovementMethod.
        holder.tv_content.setMovementMethod(ClickableMovementMethod.getInstance());

        // Default icon from the answer id; the not_commit branch below replaces it based on the
        // answer status.
        if(entity.getaId()!=null){
            holder.image.setImageResource(R.mipmap.edu_submit);
        }else{
            holder.image.setImageResource(R.mipmap.edu_edit);
        }

        // TextUtils.equals accepts null, so an unset status passes through both branches without
        // an exception.
        if(TextUtils.equals(status,"not_commit")){
            holder.image.setVisibility(View.VISIBLE);
            holder.result.setVisibility(View.GONE);
            // Any non-zero answer status counts as answered, so 1 and 3 both show the submitted
            // icon.
            if(entity.getAnswerStatus() != 0){
                holder.image.setImageResource(R.mipmap.edu_submit);
            }else{
                holder.image.setImageResource(R.mipmap.edu_edit);
            }

        }else if(TextUtils.equals(status,"committed")){
            holder.image.setVisibility(View.GONE);
            holder.result.setVisibility(View.VISIBLE);
            // Only answer status 3 gets the green tick; 0, 1, 2 or any other value shows the wrong
            // mark.
            if(entity.getAnswerStatus() == 3){
                holder.result.setImageResource(R.mipmap.edu_green_right);
            }else{
                holder.result.setImageResource(R.mipmap.edu_wrong);
            }
        }
        // The title is hidden for every row in this list, whatever the status.
        holder.tv_title.setVisibility(View.GONE);
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    callback.onSuccess(position);
                }
            }
        });

        final ViewHolder finalHolder = holder;
        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickableMovementMethod clickableMovementMethod = (ClickableMovementMethod) finalHolder.tv_content.getMovementMethod();
                boolean flag = clickableMovementMethod.isFlag();
                // The callback runs only when isFlag() on the shared movement method returns false
                // and a callback has been set.
                if(!flag){
                    if(callback != null){
                        callback.onSuccess(position);
                    }
                }

            }
        });
        return convertView;
    }

    public void setCallback(TextCallBackListener callback) {
        this.callback = callback;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
