/*
 * Lists StudentInfo entries as simple rows with a name and one fixed placeholder photo in a
 * ListView. The adapter copies the given list into its own and replaces it in setDatas before
 * asking the list to redraw. getView reuses rows through a ViewHolder stored in each view's tag.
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
import com.mireto.teacher.entity.StudentInfo;

import java.util.ArrayList;
import java.util.List;

public class MemberSwarpAdapter extends BaseAdapter {

    private List<StudentInfo> data = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;
    private int total=0;

    public MemberSwarpAdapter(Context ctx, List<StudentInfo> list) {
        mContext = ctx;
        data.addAll(list);
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * The entries are copied rather than kept by reference, so later edits to the caller's list
     * appear only after another setDatas call.
     */
    public void setDatas(List<StudentInfo> list){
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
        // Only a new row is inflated and looked up. The holder set as the tag here is read back
        // for recycled rows.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_member_swarp, null);
            holder.linearLayout = (LinearLayout) convertView;
            holder.photo = (ImageView) convertView.findViewById(R.id.edu_i_imv_photo);
            holder.tv_name=(TextView)convertView.findViewById(R.id.edu_i_member_name);
            convertView.setTag(holder);
        }
        holder = (ViewHolder)convertView.getTag();
        StudentInfo entity = data.get(position);

        // Only a non-empty name is written. With a null or empty name the view is cleared.
        if(!TextUtils.isEmpty(entity.getName())){
            holder.tv_name.setText(entity.getName());
        }else{
            holder.tv_name.setText("");
        }
        // Every row gets the same bundled placeholder drawable.
        holder.photo.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.edu_photo));
        return convertView;
    }

    class ViewHolder{
        ImageView photo;
        TextView tv_name;
        LinearLayout linearLayout;
    }
}
