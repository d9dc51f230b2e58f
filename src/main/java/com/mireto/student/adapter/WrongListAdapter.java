/*
 * Lists WrongQueModel questions as numbered rows with type, content and a wrong-answer count, and
 * reports taps through a TextCallBackListener given by setCallback. Data enters through the
 * constructor or setDatas into a private list, getView recycles rows through a ViewHolder, and
 * wrapView binds each item. The content text uses ClickableMovementMethod so spans inside it can
 * take taps. A tap on the content reaches the callback only when that movement method's isFlag
 * returns false.
 */
package com.mireto.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.student.entity.WrongQueModel;
import com.mireto.student.view.ClickableMovementMethod;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

public class WrongListAdapter extends BaseAdapter {
    /**
     * May stay null, in which case row taps do nothing.
     */
    private TextCallBackListener callback;

    private List<WrongQueModel> datas = new ArrayList<>();

    private Context mContext;
    private LayoutInflater inflater;

    public WrongListAdapter(Context context, List<WrongQueModel> list) {
        mContext = context;
        datas.addAll(list);
        inflater = LayoutInflater.from(context);
    }

    public void setDatas(List<WrongQueModel> list) {
        datas.clear();
        datas.addAll(list);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_wrong_list, null);

            // The inflated root is cast to LinearLayout, so the row layout's root must be a
            // LinearLayout or this throws ClassCastException.
            viewHolder.linearLayout = (LinearLayout) convertView;
            viewHolder.tv_typeName = convertView.findViewById(R.id.edu_i_wrong_typename);
            viewHolder.tv_content = convertView.findViewById(R.id.edu_i_wrong_content);
            viewHolder.tv_count = convertView.findViewById(R.id.edu_i_wrong_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        wrapView(position, viewHolder);
        return convertView;
    }

    private void wrapView(final int position, ViewHolder holder) {
        WrongQueModel entity = datas.get(position);
        if (!TextUtils.isEmpty(entity.getTypeName())) {
            // Numbering is 1-based from the adapter position: position 0 with type "X" shows
            // "1.X", and without a type only "1." is shown.
            holder.tv_typeName.setText(String.valueOf((position + 1)) + "." + entity.getTypeName());
        } else {
            holder.tv_typeName.setText(String.valueOf((position + 1)) + ".");
        }

        // The span string wins over plain content; when both are empty the text is cleared so a
        // recycled row shows nothing stale.
        if(!TextUtils.isEmpty(entity.getSpanString())){
            holder.tv_content.setText(entity.getSpanString());
        }else if(!TextUtils.isEmpty(entity.getContent())){
            holder.tv_content.setText(entity.getContent());
        }else{
            holder.tv_content.setText("");
        }

        // The movement method is set on every bind because the content click listener below casts
        // it back to ClickableMovementMethod.
        holder.tv_content.setClickable(true);
        holder.tv_content.setMovementMethod(ClickableMovementMethod.getInstance());

        // Missing stats clear the count text rather than leave a recycled row's value.
        if (entity.getStats() != null) {
            holder.tv_count.setText("错误次数：" + entity.getStats().getCommittedQaWrongCount());
        } else {
            holder.tv_count.setText("");
        }

        // Listeners are replaced on each bind and capture this row's position, so a recycled view
        // reports the item it shows now.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSuccess(position);
                }
            }
        });

        final ViewHolder finalHolder = holder;
        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast relies on the movement method set during this bind; when isFlag is true
                // this tap is not passed to the callback.
                ClickableMovementMethod movementMethod = (ClickableMovementMethod) finalHolder.tv_content.getMovementMethod();
                boolean flag = movementMethod.isFlag();
                if (!flag) {
                    if (callback != null) {
                        callback.onSuccess(position);
                    }
                }
            }
        });
    }

    /**
     * Listeners read the field at click time, so rows bound earlier also use a callback set later.
     */
    public void setCallback(TextCallBackListener callback) {
        this.callback = callback;
    }

    class ViewHolder {
        LinearLayout linearLayout;
        TextView tv_typeName;
        TextView tv_content;
        TextView tv_count;

    }
}
