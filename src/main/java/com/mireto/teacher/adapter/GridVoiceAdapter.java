/*
 * Shows CheckEntity items as grid cells that all use the same voice icon, with the entity name as
 * the caption. Tapping the icon passes that cell's entity to the callback. An optional rawWidth
 * makes each icon a square of that many pixels, applied on every bind.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.CheckEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName：GridVoiceAdapter
 */

public class GridVoiceAdapter extends RecyclerView.Adapter<GridVoiceAdapter.MyViewHolder> {
    private List<CheckEntity> mDatas = new ArrayList<>();
    private Context mContext;
    private int rawWidth;
    private TextCallBackListener callback;

    public GridVoiceAdapter(Context context, List<CheckEntity> datas) {
        this.mContext = context;
        mDatas.addAll(datas);
    }

    public void setDatas(List<CheckEntity> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same item layout as GridWeiKeAdapter, so both expect the same view ids.
        View view = LayoutInflater.from(mContext).inflate(R.layout.edu_i_grid_weike, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        initWidth(holder);
        final CheckEntity entity = mDatas.get(position);
        // The scale type and image are set on every bind, so each cell shows the fixed icon
        // whatever the entity is.
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        holder.imageView.setImageResource(R.mipmap.edu_voice_en);
        // An empty or null name clears the caption so a recycled cell drops its old text.
        if (!TextUtils.isEmpty(entity.getName())) {
            holder.tv_text.setText(entity.getName());
        } else {
            holder.tv_text.setText("");
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }
        });
    }

    /**
     * A rawWidth of 0 keeps the layout's own size. Any other value sets both width and height; for
     * example, 200 gives a 200 by 200 pixel icon.
     */
    private void initWidth(MyViewHolder holder) {
        if (rawWidth != 0) {
            ViewGroup.LayoutParams param = holder.imageView.getLayoutParams();
            param.width = rawWidth;
            param.height = rawWidth;
            holder.imageView.setLayoutParams(param);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_text;
        ImageView imageView;

        public MyViewHolder(View convertView) {
            super(convertView);
            imageView = (ImageView) convertView.findViewById(R.id.edu_v_grid_imageview);
            tv_text = (TextView) convertView.findViewById(R.id.edu_v_grid_text);
        }
    }

    /**
     * Does not notify, so the new width applies only to cells bound after this call.
     */
    public void setRawWidth(int rawWidth) {
        this.rawWidth = rawWidth;
    }

    /**
     * A null callback is allowed; taps are then ignored.
     */
    public void setCallback(TextCallBackListener callback) {
        this.callback = callback;
    }
}
