/*
 * Backs a drag-reorderable grid of StudyTagEntity tiles, each showing a subject name, an image and
 * an edit icon. Views are recycled through a ViewHolder kept in the view's tag. When the grid
 * reports a move, onItemMoved reorders the backing list in place, and getmDatas returns that same
 * list so the caller reads the new order. In edit mode the edit icon is shown, and tapping it
 * passes the tile's entity to the registered callback.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huxq17.handygridview.scrollrunner.OnItemMovedListener;
import com.mireto.R;
import com.mireto.common.utils.GlideLoadUtils;
import com.mireto.parent.entity.StudyTagEntity;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter implements OnItemMovedListener {
    private Context mContext;
    private LayoutInflater inflater;
    private List<StudyTagEntity> mDatas = new ArrayList<>();
    @SuppressWarnings("FieldCanBeLocal")
    private TextCallBackListener callBack;
    private boolean isEdit;

    public GridViewAdapter(Context context, List<StudyTagEntity> dataList) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mDatas.addAll(dataList);
    }

    public void setData(List<StudyTagEntity> dataList) {
        mDatas.clear();
        mDatas.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public StudyTagEntity getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onItemMoved(int from, int to) {
        // Removes and then reinserts, which shifts the items in between. With [A,B,C,D], moving 0
        // to 2 gives [B,C,A,D]. No notify call is made here.
        StudyTagEntity s = mDatas.remove(from);
        mDatas.add(to, s);
    }

    @Override
    public boolean isFixed(int position) {
        // No position is reported as fixed, so every tile may be moved.
        return false;
    }

    public List<StudyTagEntity> getmDatas() {
        return mDatas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent. The holder is attached as the tag so recycled views skip
            // the findViewById lookups.
            convertView = inflater.inflate(R.layout.edu_i_grid_edit, null);
            holder.image = (ImageView) convertView.findViewById(R.id.edu_v_imv_item);
            holder.imv_modify = (ImageView) convertView.findViewById(R.id.edu_v_imv_modify);
            holder.tv_item = (TextView) convertView.findViewById(R.id.edu_v_tv_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final StudyTagEntity entity = mDatas.get(position);

        if (!TextUtils.isEmpty(entity.getSubjectName())) {
            holder.tv_item.setText(entity.getSubjectName());
        } else {
            holder.tv_item.setText("");
        }
        // The image source is checked in this order: a non-empty URL through Glide, then the
        // entity's own resource id if nonzero, then a default icon.
        if (!TextUtils.isEmpty(entity.getImageUrl())) {
            GlideLoadUtils.getInstance().glideLoad(mContext, entity.getImageUrl(), holder.image);
        } else {
            if (entity.getImageRes() != 0) {
                holder.image.setImageResource(entity.getImageRes());
            } else {
                holder.image.setImageResource(R.mipmap.edu_type_default);
            }
        }

        if (isEdit) {
            holder.imv_modify.setVisibility(View.VISIBLE);
        } else {
            holder.imv_modify.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind so it captures this position's entity rather than
        // the one a recycled view showed earlier.
        holder.imv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onSuccess(entity);
                }

            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView tv_item;
        ImageView imv_modify;
    }

    public void setEdit(boolean edit) {
        // Notifies so every visible tile rebinds and shows or hides its edit icon at once.
        isEdit = edit;
        notifyDataSetChanged();
    }

    public void setCallBack(TextCallBackListener callBack) {
        this.callBack = callBack;
    }
}
