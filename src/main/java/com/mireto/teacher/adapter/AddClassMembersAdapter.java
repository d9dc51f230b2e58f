/*
 * Feeds a ListView of class members. Each row shows a name, a fixed photo, an add/added toggle
 * button and a letter header. The adapter keeps its own list, copied from the caller in the
 * constructor and again in setDatas. The entities themselves are shared, though, so toggling isAdd
 * changes the caller's objects too. Rows reuse inflated views through ViewHolder. A header shows
 * only on the first row of each run of equal header words, so the list must be grouped by that
 * word to get one header per group.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.entity.ClassMemberEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件名：AddClassMembersAdapter<p/>
 */
public class AddClassMembersAdapter extends BaseAdapter{

    private Context mContext;
    private LayoutInflater inflater;
    private List<ClassMemberEntity> data = new ArrayList<>();

    public AddClassMembersAdapter(Context mContext, List<ClassMemberEntity> list){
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
        // A new row is inflated only when no recycled view is offered. In both cases the holder
        // comes from the view's tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_class_member,null);

            holder.photo = (ImageView)convertView.findViewById(R.id.edu_i_imv_photo);
            holder.btn_add = (Button)convertView.findViewById(R.id.edu_i_btn_add);
            holder.tv_name = (TextView)convertView.findViewById(R.id.edu_i_member_name);
            holder.tv_word = (TextView)convertView.findViewById(R.id.edu_i_tv_word);

            convertView.setTag(holder);
        }
        holder = (ViewHolder)convertView.getTag();

        final ClassMemberEntity entity = data.get(position);

        String name = entity.getName();
        // An empty name clears whatever text a recycled row already showed.
        if(!TextUtils.isEmpty(name)){
            holder.tv_name.setText(name);
        }else{
            holder.tv_name.setText("");
        }

        holder.btn_add.setVisibility(View.VISIBLE);

        // Added rows get a muted text color and a light background. Other rows take the theme's
        // colorPrimary, which falls back to green when the attribute is missing.
        if(entity.isAdd()){
            holder.btn_add.setText("已添加");
            holder.btn_add.setTextColor(ContextCompat.getColor(mContext, R.color.fontHind));
            holder.btn_add.setBackgroundResource(R.drawable.edu_btn_light_bg);
        }else{
            holder.btn_add.setText("添加");

            TypedArray a = mContext.obtainStyledAttributes(new int[]{R.attr.colorPrimary, R.attr.appbglight});
            int colorPrimary = a.getColor(0, Color.GREEN);
            holder.btn_add.setTextColor(colorPrimary);
            a.recycle();

            holder.btn_add.setBackgroundResource(R.drawable.edu_btn_primary_bg);
        }

        String word = entity.getHeaderWord();
        if(!TextUtils.isEmpty(entity.getHeaderWord())){
            holder.tv_word.setText(word);
        }

        // The header shows on the first row and wherever the header word differs from the previous
        // row's. For example, words A, A, B give show, hide, show.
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

        holder.btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap flips the flag on the shared entity and redraws every row, which
                // rebuilds this button's text, colors and background.
                entity.setAdd(!entity.isAdd());
                notifyDataSetChanged();

            }
        });

        holder.photo.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.edu_photo));

        return convertView;
    }

    class ViewHolder{
        TextView tv_word;
        Button btn_add;
        TextView tv_name;
        ImageView photo;
    }
}
