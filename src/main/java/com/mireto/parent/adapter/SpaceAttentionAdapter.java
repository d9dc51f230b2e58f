/*
 * Shows followed public spaces in a RecyclerView, one row per AttentionEntity, or a single empty
 * row when the list is empty. Each bind uses the entity's type to choose between the follow button
 * and the followed label, then rewires the click listeners to that row's entity. Button taps go to
 * the two TextCallBackListener fields, which the host sets through the setters. An avatar tap
 * opens the public space in SpaceCommonActivity. The adapter keeps its own list, so rows change
 * only through setDatas.
 */
package com.mireto.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.GlideLoadUtils;
import com.mireto.common.view.MyEmptyHolder;
import com.mireto.parent.activity.SpaceCommonActivity;
import com.mireto.parent.entity.AttentionEntity;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的公共空间: type 0 shows the follow button, type 1 the followed label. The avatar opens the
 * public space.
 */
public class SpaceAttentionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter's own copy of the rows. The constructor and setDatas copy elements in, so later
     * edits to the caller's list are not seen until setDatas is called again.
     */
    private List<AttentionEntity> mDatas = new ArrayList<>();
    private Context mContext;
    /**
     * Receives the entity when the followed label is tapped. It may stay null, and then the tap
     * does nothing.
     */
    private TextCallBackListener cancleCallBack;
    private TextCallBackListener callBack;

    /**
     * View type of the empty row, which is used only while mDatas is empty.
     */
    private static final int VIEW_TYPE = -1;// 空布局

    public SpaceAttentionAdapter(Context context, List<AttentionEntity> datas) {
        this.mContext = context;
        this.mDatas.addAll(datas);
    }

    public void setDatas(List<AttentionEntity> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item so the empty row can be shown. For example, 0
        // entries give a count of 1, and 3 entries give 3.
        return mDatas.size() > 0 ? mDatas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Real rows use RecyclerView's default type, 0. That leaves -1 to mark the empty row,
        // which onCreateViewHolder checks for.
        return mDatas.size() > 0 ? super.getItemViewType(position) : VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (VIEW_TYPE == viewType) {
            return new MyEmptyHolder(inflater.inflate(R.layout.edu_v_space_empty, parent, false));
        }
        return new MyHolder(inflater.inflate(R.layout.edu_i_attention, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MyHolder) {
            MyHolder holder = (MyHolder) viewHolder;
            // A MyHolder is created only for the default view type, which occurs only when mDatas
            // is non-empty, so position here indexes a real entity.
            final AttentionEntity entity = mDatas.get(position);
            holder.tv_name.setText(!TextUtils.isEmpty(entity.getName()) ? entity.getName() : "");
            if (!TextUtils.isEmpty(entity.getHeadUrl())) {
                GlideLoadUtils.getInstance().glideLoad(mContext, entity.getHeadUrl(), holder.imv_photo, R.mipmap.edu_photo);
            } else {
                holder.imv_photo.setImageResource(R.mipmap.edu_photo);
            }
            // Type 0 shows the follow button, and any other type shows the followed label. Each
            // branch sets both visibilities because holders are recycled between rows of different
            // types.
            if (entity.getType() == 0) {
                holder.tv_setAttention.setVisibility(View.VISIBLE);
                holder.tv_attention.setVisibility(View.GONE);
            } else {
                holder.tv_setAttention.setVisibility(View.GONE);
                holder.tv_attention.setVisibility(View.VISIBLE);
                holder.tv_attention.setText("已关注");
                holder.tv_attention.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_btn_gray_line));
                holder.tv_attention.setTextColor(ContextCompat.getColor(mContext, R.color.fontHind));
            }
            // Listeners are set again on every bind, so a recycled holder reports the entity now
            // at its position rather than the one it was first bound to.
            setClick(holder, entity);
        } else if (viewHolder instanceof MyEmptyHolder) {
            ((MyEmptyHolder) viewHolder).InitLoad(mContext, false, "暂无关注");
        }
    }

    private void setClick(MyHolder holder, final AttentionEntity entity) {
        holder.tv_setAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callBack is read at tap time, so it may be set after the rows are bound.
                if (callBack != null) {
                    callBack.onSuccess(entity);
                }
            }
        });
        holder.tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancleCallBack != null) {
                    cancleCallBack.onSuccess(entity);
                }
            }
        });
        holder.imv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An entity with an empty id opens nothing.
                if (!TextUtils.isEmpty(entity.getId())) {
                    Intent intent = new Intent(mContext, SpaceCommonActivity.class);
                    intent.putExtra("fragment", "MyPublicFragment");
                    intent.putExtra("publicId", entity.getId());
                    // startActivity needs FLAG_ACTIVITY_NEW_TASK when mContext is not an Activity,
                    // such as an application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    public void setCancleCallBack(TextCallBackListener cancleCallBack) {
        this.cancleCallBack = cancleCallBack;
    }

    public void setCallBack(TextCallBackListener callBack) {
        this.callBack = callBack;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_setAttention, tv_attention;
        CircleImageView imv_photo;

        public MyHolder(View convertView) {
            super(convertView);
            tv_name = (TextView) convertView.findViewById(R.id.edu_i_tv_bookname);
            tv_setAttention = (TextView) convertView.findViewById(R.id.edu_i_bt_setdefault);
            tv_attention = (TextView) convertView.findViewById(R.id.edu_i_bt_default);
            imv_photo = (CircleImageView) convertView.findViewById(R.id.edu_i_imv_photo);
        }
    }
}
