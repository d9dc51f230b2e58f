/*
 * Draws a grid of VoicePass levels. Each cell shows its sort number over a background icon, plus a
 * star rating when the level is unlocked. Locked levels get the locked icon, a hidden rating and
 * the passColor text color. Tapping anywhere on a cell, locked or not, passes its VoicePass to the
 * callback.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.VoicePass;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName：GridVoicePassAdapter
 */

public class GridVoicePassAdapter extends RecyclerView.Adapter<GridVoicePassAdapter.MyViewHolder> {
    private List<VoicePass> mDatas = new ArrayList<>();
    private Context mContext;
    private TextCallBackListener callback;

    public GridVoicePassAdapter(Context context, List<VoicePass> datas) {
        this.mContext = context;
        mDatas.addAll(datas);
    }

    public void setDatas(List<VoicePass> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.edu_i_grid_pass, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final VoicePass entity = mDatas.get(position);
        // Appending an empty string turns the numeric sort into text. Passing the int straight to
        // setText would be read as a resource id.
        holder.tv_text.setText(entity.getSort() + "");
        // Both branches set the icon, the rating, its visibility and the text color, so a recycled
        // cell never mixes locked and unlocked styling.
        if (entity.isIfLocked()) {
            holder.imv_back.setImageResource(R.mipmap.edu_icon_13);
            // The rating is reset to zero as well as hidden, so none of a previous level's stars
            // remain on a reused cell.
            holder.ratingBar.setRating(0.0f);
            holder.ratingBar.setVisibility(View.INVISIBLE);
            holder.tv_text.setTextColor(ContextCompat.getColor(mContext, R.color.passColor));
        } else {
            holder.imv_back.setImageResource(R.mipmap.edu_icon_12);
            holder.tv_text.setTextColor(Color.WHITE);
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setRating(entity.getStar());
        }
        // The listener sits on the root LinearLayout, so the whole cell is the tap target.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RatingBar ratingBar;
        TextView tv_text;
        ImageView imv_back;
        LinearLayout linearLayout;

        public MyViewHolder(View convertView) {
            super(convertView);
            // The inflated root itself must be a LinearLayout for this cast to hold.
            linearLayout = (LinearLayout) convertView;
            ratingBar = (RatingBar) convertView.findViewById(R.id.edu_i_grid_rating);
            tv_text = (TextView) convertView.findViewById(R.id.edu_v_grid_text);
            imv_back = (ImageView) convertView.findViewById(R.id.edu_v_imv_back_icon);
        }
    }

    public void setCallback(TextCallBackListener callback) {
        this.callback = callback;
    }
}
