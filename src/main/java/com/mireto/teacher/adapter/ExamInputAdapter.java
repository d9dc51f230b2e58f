/*
 * Lists students with an editable score field, so a teacher can type exam marks that are written
 * back into each row's CheckEntity. Each row's EditText carries the entity it currently shows in
 * its tag. A single TextWatcher, attached once when the row is inflated, reads that tag on every
 * edit and stores the parsed score. getView clears the tag before refilling the field and sets it
 * again last, so the text the adapter writes itself is never stored into an entity.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.entity.CheckEntity;

import java.util.ArrayList;
import java.util.List;

public class ExamInputAdapter extends BaseAdapter{

    private Context mContext;
    private LayoutInflater inflater;
    private List<CheckEntity> data = new ArrayList<>();

    public ExamInputAdapter(Context mContext, List<CheckEntity> data) {
        this.mContext = mContext;
        this.data.addAll(data);
        this.inflater = LayoutInflater.from(mContext);
    }

    public void setDatas(List<CheckEntity> data) {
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
            convertView = inflater.inflate(R.layout.edu_i_exam_input,null);
            holder.photo = (ImageView)convertView.findViewById(R.id.edu_i_imv_photo);
            holder.tv_name = (TextView)convertView.findViewById(R.id.edu_i_tv_name);
            holder.et_score = (EditText)convertView.findViewById(R.id.edu_i_et_score);
            // The final local copy lets the anonymous watcher reach this row's field. The watcher
            // stays attached for the life of the view, across every rebind.
            final EditText et_score = holder.et_score;
            // A typed number goes back to the entity the row shows, so a recycled row keeps it.
            et_score.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The tag is read at edit time rather than captured when the watcher is
                    // created, because the same view is rebound to different entities as the list
                    // scrolls.
                    CheckEntity shown = (CheckEntity) et_score.getTag();
                    try {
                        if (shown != null) {
                            // parseFloat accepts decimals such as "87.5". Text that isn't a number
                            // throws and lands in the catch.
                            shown.setScore(Float.parseFloat(s.toString()));
                        }
                    } catch (NumberFormatException e) {
                        // "缺考" or an empty field keeps the score
                    }
                }
            });
            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();

        CheckEntity temp = data.get(i);
        // With the tag cleared, the setText calls below trigger the watcher with a null target, so
        // the displayed "缺考" or rounded score is not written back.
        holder.et_score.setTag(null);
        if (!TextUtils.isEmpty(temp.getName())){
            holder.tv_name.setText(temp.getName());
        }else{
            holder.tv_name.setText("");
        }

        // A zero score is displayed as "缺考". Any other score is cast to int, so an entity holding
        // 87.5 displays "87" while still keeping 87.5.
        if (temp.getScore()==0){
            holder.et_score.setText("缺考");
            holder.et_score.setTextColor(ContextCompat.getColor(mContext,R.color.subPink));
        }else{
            holder.et_score.setText(String.valueOf((int)temp.getScore()));
            holder.et_score.setTextColor(ContextCompat.getColor(mContext,R.color.fontBlack));
        }

        holder.photo.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.edu_photo));
        // The tag is set last, after the text is in place, so from here on only user edits reach
        // this entity.
        holder.et_score.setTag(temp);

        return convertView;
    }

    class ViewHolder{
        //相片
        ImageView photo;

        //姓名
        TextView tv_name;

        //分数
        EditText et_score;
    }
}
