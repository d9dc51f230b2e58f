/*
 * Fills a ListView with StudentInfo rows showing name, a relation label, phone, QQ, email and a
 * fixed placeholder photo. The entry's role decides which parts appear. Rows with the role
 * ROLE_STUDENT hide the label, QQ and email and keep only name and phone. The adapter keeps its
 * own copy of the list, replaced through setDatas. getView reuses rows via a ViewHolder tag and
 * rewrites every text field on each call.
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

public class MemberInfoAdapter extends BaseAdapter {

    private List<StudentInfo> data = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;
    private int total=0;

    public MemberInfoAdapter(Context ctx, List<StudentInfo> list) {
        mContext = ctx;
        data.addAll(list);
        inflater = LayoutInflater.from(ctx);
    }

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
        // Only a new row is inflated and has its views looked up; recycled rows return their
        // holder from the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_member_info, null);
            // The row root itself is a LinearLayout and is kept in the holder as is.
            holder.linearLayout = (LinearLayout) convertView;
            holder.photo = (ImageView) convertView.findViewById(R.id.edu_i_imv_photo);
            holder.tv_name=(TextView)convertView.findViewById(R.id.edu_i_member_name);
            holder.tv_nick = (TextView) convertView.findViewById(R.id.edu_i_member_nick);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.edu_i_member_phone);
            holder.tv_qq = (TextView) convertView.findViewById(R.id.edu_i_member_qq);
            holder.tv_email = (TextView) convertView.findViewById(R.id.edu_i_member_email);
            holder.ll_email = (LinearLayout) convertView.findViewById(R.id.edu_i_member_ll_email);
            holder.ll_phone = (LinearLayout) convertView.findViewById(R.id.edu_i_member_ll_phone);
            holder.ll_qq = (LinearLayout) convertView.findViewById(R.id.edu_i_member_ll_qq);
            convertView.setTag(holder);
        }
        holder = (ViewHolder)convertView.getTag();
        StudentInfo entity = data.get(position);

        // TextUtils.equals accepts a null role, so a null or any other role shows all parts. Both
        // branches set all three visibilities because a recycled row may come from either kind of
        // member.
        if(TextUtils.equals(entity.getRoleEnName(),"ROLE_STUDENT")){
            holder.tv_nick.setVisibility(View.GONE);
            holder.ll_qq.setVisibility(View.GONE);
            holder.ll_email.setVisibility(View.GONE);
        }else{
            holder.tv_nick.setVisibility(View.VISIBLE);
            holder.ll_qq.setVisibility(View.VISIBLE);
            holder.ll_email.setVisibility(View.VISIBLE);
        }

        // Clearing on an empty name keeps a recycled row from showing the previous member's name.
        if(!TextUtils.isEmpty(entity.getName())){
            holder.tv_name.setText(entity.getName());
        }else{
            holder.tv_name.setText("");
        }

        // Only mother, father and other map to a label. Any other relation, including an empty
        // or null one, clears it.
        if(!TextUtils.isEmpty(entity.getRelation())){
            if(TextUtils.equals(entity.getRelation(),"mother")){
                holder.tv_nick.setText("妈妈");
            }else if(TextUtils.equals(entity.getRelation(),"father")){
                holder.tv_nick.setText("爸爸");
            }else if(TextUtils.equals(entity.getRelation(),"other")){
                holder.tv_nick.setText("其他");
            }else{
                holder.tv_nick.setText("");
            }
        }else{
            holder.tv_nick.setText("");
        }

        // Phone, QQ and email are always rewritten, even when the QQ and email rows are hidden for
        // students.
        initLinear(entity.getMobile(),holder.ll_phone,holder.tv_phone);
        initLinear(entity.getQq(),holder.ll_qq,holder.tv_qq);
        initLinear(entity.getEmail(),holder.ll_email,holder.tv_email);

        // Every row gets the same bundled drawable, whatever the member.
        holder.photo.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.edu_photo));
        return convertView;
    }

    /**
     * Writes value to textView, or clears it when value is null or empty; for example, a null QQ
     * number leaves an empty field.
     */
    private void initLinear(String value,LinearLayout ll, TextView textView){
        if(!TextUtils.isEmpty(value)){
            textView.setText(value);
        }else{
            textView.setText("");
        }
    }

    class ViewHolder{
        ImageView photo;
        TextView tv_name;
        TextView tv_nick;
        TextView tv_phone;
        TextView tv_qq;
        TextView tv_email;
        LinearLayout ll_phone;
        LinearLayout ll_qq;
        LinearLayout ll_email;
        LinearLayout linearLayout;
    }
}
