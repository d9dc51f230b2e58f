/*
 * Builds the expandable group row for one knowledge entry and turns its list of videos into child
 * rows. The tree library calls initChildList with the group's data to get the children, and
 * onBindViewHolder fills the header with an optional index number, the name, the video count and
 * an arrow.
 */
package com.mireto.common.city;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;
import com.mireto.R;
import com.mireto.teacher.entity.WYTContent;

import java.util.List;

/**
 * 网优通 knowledge row: its name and number of videos; its children are the videos
 * (WYTCountyParent rows).
 */
public class WYTProvinceParent extends TreeItemGroup<WYTContent> {
    @Override
    public List<TreeItem> initChildList(WYTContent data) {
        // One WYTCountyParent row per element of getVideos(), with this group passed in as their
        // parent.
        return ItemHelperFactory.createTreeItemList(data.getVideos(), WYTCountyParent.class, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.edu_i_expand_group_indicator;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder) {
        TextView tv_index = holder.getTextView(R.id.edu_i_tv_index);
        ImageView img_arrow = holder.getImageView(R.id.iv_indicator);

        // Numbered rows (level 1) show their number; the others none.
        if (data.getPosition() > 0) {
            tv_index.setVisibility(View.VISIBLE);
            tv_index.setText(String.valueOf(data.getPosition()));
        } else {
            tv_index.setVisibility(View.GONE);
        }
        holder.setText(R.id.edu_i_tv_content, data.getName());
        // Appending an empty string turns the count into text before it is set.
        holder.setText(R.id.edu_i_tv_percent, data.getVideoCount() + "");
        boolean hasVideos = data.getVideos() != null && !data.getVideos().isEmpty();
        // INVISIBLE rather than GONE keeps the arrow's space, so rows with and without videos lay
        // out the same.
        img_arrow.setVisibility(hasVideos ? View.VISIBLE : View.INVISIBLE);
    }
}
