/*
 * Lists WeiKeChild items as grid cells, each with an image and a name. The image comes from the
 * item's URL through Glide, or from the adapter-wide fallback resource res when the URL is empty.
 * An optional rawWidth sizes each image as a square, and tapping an image passes its item to the
 * callback.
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
import com.mireto.common.utils.GlideLoadUtils;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.WeiKeChild;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName：GridWeiKeAdapter
 */

public class GridWeiKeAdapter extends RecyclerView.Adapter<GridWeiKeAdapter.MyViewHolder> {
    private List<WeiKeChild> mDatas = new ArrayList<>();
    private Context mContext;
    private int rawWidth;
    private int res;
    private TextCallBackListener callback;

    /**
     * res is a drawable resource id used as fallback art; 0 means none.
     */
    public GridWeiKeAdapter(Context context, List<WeiKeChild> datas, int res) {
        this.mContext = context;
        mDatas.addAll(datas);
        this.res = res;
    }

    public void setDatas(List<WeiKeChild> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Takes effect only on the next bind, since no notify call is made.
     */
    public void setRes(int res) {
        this.res = res;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.edu_i_grid_weike, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        initWidth(holder);
        final WeiKeChild entity = mDatas.get(position);
        if (!TextUtils.isEmpty(entity.getImageUrl())) {
            GlideLoadUtils.getInstance().glideLoad(mContext, entity.getImageUrl(), holder.imageView);
        } else {
            // When the URL is empty and res is 0, nothing is set on the image view here.
            if (res != 0) {
                // FIT_CENTER is applied only for the fallback resource. URL images keep whatever
                // scale type the view already has.
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.imageView.setImageResource(res);
            }
        }
        if (!TextUtils.isEmpty(entity.getName())) {
            holder.tv_text.setText(entity.getName());
        } else {
            holder.tv_text.setText("");
        }
        // A new listener is set on each bind to capture the current item, so a reused holder
        // reports the item it now shows.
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
     * Skipped while rawWidth is 0, which keeps the layout's size. A value of 150 makes the image
     * 150 by 150 pixels.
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

    public void setRawWidth(int rawWidth) {
        this.rawWidth = rawWidth;
    }

    public void setCallback(TextCallBackListener callback) {
        this.callback = callback;
    }
}
