/*
 * Shows a grid of pictures given as strings, each loaded by Glide into a cell with a delete icon.
 * getView reuses inflated edu_i_grid_show views through a ViewHolder tag, squares them via
 * initWidth when a width was set, and reports the cell's string through delCallBack when its
 * delete icon is tapped.
 */
package com.mireto.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.mireto.R;
import com.mireto.common.utils.DensityUtil;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

public class PictureGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Each string is passed straight to Glide's load, so it can be any source Glide accepts as a
     * String, such as a path or URL.
     */
    private List<String> datas=new ArrayList<>();
    private LayoutInflater inflater;
    private TextCallBackListener delCallBack;
    private int rawWidth;


    public PictureGridAdapter(Context context, List<String> mDatas){
        datas.addAll(mDatas);
        inflater=LayoutInflater.from(context);
        mContext=context;
    }

    public void setDatas(List<String> list){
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            ViewHolder holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.edu_i_grid_show, null);
            holder.ll_image=(RelativeLayout)convertView.findViewById(R.id.edu_v_grid_rl_image);
            holder.imageView=(ImageView)convertView.findViewById(R.id.edu_v_grid_imageview);
            holder.imv_del=(ImageView)convertView.findViewById(R.id.edu_v_grid_image_del);
            convertView.setTag(holder);
        }
        ViewHolder holder=(ViewHolder) convertView.getTag();
        initWidth(holder);
        final String entity=datas.get(position);

        holder.ll_image.setVisibility(View.VISIBLE);
        // Glide decodes to a square of dip2px(120) pixels on each side, crops it to fill the view,
        // and first shows a thumbnail at half that size while the full request loads.
        Glide.with(mContext).load(entity)
                .override(DensityUtil.dip2px(mContext,120),DensityUtil.dip2px(mContext,120))
                .centerCrop()
                .thumbnail(0.5f)
                .into(holder.imageView);
        // Set on every bind so a reused cell reports the string at its current position; with no
        // delCallBack set the tap does nothing.
        holder.imv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(delCallBack!=null){
                    delCallBack.onSuccess(entity);
                }
            }
        });
        return convertView;
    }


    /**
     * With rawWidth 0 nothing is changed; otherwise, for example 300, the image area and the
     * ImageView both become 300 by 300 pixels.
     */
    private void initWidth(PictureGridAdapter.ViewHolder holder){
        if(rawWidth!=0){
            ViewGroup.LayoutParams param2 = holder.ll_image.getLayoutParams();
            param2.width=rawWidth;
            param2.height=rawWidth;
            holder.ll_image.setLayoutParams(param2);

            ViewGroup.LayoutParams param3 = holder.imageView.getLayoutParams();
            param3.width=rawWidth;
            param3.height=rawWidth;
            holder.imageView.setLayoutParams(param3);
        }

    }



    class ViewHolder {
        RelativeLayout ll_image;
        ImageView imv_del;
        ImageView imageView;
    }



    public void setDelCallBack(TextCallBackListener delCallBack) {
        this.delCallBack = delCallBack;
    }


    /**
     * Takes effect on the next getView; it does not refresh the grid by itself.
     */
    public void setRawWidth(int rawWidth) {
        this.rawWidth = rawWidth;
    }
}
