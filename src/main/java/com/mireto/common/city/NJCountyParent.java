/*
 * Binds one class row inside the tree list, showing the TestNjChild name, a check mark visible
 * only when the child is checked, and a bottom divider. The divider is hidden only for the row
 * that sits last in the adapter's whole flat list.
 */
package com.mireto.common.city;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.manager.ItemManager;
import com.mireto.R;
import com.mireto.teacher.entity.TestNjChild;

import java.util.List;

  public class NJCountyParent  extends TreeItem<TestNjChild> {

      @Override
      public int getLayoutId() {
            return R.layout.edu_i_nj_child;
      }

      @Override
      public void onBindViewHolder(@NonNull ViewHolder holder) {
            TextView tvTitle = holder.getTextView(R.id.edu_v_tv_left);
            ImageView imv_check = holder.getImageView(R.id.edu_v_imv_arrowright);


            TestNjChild model = data;
            tvTitle.setText(model.getName());
            if (model.isCheck()){
                  imv_check.setVisibility(View.VISIBLE);
            } else{
                  imv_check.setVisibility(View.GONE);
            }

            ItemManager itemManager = getItemManager();
            // The position comes from the flat list of visible items, so the result depends on
            // which groups are expanded: with 6 visible items, only the one at index 5 hides its
            // divider.
            int itemPosition = itemManager.getItemPosition(this);
            List datas = itemManager.getAdapter().getDatas();
            View view = holder.getView(R.id.edu_i_bottom_line);

            if (itemPosition!=datas.size() -1 ) {
                  view.setVisibility(View.VISIBLE);
            } else{
                  view.setVisibility(View.GONE);
            }
      }
}
