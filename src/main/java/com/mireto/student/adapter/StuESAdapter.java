/*
 * Binds StuQueItem entries to edu_i_stu_as_situation rows and chooses between an answer-state icon
 * and a correctness mark using an integer status set through setStatus. The adapter keeps its own
 * copy of the items, which setDatas replaces. getView recycles rows through a ViewHolder in the
 * row tag and fills the numbered type label and the question text. It sends the row position to
 * the TextCallBackListener when the row is tapped, or when the content text is tapped while the
 * movement method's flag is clear.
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
import com.mireto.student.entity.StuQueItem;
import com.mireto.student.view.ClickableMovementMethod;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

public class StuESAdapter extends BaseAdapter{
    private Context mContext;
    private List<StuQueItem> data = new ArrayList<>();
    private LayoutInflater inflater;
    private TextCallBackListener callback;
    /**
     * Threshold value: below 2 shows the edit/submit icon, and 2 or more shows the right/wrong
     * mark. It stays 0 until setStatus is called, so a new adapter starts in the first mode.
     */
    private int status;
    public StuESAdapter(Context ctx, List<StuQueItem> list){
        this.mContext = ctx;
        data.addAll(list);
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * 数据更新
     * @param list
     */
    public void setDatas(List<StuQueItem> list){
        // Replaces the rows and redraws, and an empty list leaves zero rows.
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
        StuQueItem entity = data.get(position);
        if(!TextUtils.isEmpty(entity.getType_name())){
            // Numbering starts at one: position 2 with type name "Judge" shows "3.Judge", and an
            // empty name clears the label.
            holder.tv_type.setText(String.valueOf(position+1)+"."+entity.getType_name());
        }else{
            holder.tv_type.setText("");
        }
        // Spanned text is preferred over question_content, and when both are empty the view is
        // cleared.
        if(!TextUtils.isEmpty(entity.getSpanString())){
            holder.tv_content.setText(entity.getSpanString());
        }else if(!TextUtils.isEmpty(entity.getQuestion_content())){
            holder.tv_content.setText(entity.getQuestion_content());
        }else{
            holder.tv_content.setText("");
        }
        holder.tv_content.setClickable(true);
        // Set on every bind because the content click handler casts the movement method back to
        // ClickableMovementMethod.
        holder.tv_content.setMovementMethod(ClickableMovementMethod.getInstance());
        // The two branches together cover every int, so each bind sets the visibility of both
        // images; status 1 shows the icon and status 5 the mark.
        if(status <2 ){
            holder.image.setVisibility(View.VISIBLE);
            holder.result.setVisibility(View.GONE);
            // Any non-zero answer status shows the submitted icon, and 0 shows the edit icon.
            if(entity.getAnswerStatus() != 0){
                holder.image.setImageResource(R.mipmap.edu_submit);
            }else{
                holder.image.setImageResource(R.mipmap.edu_edit);
            }

        }else if(status >=2){
            holder.image.setVisibility(View.GONE);
            holder.result.setVisibility(View.VISIBLE);
            // Only answer status 3 counts as right; status 2 with answer status 1 shows the wrong
            // mark.
            if(entity.getAnswerStatus() == 3){
                holder.result.setImageResource(R.mipmap.edu_green_right);
            }else{
                holder.result.setImageResource(R.mipmap.edu_wrong);
            }
        }

        // Rebound on every call so a recycled row reports its current position, and a null
        // callback makes the tap do nothing.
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
                // The tap reaches the callback only when isFlag() on the shared movement method
                // returns false.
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

    public void setStatus(int status) {
        this.status = status;
    }
}
