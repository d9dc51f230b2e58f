/*
 * Backs the grid of tag buttons for one TagModel group and draws each tag's name as a button. A
 * checked tag gets a green text colour, a visible check icon and a blue fill; an unchecked one
 * gets plain colours and a hidden icon. The adapter only reads isCheck, so whoever changes the
 * flags must refresh it or rebuild it. Views are recycled through a ViewHolder kept in each view's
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
import com.mireto.common.model.TagModel;

import java.util.ArrayList;
import java.util.List;

public class MenuItemAdapter extends BaseAdapter {

    /**
     * Copied references. Check flags changed on the shared TagModel objects still show up here
     * after a refresh.
     */
    private List<TagModel> datas = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;

    public MenuItemAdapter(Context context, List<TagModel> mDatas) {
        datas.addAll(mDatas);
        inflater = LayoutInflater.from(context);
        mContext = context;
    }


    public void setDatas(List<TagModel> list) {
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
        // The id is the position, so ids are not stable across setDatas.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_menu_btn, null);
            // mutate gives each button its own GradientDrawable state before recolouring. Without
            // it, setColor could change other buttons that share the background resource.
            viewHolder.mgGrad = (GradientDrawable) convertView.getBackground().mutate();
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.md_tv_menu_btn);
            viewHolder.imv_checked = (ImageView) convertView.findViewById(R.id.md_imv_menu_btn);
            convertView.setTag(viewHolder);
        }

        viewHolder = (ViewHolder) convertView.getTag();
        final TagModel entity = datas.get(position);
        viewHolder.tv_content.setText(entity.getName());
        // Both branches set the text colour, the icon visibility and the fill, because convertView
        // may be a recycled button from another tag.
        if (entity.isCheck()) {
            viewHolder.tv_content.setTextColor(ContextCompat.getColor(mContext, R.color.primaryGreen));
            viewHolder.imv_checked.setVisibility(View.VISIBLE);
            viewHolder.mgGrad.setColor(ContextCompat.getColor(mContext, R.color.md_menu_btn_blue));
        } else {
            viewHolder.tv_content.setTextColor(ContextCompat.getColor(mContext, R.color.fontcolors8));
            // INVISIBLE rather than GONE keeps the button's layout the same whether or not the tag
            // is checked.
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
