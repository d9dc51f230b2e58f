/*
 * Binds a ranking list in which each row shows a 1-based rank, a placeholder avatar, the user's
 * name and company name, a time value and a right-answer count taken from a RankModel. The
 * constructor and setDatas copy the elements into the adapter's own list. getView reuses rows
 * through a ViewHolder tag and hands all content binding to wrapView.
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
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.entity.MeInfo;
import com.mireto.teacher.entity.RankModel;
import com.mireto.teacher.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜列表适配器
 */
public class RankGeneralAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds a copy of the elements; every accessor and wrapView index into it.
     */
    private List<RankModel> data = new ArrayList<>();
    private LayoutInflater inflater;

    public RankGeneralAdapter(Context mContext, List<RankModel> list) {
        this.mContext = mContext;
        this.data.addAll(list);
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * ListView适配器需要的数据
     */
    public void setDatas(List<RankModel> data_new) {
        // Replaces the contents rather than appending, then notifies the ListView so that visible
        // rows rebind.
        data.clear();
        data.addAll(data_new);
        notifyDataSetChanged();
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
        // Ids equal positions, so they are not stable across setDatas calls.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the root's layout attributes are not resolved against
            // the ListView.
            convertView = inflater.inflate(R.layout.edu_i_rank_general
                    , null);
            holder.tv_rank = (TextView) convertView.findViewById(R.id.edu_f_rank_index);
            holder.photo = (CircleImageView) convertView.findViewById(R.id.edu_f_rank_photo);
            holder.tv_name = (TextView) convertView.findViewById(R.id.edu_f_rank_name);
            holder.tv_class = (TextView) convertView.findViewById(R.id.edu_f_rank_class);
            holder.tv_time = (TextView) convertView.findViewById(R.id.edu_f_rank_time);
            holder.tv_object = (TextView) convertView.findViewById(R.id.edu_f_rank_object);
            holder.tv_subject = (TextView) convertView.findViewById(R.id.edu_f_rank_subject);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Content is set here for fresh rows and reused rows alike, so no row keeps a previous
        // entry's values.
        wrapView(position, holder);
        return convertView;
    }

    private void wrapView(int i, ViewHolder holder) {
        RankModel entity = data.get(i);
        // The rank comes from the position, not from the model: index 0 shows "1".
        holder.tv_rank.setText(String.valueOf(i + 1));
        //前三名使用主题色
        if (i<3){
            // Two attributes are requested but only index 0 is read; Color.GREEN is the fallback
            // when colorPrimary does not resolve to a color.
            TypedArray typedArray = mContext.obtainStyledAttributes(new int[]{
                    R.attr.colorPrimary,
                    R.attr.appbglight});
            int color = typedArray.getColor(0, Color.GREEN);
            holder.tv_rank.setTextColor(color);
            // Returns the TypedArray for reuse; it must not be read after this call.
            typedArray.recycle();
        }else {
            holder.tv_rank.setTextColor(ContextCompat.getColor(mContext,R.color.fontBlack));
        }
        // The same placeholder image is shown for every row.
        holder.photo.setImageResource(R.mipmap.edu_photo);
        // getUser() is dereferenced directly, so each RankModel must carry a non-null user.
        MeInfo info=entity.getUser();
        if (!TextUtils.isEmpty(info.getName())){
            holder.tv_name.setText(info.getName());
        } else {
            holder.tv_name.setText("");
        }
        if (!TextUtils.isEmpty(info.getCompanyName())){
            holder.tv_class.setText(info.getCompanyName());
        } else {
            holder.tv_class.setText("");
        }

        if (!TextUtils.isEmpty(String.valueOf(entity.getTimeSeconds()))){
            // The raw seconds value is shown as a plain number, for example 95 shows "95", with no
            // conversion to minutes.
            holder.tv_time.setText(String.valueOf(entity.getTimeSeconds()));

        }
        // The right-answer count is shown as a plain integer string.
        holder.tv_object.setText(String.valueOf(entity.getRightCount()));
    }

    class ViewHolder {
        CircleImageView photo;
        TextView tv_rank, tv_name, tv_class, tv_object, tv_time, tv_subject;
    }
}
