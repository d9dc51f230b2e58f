/*
 * Binds a resource row that may hold child resources; it acts as a tree group whose children are
 * built from getChildResource by ItemHelperFactory. The row shows the name with a type icon and,
 * when children exist, their count and an arrow. A tap opens the resource as media only when it
 * has no children.
 */
package com.mireto.common.city;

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
import com.mireto.common.application.MyApplication;
import com.mireto.common.utils.Dictionary;
import com.mireto.student.entity.EduResource;
import com.mireto.teacher.util.TeachUtil;

import java.util.List;

  public class CountyItemParent  extends TreeItemGroup<EduResource> {
      @Override
      public List<TreeItem> initChildList(EduResource data) {
            // The library creates one tree item for each child resource and attaches this group as
            // their parent.
            List<TreeItem> childs = ItemHelperFactory.createItems(data.getChildResource(), this);
            return childs;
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
            String type  = data.getType();
            if (!TextUtils.isEmpty(type)) {
                  int res = Dictionary.getResImage(type);
                  Drawable drawable = ContextCompat.getDrawable(MyApplication.getAppContext(), res);
                  // Bounds are needed because setCompoundDrawables draws nothing for a drawable
                  // without them.
                  drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                  tv_content.setCompoundDrawables(drawable, null, null, null);
            } else {
                  // Without a type, this clears any icon left on label_expand_child, keeping the name
                  // set above.
                  tv_content.setCompoundDrawables(null, null, null, null);
            }
            // Null and empty child lists are treated the same way. Three children show "3" with a
            // visible arrow; none shows an empty count and an INVISIBLE arrow, which keeps its
            // space so names stay aligned.
            if (data.getChildResource()!=null && !data.getChildResource().isEmpty()) {
                  tv_num.setText(data.getChildResource().size() + "");
                  imv_arrow.setVisibility(View.VISIBLE);
            } else {
                  tv_num.setText("");
                  imv_arrow.setVisibility(View.INVISIBLE);
            }
      }

      @Override
      public void onClick(ViewHolder viewHolder) {
            // Uses the same null-or-empty test as binding, so a row that shows an arrow never
            // opens media on a tap.
            if (data.getChildResource()==null || data.getChildResource().isEmpty()){
                  TeachUtil.jumpToMedia(MyApplication.getAppContext(),data);
            }
      }
}
