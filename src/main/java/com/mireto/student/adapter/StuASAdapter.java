/*
 * Binds a list of QuestionModel entries to rows of the edu_i_stu_as_situation layout for an
 * AdapterView. The adapter keeps its own copy of the list, which the constructor fills and
 * setDatas replaces before asking the view to redraw. getView reuses rows through a ViewHolder
 * kept in the row tag, then fills a numbered type label, the content text and an answer icon. Taps
 * on the row, or on the content text, send the row position to the listener given by setCallback.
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
import com.mireto.teacher.entity.QuestionModel;

import java.util.ArrayList;
import java.util.List;

public class StuASAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Holds copied element references, so later changes to the caller's list show only after
     * setDatas.
     */
    private List<QuestionModel> data = new ArrayList<>();
    private LayoutInflater inflater;
    private TextCallBackListener callback;
    public StuASAdapter(Context ctx, List<QuestionModel> list){
        this.mContext = ctx;
        data.addAll(list);
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * 数据更新
     * @param list
     */
    public void setDatas(List<QuestionModel> list){
        // Clearing before adding replaces the rows rather than appending, and an empty list leaves
        // zero rows.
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
     * Caches the child views so a recycled row skips findViewById; tv_time and tv_good are cached,
     * but getView sets no text on them.
     */
    class ViewHolder{
        LinearLayout linearLayout;
        TextView tv_type,tv_content,tv_title,tv_time,tv_good;
        ImageView image;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_stu_as_situation, null);
            // This cast requires the layout root to be a LinearLayout, which then takes the
            // whole-row click.
            holder.linearLayout = (LinearLayout) convertView;
            holder.tv_type = (TextView) convertView.findViewById(R.id.edu_i_student_answer_type);
            holder.tv_content = (TextView) convertView.findViewById(R.id.edu_i_student_answer_content);
            holder.tv_title = (TextView) convertView.findViewById(R.id.edu_i_student_answer_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.edu_i_student_answer_time);
            holder.image = (ImageView) convertView.findViewById(R.id.edu_i_student_answer_image);
            holder.tv_good = (TextView) convertView.findViewById(R.id.edu_i_student_answer_good);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        QuestionModel entity = data.get(position);
        if(!TextUtils.isEmpty(entity.getTypeName())){
            // Labels count from one: position 0 with type name "Choice" shows "1.Choice". An empty
            // name sets empty text, so a recycled row drops its old label.
            holder.tv_type.setText(String.valueOf(position+1)+"."+entity.getTypeName());
        }else{
            holder.tv_type.setText("");
        }
        // Spanned text wins over plain content, and when both are empty the view is cleared.
        if(!TextUtils.isEmpty(entity.getSpanString())){
            holder.tv_content.setText(entity.getSpanString());
        }else if(!TextUtils.isEmpty(entity.getContent())){
            holder.tv_content.setText(entity.getContent());
        }else{
            holder.tv_content.setText("");
        }
        holder.tv_content.setClickable(true);
        // Set on every bind because the content click handler below casts getMovementMethod back
        // to ClickableMovementMethod.
        holder.tv_content.setMovementMethod(ClickableMovementMethod.getInstance());
        // A non-null answer id shows the submitted icon, otherwise the edit icon.
        if(entity.getaId()!=null){
            holder.image.setImageResource(R.mipmap.edu_submit);
        }else{
            holder.image.setImageResource(R.mipmap.edu_edit);
        }
        holder.tv_title.setText("回答人数");
        // Rebinding the listeners on each call makes a recycled row report its current position,
        // and a null callback makes taps do nothing.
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
}
