/*
 * Binds one leaf row of the tree list to an EduChildResource, showing its original name plus a
 * type label and type icon looked up through Dictionary. Tapping the row opens the resource
 * through TeachUtil.jumpToMedia with the application context.
 */
package com.mireto.common.city;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.item.TreeItem;
import com.mireto.R;
import com.mireto.common.application.MyApplication;
import com.mireto.common.utils.Dictionary;
import com.mireto.student.entity.EduChildResource;
import com.mireto.teacher.util.TeachUtil;

public class AreaItem extends TreeItem<EduChildResource> {
      @Override
      public int getLayoutId() {
            return R.layout.edu_i_expand_child_res;
      }

      @Override
      public void onBindViewHolder(@NonNull ViewHolder holder) {
            TextView tv_content = holder.getTextView(R.id.label_expand_child);
            TextView tv_type = holder.getTextView(R.id.label_expand_type);

            // The text is set on every bind, so a recycled row never keeps a previous resource's
            // name.
            tv_content.setText(data.getOrigName());
            String type = data.getType();
            // With a type, both the type label and the leading icon come from Dictionary. Without
            // one, the type label and the leading icon are cleared.
            if (!TextUtils.isEmpty(type)) {
                  tv_type.setText(Dictionary.getResType(type));
                  int res = Dictionary.getResImage(type);
                  Drawable drawable = ContextCompat.getDrawable(MyApplication.getAppContext(), res);
                  // Bounds must be set because setCompoundDrawables draws nothing for a drawable
                  // without them; the drawable's minimum size is used for this.
                  drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                  tv_content.setCompoundDrawables(drawable, null, null, null);
            } else {
                  holder.setText(R.id.label_expand_type, "");
                  tv_content.setCompoundDrawables(null, null, null, null);
            }
      }

      @Override
      public void onClick(ViewHolder viewHolder) {
            // Opens the resource on every tap, since this item has no children to expand.
            TeachUtil.jumpToMedia(MyApplication.getAppContext(), data);
      }
}
