/*
 * Shows a fixed list of image URLs as a grid of cells, which setRawWidth can force to be square.
 * The literal entry "placeholder" draws a local holder image on a tinted background, and any other
 * string is loaded through Glide. A tap reports the cell's position to the registered
 * TextCallBackListener.
 */
package com.mireto.parent.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mireto.R;
import com.mireto.common.utils.GlideLoadUtils;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片: one square cell per URL. A "placeholder" entry shows the placeholder image; a tap
 * hands its position (Integer) to the callback.
 */
public class GridRecyclerAdapter extends RecyclerView.Adapter<GridRecyclerAdapter.MyHolder> {
    private List<String> mDatas = new ArrayList<>();
    private Context mContext;
    private int rawWidth;
    private TextCallBackListener callback;

    public GridRecyclerAdapter(Context context, List<String> datas) {
        this.mContext = context;
        // The list is copied at construction and no setter replaces it, so the grid shows the same
        // entries for the adapter's whole life.
        this.mDatas.addAll(datas);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.edu_i_grid_image, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        String url = mDatas.get(position);
        // 0 (the default) keeps the size from the layout. Any other value sets both width and
        // height to rawWidth; for example, 320 gives a 320 x 320 cell.
        if (rawWidth != 0) {
            ViewGroup.LayoutParams param = holder.imageView.getLayoutParams();
            param.width = rawWidth;
            param.height = rawWidth;
            holder.imageView.setLayoutParams(param);
        }
        if (TextUtils.equals(url, "placeholder")) {
            // CENTER_INSIDE keeps the holder icon at its own size inside the cell.
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.imageView.setImageResource(R.mipmap.edu_image_holder);
            holder.imageView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.subPictureBg));
        } else {
            // CENTER_CROP fills the square cell, cropping the image's edges.
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideLoadUtils.getInstance().glideLoad(mContext, url, holder.imageView, R.mipmap.edu_image_holder);
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // position is the one captured at bind time, and it reaches onSuccess boxed as
                    // an Integer.
                    callback.onSuccess(position);
                }
            }
        });
    }

    public void setRawWidth(int rawWidth) {
        // Read in onBindViewHolder, so it applies only to cells bound after this call.
        this.rawWidth = rawWidth;
    }

    public void setCallback(TextCallBackListener callback) {
        this.callback = callback;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public MyHolder(View convertView) {
            super(convertView);
            imageView = (ImageView) convertView.findViewById(R.id.edu_v_grid_imageview);
        }
    }
}
