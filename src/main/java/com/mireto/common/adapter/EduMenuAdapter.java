/*
 * Backs a list or grid of EduMenuItemEntity buttons. Each button shows its entry's content text,
 * and checked entries get a different text colour, a visible check icon and a blue background
 * fill. The adapter only reads isChecked. Whatever changes the flags must then call setDatas or
 * notifyDataSetChanged to redraw. Views are recycled through a ViewHolder stored in each view's
 * tag.
 */
package com.mireto.common.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.entity.EduMenuItemEntity;

import java.util.ArrayList;
import java.util.List;

public class EduMenuAdapter extends BaseAdapter {

    /**
     * A copy owned by the adapter. It is filled by the constructor and replaced by setDatas.
     */
    private List<EduMenuItemEntity> datas = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;

    public EduMenuAdapter(Context context, List<EduMenuItemEntity> mDatas) {
        datas.addAll(mDatas);
        inflater = LayoutInflater.from(context);
        mContext = context;
    }


    public void setDatas(List<EduMenuItemEntity> list) {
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
        // The position is the id, so ids change when setDatas reorders the entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_menu_btn, null);
            // mutate gives this row its own drawable state, so setColor does not recolour other
            // rows inflated from the same background. The background must be a GradientDrawable,
            // or the cast throws.
            viewHolder.mgGrad = (GradientDrawable) convertView.getBackground().mutate();
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.md_tv_menu_btn);
            viewHolder.imv_checked = (ImageView) convertView.findViewById(R.id.md_imv_menu_btn);
            convertView.setTag(viewHolder);
        }

        // Works for both new and recycled views, because the holder is stored in the tag when the
        // view is created.
        viewHolder = (ViewHolder) convertView.getTag();
        final EduMenuItemEntity entity = datas.get(position);
        viewHolder.tv_content.setText(entity.content);
        // Both branches set the colour, the icon visibility and the fill, so a recycled view never
        // keeps the previous entry's state.
        if (entity.isChecked) {
            viewHolder.tv_content.setTextColor(ContextCompat.getColor(mContext, R.color.develop_tb_line));
            viewHolder.imv_checked.setVisibility(View.VISIBLE);
            viewHolder.mgGrad.setColor(ContextCompat.getColor(mContext, R.color.md_menu_btn_blue));
        } else {
            viewHolder.tv_content.setTextColor(ContextCompat.getColor(mContext, R.color.fontcolors8));
            // INVISIBLE keeps the icon's space, so the text does not shift when the check state
            // toggles.
            viewHolder.imv_checked.setVisibility(View.INVISIBLE);
            viewHolder.mgGrad.setColor(ContextCompat.getColor(mContext, R.color.fontLight));
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imv_checked;
        TextView tv_content;
        GradientDrawable mgGrad;
    }
}
