/*
 * Lists DefaultChild rows, each with a name, a default marker and a remove control, and reports
 * taps to two listeners set from outside. Tapping the default control of a non-default child
 * passes that child's id to callBack, and tapping remove passes the id to moveCallBack. The
 * adapter changes no data itself, so the rows only change when setDatas is called again.
 */
package com.mireto.parent.adapter;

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
import com.mireto.parent.entity.DefaultChild;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

public class ChildListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<DefaultChild> datas = new ArrayList<>();
    private TextCallBackListener callBack;
    private TextCallBackListener moveCallBack;

    public ChildListAdapter(Context ctx, List<DefaultChild> lstDatas) {
        this.mContext = ctx;
        datas.addAll(lstDatas);
        inflater = LayoutInflater.from(ctx);
    }

    public void setDatas(List<DefaultChild> list) {
        this.datas.clear();
        this.datas.addAll(list);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated and looked up once per row view and then reused through the tag;
        // wrapView rebinds text, icons and listeners on each call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_child_list, null);
            holder.imv_photo = (ImageView) convertView.findViewById(R.id.edu_i_imv_photo);
            holder.imv_check = (ImageView) convertView.findViewById(R.id.edu_i_imv_default);
            holder.imv_remove = (ImageView) convertView.findViewById(R.id.edu_i_imv_remove);
            holder.tv_name = (TextView) convertView.findViewById(R.id.edu_i_child_name);
            holder.ll_default = (LinearLayout) convertView.findViewById(R.id.edu_i_ll_default);
            holder.ll_remove = (LinearLayout) convertView.findViewById(R.id.edu_i_ll_remove);
            holder.tv_default = (TextView) convertView.findViewById(R.id.edu_i_tv_default);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        wrapView(position, holder);
        return convertView;
    }

    /**
     * Binds one row; the listeners capture the final child, so each tap reports that row's own id
     * even after views are recycled.
     */
    private void wrapView(int position, ViewHolder holder) {
        final DefaultChild child = datas.get(position);
        // A null or empty name clears the text so a reused row does not keep a previous child's
        // name.
        if (!TextUtils.isEmpty(child.getName())) {
            holder.tv_name.setText(child.getName());
        } else {
            holder.tv_name.setText("");
        }
        // The default child gets the checked icon and its label; every other child gets the
        // unchecked icon and the set-as-default label.
        if(child.isIfDefault()){
            holder.tv_default.setText("默认学生");
            holder.imv_check.setImageResource(R.mipmap.edu_checkbox_blue_true);
        }else{
            holder.tv_default.setText("设为默认");
            holder.imv_check.setImageResource(R.mipmap.edu_checkbox_blue_false);
        }
        holder.ll_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the current default does nothing; only a non-default child is reported,
                // by id.
                if(!child.isIfDefault()){
                    callBack.onSuccess(child.getId());
                }
            }
        });
        holder.ll_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remove reports the child's id whether or not it is the default.
                moveCallBack.onSuccess(child.getId());
            }
        });
    }

    public void setCallBack(TextCallBackListener callBack) {
        this.callBack = callBack;
    }

    public void setMoveCallBack(TextCallBackListener moveCallBack) {
        this.moveCallBack = moveCallBack;
    }

    class ViewHolder {
        ImageView imv_photo;
        ImageView imv_check;
        ImageView imv_remove;
        TextView tv_name;
        LinearLayout ll_default;
        LinearLayout ll_remove;
        TextView tv_default;
    }
}
