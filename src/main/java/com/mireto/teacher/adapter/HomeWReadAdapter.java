/*
 * Backs a ListView of CheckEntity rows. Each row shows the entry's name, a fixed placeholder
 * photo, a visible right arrow and a status button styled by the status value. It reuses the row
 * layout of the hand-in list and also looks up the arrow and container views from it. The adapter
 * keeps its own copy of the list, replaced only through setDatas. getView hands the reused
 * ViewHolder to initHolder, which does all the binding.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.entity.CheckEntity;

import java.util.ArrayList;
import java.util.List;

public class HomeWReadAdapter extends BaseAdapter {

    private List<CheckEntity> data = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;

    public HomeWReadAdapter(Context ctx, List<CheckEntity> list) {
        mContext = ctx;
        data.addAll(list);
        inflater = LayoutInflater.from(ctx);
    }

    public void setDatas(List<CheckEntity> list){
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
        ViewHolder holder;
        // Views are inflated and looked up only for a new row. A recycled row returns its holder
        // through the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_hand_in_detail, null);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.edu_i_ll_detail);
            holder.photo = (ImageView) convertView.findViewById(R.id.edu_i_imv_photo);
            holder.imv_right = (ImageView) convertView.findViewById(R.id.edu_i_imv_arrow_right);
            holder.tv_name=(TextView)convertView.findViewById(R.id.edu_i_member_name);
            holder.bt_statu = (TextView) convertView.findViewById(R.id.edu_i_bt_status);
            convertView.setTag(holder);
        }
        holder = (ViewHolder)convertView.getTag();

        initHolder(holder,position);
        return convertView;
    }

    /**
     * Binds one row from the entry at position. It runs on every getView call, recycled rows
     * included, so the arrow visibility and status styling are set again each time.
     */
    private void initHolder(ViewHolder holder,int position) {
        CheckEntity entity = data.get(position);

        if(!TextUtils.isEmpty(entity.getName())){
            holder.tv_name.setText(entity.getName());
        }

        holder.imv_right.setVisibility(View.VISIBLE);
        // Status 0 gets the first label with the font_setting color and the light button
        // background. Status 1 gets the second label with the theme's primary color and the
        // primary button background.
        if(entity.getStatus() == 0){
            holder.bt_statu.setText("已批阅");
            holder.bt_statu.setTextColor(ContextCompat.getColor(mContext,R.color.font_setting));
            holder.bt_statu.setBackgroundResource(R.drawable.edu_btn_light_bg);
        }else if(entity.getStatus() == 1){
            holder.bt_statu.setText("未批阅");
            // colorPrimary sits at index 0 of the requested attributes. If the current theme does
            // not resolve it, getColor falls back to Color.GREEN.
            TypedArray a = mContext.obtainStyledAttributes(
                    new int[]{R.attr.colorPrimary,R.attr.appbglight});
            int primaryColor = a.getColor(0, Color.GREEN);
            holder.bt_statu.setTextColor(primaryColor);
            // The TypedArray goes back to the pool right after the single color read, so it must
            // not be touched after this line.
            a.recycle();
            holder.bt_statu.setBackgroundResource(R.drawable.edu_btn_primary_bg);
        }
        // Every row gets the same bundled placeholder drawable.
        holder.photo.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.edu_photo));
    }

    class ViewHolder{
        ImageView photo;
        TextView tv_name;
        ImageView imv_right;
        TextView bt_statu;
        LinearLayout linearLayout;
    }
}
