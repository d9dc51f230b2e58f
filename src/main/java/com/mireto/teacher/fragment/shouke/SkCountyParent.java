/*
 * Tree group row for one SkResource. Its children become child items, and the row shows the
 * resource's name, a type icon, the child count and an expand arrow. Tapping a row without
 * children sets that resource as the activity result and finishes the activity. This relies on the
 * row's context being an Activity.
 */
package com.mireto.teacher.fragment.shouke;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;
import com.mireto.R;
import com.mireto.common.city.AreaItem;
import com.mireto.common.utils.Dictionary;
import com.mireto.student.entity.SkResource;

import java.util.List;

/**
 * Row of the classroom's teaching resources (授课资源). A resource with children expands to them;
 * one without is handed back to the screen that asked for it (result OK, extra "resource").
 */
public class SkCountyParent extends TreeItemGroup<SkResource> {
    @Override
    public List<TreeItem> initChildList(SkResource data) {
        // Child items are created as AreaItem instances, with this group as their parent.
        return ItemHelperFactory.createTreeItemList(data.getSkChildResource(), AreaItem.class, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.edu_i_expand_resource;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder) {
        TextView tv_content = holder.getTextView(R.id.label_expand_child);
        TextView tv_num = holder.getTextView(R.id.edu_i_tv_percent);
        ImageView imv_arrow = holder.getImageView(R.id.iv_indicator);
        tv_content.setText(data.getOrigName());
        if (!TextUtils.isEmpty(data.getType())) {
            // A drawable passed to setCompoundDrawables is drawn only with bounds set, so the
            // icon's own minimum size is used.
            Drawable drawable = ContextCompat.getDrawable(holder.itemView.getContext(), Dictionary.getResImage(data.getType()));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_content.setCompoundDrawables(drawable, null, null, null);
        } else {
            // Clearing the icon matters because a recycled holder may still carry the icon of an
            // earlier row.
            tv_content.setCompoundDrawables(null, null, null, null);
        }
        boolean hasChild = data.getSkChildResource() != null && !data.getSkChildResource().isEmpty();
        // Example: three children show "3" and a visible arrow. No children show a blank count,
        // and the arrow is INVISIBLE, so it still keeps its space in the layout.
        tv_num.setText(hasChild ? data.getSkChildResource().size() + "" : "");
        imv_arrow.setVisibility(hasChild ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(ViewHolder viewHolder) {
        // Only leaves react here; a row with children returns nothing.
        if (data.getSkChildResource() == null || data.getSkChildResource().isEmpty()) {
            Activity act = (Activity) viewHolder.itemView.getContext();
            act.setResult(Activity.RESULT_OK, new Intent().putExtra("resource", data));
            act.finish();
        }
    }
}
