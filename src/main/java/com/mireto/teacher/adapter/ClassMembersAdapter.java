/*
 * Shows class members as a selectable list grouped under header words, and counts the selection
 * into the caller's confirm button. The member entities hold the checked flag. A tap on a row
 * flips that flag, adjusts the running total, rewrites tv_right's text and redraws every row, so
 * each bind reads the check mark from the entity. A header word appears only on the first row of
 * each run of equal words, so grouping works only when equal words are adjacent in the list.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.entity.ClassMemberEntity;

import java.util.ArrayList;
import java.util.List;

public class ClassMembersAdapter extends BaseAdapter {

    private Context mContext;

    private List<ClassMemberEntity> data = new ArrayList<>();

    private LayoutInflater inflater;

    /**
     * Raised by taps that check a member and lowered by taps that uncheck one. It starts at 0 and
     * is changed only by row taps, not by the constructor or setDatas.
     */
    private int total = 0;

    /**
     * The caller's text view, which receives the confirm label with the current total after each
     * tap.
     */
    private TextView tv_right;

    public ClassMembersAdapter(Context ctx, List<ClassMemberEntity> list, TextView tv_right) {
        mContext = ctx;
        data.addAll(list);
        inflater = LayoutInflater.from(ctx);
        this.tv_right = tv_right;
    }

    public void setDatas(List<ClassMemberEntity> list){
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_class_member, null);
            holder.linearLayout = (LinearLayout) convertView;
            holder.photo = (ImageView) convertView.findViewById(R.id.edu_i_imv_photo);
            holder.imv_check = (ImageView) convertView.findViewById(R.id.edu_i_imv_check);
            holder.tv_name = (TextView) convertView.findViewById(R.id.edu_i_member_name);
            holder.tv_word = (TextView) convertView.findViewById(R.id.edu_i_tv_word);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final ClassMemberEntity entity = data.get(position);

        if(!TextUtils.isEmpty(entity.getName())) {
            holder.tv_name.setText(entity.getName());
        } else {
            // Cleared explicitly because a recycled row still holds the previous member's name.
            holder.tv_name.setText("");
        }

        if(entity.isCheck()) {
            holder.imv_check.setVisibility(View.VISIBLE);
        } else {
            holder.imv_check.setVisibility(View.GONE);
        }

        String word = entity.getHeaderWord();

        if(!TextUtils.isEmpty(entity.getHeaderWord())) {
            holder.tv_word.setText(word);
        }
        // Example: header words A, A, B give visible, hidden, visible, so each word shows once
        // above its first member.
        if(position == 0){
            holder.tv_word.setVisibility(View.VISIBLE);
        } else {
            String headerWord = data.get(position - 1).getHeaderWord();
            if(TextUtils.equals(word, headerWord)){
                holder.tv_word.setVisibility(View.GONE);
            } else {
                holder.tv_word.setVisibility(View.VISIBLE);
            }
        }

        // Every row gets the same placeholder image; no per-member image is read.
        holder.photo.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.edu_photo));

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped on the entity, not the view, so it survives row recycling,
                // and notifyDataSetChanged rebinds rows so the check mark follows.
                entity.setCheck(!entity.isCheck());
                if(entity.isCheck()){
                    total ++;
                } else {
                    total --;
                }
                tv_right.setText("确定(" + String.valueOf(total) + ")");
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    class ViewHolder {
        LinearLayout linearLayout;
        ImageView photo, imv_check;
        TextView tv_name, tv_word;
    }
}
