/*
 * Binds one expandable TestNjClass group in the tree list, whose children are NJCountyParent rows
 * built from getClasslist. Expanding inserts those children into the adapter's flat list directly
 * after the group. The group's bottom divider is stored in the view field during binding and
 * reused by onExpand, so onExpand can reach a divider only after the row has been bound.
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
import com.baozi.treerecyclerview.manager.ItemManager;
import com.mireto.R;
import com.mireto.common.application.MyApplication;
import com.mireto.common.utils.DensityUtil;
import com.mireto.teacher.entity.TestNjClass;

import java.util.List;

  public class NJProvinceParent extends TreeItemGroup<TestNjClass> {
      @Override
      public List<TreeItem> initChildList(TestNjClass data) {
            // Each class in the list becomes one NJCountyParent item, with this group as its
            // parent.
            return ItemHelperFactory.createTreeItemList(data.getClasslist(), NJCountyParent.class,this);
      }

      @Override
      protected void onExpand() {
            ItemManager itemManager = getItemManager();
            if (itemManager != null) {
                  int itemPosition = itemManager.getItemPosition(this);
                  List datas = itemManager.getAdapter().getDatas();
                  // Children go right after the group: a group at position 2 with 3 children fills
                  // positions 3 to 5, and the insert notice covers exactly that range.
                  datas.addAll(itemPosition + 1, getExpandChild());
                  itemManager.getAdapter().notifyItemRangeInserted(itemPosition + 1, getExpandChild().size());
            }
            // Shows the divider again, since binding hides it when this group was last in the
            // list.
            if (isExpand()){
                  view.setVisibility(View.VISIBLE);
            }
      }

      @Override
      public int getLayoutId() {
            return R.layout.edu_i_expand_group_indicator;
      }
      /**
       * Holds the divider from the most recent bind and is reassigned on every bind, because
       * holders are recycled.
       */
      private View view;

      @Override
      public void onBindViewHolder(@NonNull ViewHolder holder) {
            TextView tv_index = holder.getTextView(R.id.edu_i_tv_index);
            TextView tv_content = holder.getTextView(R.id.edu_i_tv_content);
            ImageView img_arrow = holder.getImageView(R.id.iv_indicator);
            view = holder.getView(R.id.edu_i_bottom_line);


            if (data.getClasslist()!=null && !data.getClasslist().isEmpty()) {
                  img_arrow.setVisibility(View.VISIBLE);
            } else{
                  img_arrow.setVisibility(View.GONE);
            }

            ItemManager itemManager = getItemManager();
            int itemPosition = itemManager.getItemPosition(this);
            List datas = itemManager.getAdapter().getDatas();
            // For example, a collapsed group that is the last of 4 visible items (index 3) hides
            // its divider.
            if (itemPosition==datas.size() -1 ) {
                  view.setVisibility(View.GONE);
            } else{
                  view.setVisibility(View.VISIBLE);
            }

            tv_content.setText(data.getName());
            TestNjClass entity = data;
            tv_index.setVisibility(View.GONE);
            tv_content.setText(entity.getName());
            // 15dp is converted to pixels for the left padding.
            tv_content.setPadding(DensityUtil.dip2px(MyApplication.getAppContext(), 15),0,0,0);
      }

}
