/*
 * Backs a ListView of hand-in entries. Each RankModel row shows the member's name, one fixed
 * placeholder photo, and a status label whose text and color depend on the status number. The
 * constructor copies the given list into the adapter's own list, and setDatas replaces that copy
 * and then calls notifyDataSetChanged. getView reuses recycled rows through a ViewHolder stored as
 * the view's tag.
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
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.entity.RankModel;

import java.util.ArrayList;
import java.util.List;

public class HandInDetailAdapter extends BaseAdapter {

    /**
     * Adapter-owned copy of the rows. getCount, getItem and getView all read it, so it should
     * change only through setDatas, which also tells the list to redraw.
     */
    private List<RankModel> data = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;

    public HandInDetailAdapter(Context ctx, List<RankModel> list) {
        mContext = ctx;
        data.addAll(list);
        inflater = LayoutInflater.from(ctx);
    }

    public void setDatas(List<RankModel> list){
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
        // The row position doubles as the id, so an id follows the position rather than the entry
        // after setDatas.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookups happen only when no recycled row is given. A recycled row
        // brings its holder back through the tag read below.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_hand_in_detail, null);
            holder.photo = (ImageView) convertView.findViewById(R.id.edu_i_imv_photo);
            holder.tv_name=(TextView)convertView.findViewById(R.id.edu_i_member_name);
            holder.bt_statu = (TextView) convertView.findViewById(R.id.edu_i_bt_status);
            convertView.setTag(holder);
        }
        holder = (ViewHolder)convertView.getTag();
        RankModel entity = data.get(position);

        if(!TextUtils.isEmpty(entity.getUser().getName())){
            holder.tv_name.setText(entity.getUser().getName());
        }
        // The photo is always the same bundled drawable; no per-member image is loaded.
        holder.photo.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.edu_photo));

        // Status 2 or higher shows the first label in the fontHind color. Any lower value, for
        // example 1 or 0, shows the second label in the subPink color.
        if(entity.getStatus() >= 2){
            holder.bt_statu.setText("已交");
            holder.bt_statu.setTextColor(ContextCompat.getColor(mContext,R.color.fontHind));
        }else{
            holder.bt_statu.setText("未交");
            holder.bt_statu.setTextColor(ContextCompat.getColor(mContext,R.color.subPink));
        }

        return convertView;
    }

    class ViewHolder{
        ImageView photo;
        TextView tv_name;
        TextView bt_statu;
    }
}
