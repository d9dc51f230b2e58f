/*
 * Binds one video entry to a tree-list row and opens the player for it on tap. The row reads the
 * base TreeItem's data field, which the group row fills through the item factory.
 */
package com.mireto.common.city;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.item.TreeItem;
import com.mireto.R;
import com.mireto.common.activity.PolyvPlayerActivity;
import com.mireto.common.utils.GlideLoadUtils;
import com.mireto.teacher.entity.WYTResource;

/**
 * 网优通 video row: picture and name; a click plays the video's url.
 */
public class WYTCountyParent extends TreeItem<WYTResource> {
    @Override
    public int getLayoutId() {
        return R.layout.edu_i_wyt_video;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder) {
        holder.setText(R.id.edu_i_wyt_name, data.getName());
        // Loads the picture with the app's Glide helper, passing edu_image_holder as the holder
        // image for the ImageView.
        GlideLoadUtils.getInstance().glideLoad(holder.itemView.getContext(), data.getImg(),
                holder.getImageView(R.id.edu_i_wyt_img), R.mipmap.edu_image_holder);
    }

    @Override
    public void onClick(ViewHolder viewHolder) {
        // No resource id: the player plays the given id as its URL.
        Context context = viewHolder.itemView.getContext();
        Intent intent = PolyvPlayerActivity.newIntent(context, PolyvPlayerActivity.PlayMode.portrait, data.getUrl());
        // The video name goes along as the "title" extra on the intent that newIntent builds.
        intent.putExtra("title", data.getName());
        context.startActivity(intent);
    }
}
