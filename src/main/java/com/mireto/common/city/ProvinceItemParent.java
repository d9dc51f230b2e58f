/*
 * Binds one BookContent node of a multi-level tree list, styling the row by its level and showing
 * how many resources it holds. Its children are CountyItemParent rows built from getResources.
 * onExpand and onClick share one rule: a node holding exactly one resource whose type does not
 * contain "group" is not expanded, and a tap opens that resource as media instead. Every other
 * node expands by inserting its children right after itself in the adapter's flat list.
 */
package com.mireto.common.city;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;
import com.baozi.treerecyclerview.manager.ItemManager;
import com.mireto.R;
import com.mireto.common.application.MyApplication;
import com.mireto.common.utils.DensityUtil;
import com.mireto.teacher.entity.BookContent;
import com.mireto.teacher.util.TeachUtil;

import java.util.List;

  public class ProvinceItemParent  extends TreeItemGroup<BookContent> {
      @Override
      public List<TreeItem> initChildList(BookContent data) {
            // Creates one CountyItemParent per resource, with this node as its parent.
            return  ItemHelperFactory.createTreeItemList(data.getResources(), CountyItemParent.class,this);
      }

      @Override
      protected void onExpand() {
            if (data.getResources()!=null && data.getResources().size()==1
                    && !data.getResources().get(0).getType().contains("group")) {
                  // a single non-group resource is opened on click instead of expanding
            } else{
                  ItemManager itemManager = getItemManager();
                  if (itemManager != null) {
                        int itemPosition = itemManager.getItemPosition(this);
                        List datas = itemManager.getAdapter().getDatas();
                        // A node at position 4 with 2 children inserts them at positions 5 and 6,
                        // and the insert notice covers that range.
                        datas.addAll(itemPosition + 1, getExpandChild());
                        itemManager.getAdapter().notifyItemRangeInserted(itemPosition + 1, getExpandChild().size());
                  }
            }
      }

      @Override
      public int getLayoutId() {
            return R.layout.edu_i_expand_group_indicator;
      }

      @Override
      public void onBindViewHolder(@NonNull ViewHolder holder) {
            TextView tv_index = holder.getTextView(R.id.edu_i_tv_index);
            TextView tv_content = holder.getTextView(R.id.edu_i_tv_content);
            TextView tv_percent = holder.getTextView(R.id.edu_i_tv_percent);
            ImageView img_arrow = holder.getImageView(R.id.iv_indicator);

            // Visibility is reset first because holders are recycled; a level-0 node then hides
            // the whole content area.
            holder.setVisible(R.id.edu_i_ll_language_content, true);
            if (data.getLevel() == 0) {
                  holder.setVisible(R.id.edu_i_ll_language_content, false);
            } else if (data.getLevel() == 1) {
                  holder.setVisible(R.id.edu_i_tv_index, false);
                  tv_content.setText(data.getName());
                  tv_content.setTextSize(12);
                  tv_content.setPadding(DensityUtil.dip2px(MyApplication.getAppContext(), 15),0,0,0);
            } else if (data.getLevel() == 2) {
                  tv_index.setVisibility(View.INVISIBLE);
                  tv_index.setText(String.valueOf(data.getPosition()));
                  tv_content.setText(data.getName());
                  tv_content.setTextSize(14);
                  tv_content.setPadding(0,0,0,0);
            } else if (data.getLevel() >= 3) {
                  tv_index.setVisibility(View.INVISIBLE);
                  tv_index.setText("");
                  tv_content.setText("·  "+data.getName());
                  tv_content.setTextSize(13);
                  tv_content.setPadding(0,0,0,0);
            }
            // Null resources count as zero.
            int size =0;
            if (data.getResources() != null) {
                  size += data.getResources().size();
            }
            // With no resources, the arrow is hidden but keeps its space. Level 2 shows "0" on
            // white, level 1 shows no count on the material_danyuan color, and other levels show
            // "0" on that color.
            if (size == 0) {
                  img_arrow.setVisibility(View.INVISIBLE);
                  if (data.getLevel() == 2) {
                        tv_percent.setText(size + "");
                        holder.setBackgroundColor(R.id.edu_i_ll_language_content, Color.WHITE);
                  } else if (data.getLevel() == 1) {
                        tv_percent.setText("");
                        holder.setBackgroundColor(R.id.edu_i_ll_language_content, ContextCompat.getColor(MyApplication.getAppContext(),R.color.material_danyuan));
                  } else {
                        tv_percent.setText( size + "");
                        holder.setBackgroundColor(R.id.edu_i_ll_language_content, ContextCompat.getColor(MyApplication.getAppContext(),R.color.material_danyuan));
                  }
            } else {
                  // With resources, the count and arrow are shown, so 3 resources show "3". Level
                  // 2 gets the transparent selector and other levels get the light one.
                  tv_percent.setText( size + "");
                  img_arrow.setVisibility(View.VISIBLE);
                  if (data.getLevel() == 2) {
                        holder.setBackgroundRes(R.id.edu_i_ll_language_content, R.drawable.tranpant_bg_selector);
                  } else {
                        holder.setBackgroundRes(R.id.edu_i_ll_language_content, R.drawable.edu_light_bg_selector);
                  }
            }
      }

      @Override
      public void onClick(ViewHolder viewHolder) {
            // Matches the skip rule in onExpand, so the single resource is opened here instead of
            // being listed as a child.
            if (data.getResources()!=null && data.getResources().size()==1
                    && !data.getResources().get(0).getType().contains("group")) {
                  TeachUtil.jumpToMedia(MyApplication.getAppContext(),data.getResources().get(0));
            }
      }
}
