/*
 * Shows a teacher's classes in a RecyclerView with an edit mode. In edit mode, non-default classes
 * show a delete button and an add row becomes visible. getItemCount and getItemViewType decide
 * which positions use the class layout and which use the add layout, and onBindViewHolder branches
 * on the holder's class. Delete taps hand the TeaClassInfo to a TextCallBackListener, and add taps
 * go to a PopCallBack. setEdit only stores the flag, so rows reflect a change the next time they
 * are bound.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.TeaClassInfo;

import java.util.ArrayList;
import java.util.List;

public class SClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<TeaClassInfo> mDatas = new ArrayList<>();
    /**
     * Equals the 0 returned by RecyclerView's default getItemViewType, which is how ordinary
     * positions reach the class layout.
     */
    private static final int NORMAL_VIEW_TYPE = 0;
    private static final int ADD_VIEW_TYPE = 2;
    /**
     * Read both when binding and when a delete icon is tapped.
     */
    private boolean isEdit;
    private PopCallBack addCallBack;

    //删除
    private TextCallBackListener delCallBack;

    public SClassAdapter(Context context, List<TeaClassInfo> datas) {
        this.mContext = context;
        mDatas.addAll(datas);
    }

    public void setDatas(List<TeaClassInfo> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // At least one item is reported, so with an empty list position 0 still exists and shows
        // the add row.
        return mDatas.size() > 0 ? mDatas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        //如果是最后一个position，则返回ADD_VIEW_TYPE此处相当于一个判断作用
        if (position >= mDatas.size() - 1) {
            return ADD_VIEW_TYPE;
        } else
            return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Any type other than 0 falls to the add layout.
        if (viewType == NORMAL_VIEW_TYPE)//当viewType为此值时是普通view，加载ListView的每个item布局
        {
            // Passing the parent with attachToRoot false resolves the row's layout params while
            // leaving attachment to RecyclerView.
            View view = inflater.inflate(R.layout.edu_i_s_class, parent, false);
            holder = new MyHolder(view);
        } else {
            View view = inflater.inflate(R.layout.edu_i_add_class2, parent, false);
            holder = new MyAddHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Branching on the holder class matches the view type, because onCreateViewHolder builds
        // the holder from that type.
        if (viewHolder instanceof MyHolder) {

            final MyHolder holder = (MyHolder) viewHolder;
            final TeaClassInfo entity = mDatas.get(position);
            SpaceUtil.initText(holder.tv_name, entity.getClassName());
            boolean isDefault = entity.isIfDefault();
            if (isEdit) {
                // In edit mode the default class hides its delete icon with INVISIBLE, which keeps
                // its space so names stay aligned; other classes get a visible icon with a
                // listener.
                if (isDefault) {
                    holder.imv_del.setVisibility(View.INVISIBLE);
                } else {
                    holder.imv_del.setVisibility(View.VISIBLE);
                    setClick(holder, entity);
                }
            } else {
                // Outside edit mode both icons collapse with GONE; imv_right is not changed in
                // edit mode.
                holder.imv_del.setVisibility(View.GONE);
                holder.imv_right.setVisibility(View.GONE);
            }
        } else if (viewHolder instanceof MyAddHolder) {
            MyAddHolder holder = (MyAddHolder) viewHolder;
            if (isEdit) {
                // The add row still occupies a position outside edit mode; it is only collapsed.
                holder.container.setVisibility(View.VISIBLE);
            } else {
                holder.container.setVisibility(View.GONE);
            }
            // Rebound on every bind; addCallBack is read at tap time, so it may be set later.
            holder.imv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (addCallBack != null) {
                        addCallBack.onSuccess();
                    }
                }
            });
        }
    }

    /**
     * 设置删除按钮的点击回调
     */
    private void setClick(final MyHolder holder, final TeaClassInfo entity) {


        holder.imv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isEdit is checked when the icon is tapped, so an icon still on screen after
                // setEdit(false), but before rebinding, does nothing.
                if (delCallBack != null & isEdit) {
                    delCallBack.onSuccess(entity);
                }
            }
        });
    }

    class MyHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView tv_name;
        ImageView imv_del, imv_right;

        public MyHolder(View convertView) {
            super(convertView);

            container = (LinearLayout) convertView.findViewById(R.id.edu_f_s_item_container);
            tv_name = (TextView) convertView.findViewById(R.id.edu_f_tv_class);
            imv_del = (ImageView) convertView.findViewById(R.id.edu_f_s_item_del);
            imv_right = (ImageView) convertView.findViewById(R.id.edu_f_s_item_right);
        }
    }

    class MyAddHolder extends RecyclerView.ViewHolder {
        ImageView imv_add;
        LinearLayout container;

        public MyAddHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView;
            imv_add = (ImageView) itemView.findViewById(R.id.edu_i_imv_add);
        }
    }

    /**
     * Does not notify the adapter; rows change only once they are rebound.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setDelCallBack(TextCallBackListener delCallBack) {
        this.delCallBack = delCallBack;
    }

    public void setAddCallBack(PopCallBack addCallBack) {
        this.addCallBack = addCallBack;
    }
}
