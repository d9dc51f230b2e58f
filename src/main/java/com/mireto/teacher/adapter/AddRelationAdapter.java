/*
 * Feeds a ListView of members with a name, a fixed photo and a letter header on a white row, and
 * no action per row. It keeps its own copy of the caller's list, set in the constructor and
 * replaced by setDatas. A header shows only on the first row of each run of equal header words.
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

/**
 * 文件名：AddRelationAdapter<p/>
 * 描述：邀请家长列表<p/>
 */

public class AddRelationAdapter extends BaseAdapter{

    private Context mContext;
    private LayoutInflater inflater;
    private List<ClassMemberEntity> data = new ArrayList<>();

    public AddRelationAdapter(Context mContext, List<ClassMemberEntity> list){
        this.mContext = mContext;
        data.addAll(list);
        this.inflater = LayoutInflater.from(mContext);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is offered. The root view is stored in the
        // holder so its background can be reset on each bind.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_class_member,null);

            holder.linearLayout = (LinearLayout) convertView;
            holder.photo = (ImageView)convertView.findViewById(R.id.edu_i_imv_photo);
            holder.tv_name = (TextView)convertView.findViewById(R.id.edu_i_member_name);
            holder.tv_word = (TextView)convertView.findViewById(R.id.edu_i_tv_word);

            convertView.setTag(holder);
        }
        holder = (ViewHolder)convertView.getTag();

        final ClassMemberEntity entity = data.get(position);

        String name = entity.getName();
        // An empty name clears the text of a recycled row.
        if(!TextUtils.isEmpty(name)){
            holder.tv_name.setText(name);
        }else{
            holder.tv_name.setText("");
        }

        // The background is set on every bind, so a recycled row always shows white.
        holder.linearLayout.setBackgroundResource(R.color.white);

        String word = entity.getHeaderWord();
        if(!TextUtils.isEmpty(entity.getHeaderWord())){
            holder.tv_word.setText(word);
        }

        // The first row always shows its header, and later rows show it only when their word
        // differs from the previous row's. For example, words A, B, B give show, show, hide.
        if(position == 0){
            holder.tv_word.setVisibility(View.VISIBLE);
        }else{
            String lastHeader = data.get(position-1).getHeaderWord();
            if(TextUtils.equals(word, lastHeader)){
                holder.tv_word.setVisibility(View.GONE);
            }else{
                holder.tv_word.setVisibility(View.VISIBLE);
            }
        }

        holder.photo.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.edu_photo));

        return convertView;
    }

    class ViewHolder{
        LinearLayout linearLayout;
        TextView tv_word;
        TextView tv_name;
        ImageView photo;
    }
}
