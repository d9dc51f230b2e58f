/*
 * Binds space posts (SpaceDynamicModel) into RecyclerView rows, or shows one empty row when there
 * are none. Each bind fills in the avatar, name and time, the optional text, the SpaceResCard
 * media block sized by rawWidth, the like icon and count, and a joined text of the preview
 * comments. It then makes the row open the post's detail screen. Hosts call setShowLoading and
 * setRawWidth and then setDatas. The two setters do not refresh the list, so their values take
 * effect on the next bind.
 */
package com.mireto.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.GlideLoadUtils;
import com.mireto.common.view.MyEmptyHolder;
import com.mireto.parent.activity.SpaceCommonActivity;
import com.mireto.parent.entity.SpaceCommentModel;
import com.mireto.parent.entity.SpaceDynamicModel;
import com.mireto.parent.view.SpaceResCard;
import com.mireto.teacher.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 空间动态列表: poster, time, text, pictures or video, likes and the first page of comments of each
 * post; a tap opens the post (SpaceDetailFragment). An empty list shows one loading / empty row.
 */
public class SpaceRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SpaceDynamicModel> mDatas = new ArrayList<>();
    private Context mContext;
    private static final int VIEW_TYPE = -1;// 空布局
    /**
     * Cell width for the posts' pictures (SpaceResCard), set by the hosts.
     */
    private int rawWidth;
    /**
     * Passed to the empty row: true while the first request is pending, false afterwards. Changing
     * it does not rebind anything, so the hosts set it before calling setDatas.
     */
    private boolean showLoading;

    public SpaceRecyAdapter(Context context, List<SpaceDynamicModel> datas) {
        this.mContext = context;
        this.mDatas.addAll(datas);
    }

    public void setDatas(List<SpaceDynamicModel> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Same empty-row rule as elsewhere: 0 posts report 1 row, and that row has type -1.
        return mDatas.size() > 0 ? mDatas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.size() > 0 ? super.getItemViewType(position) : VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (VIEW_TYPE == viewType) {
            return new MyEmptyHolder(inflater.inflate(R.layout.edu_v_space_empty, parent, false));
        }
        return new MyHolder(inflater.inflate(R.layout.edu_i_space_dynamic, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MyHolder) {
            MyHolder holder = (MyHolder) viewHolder;
            final SpaceDynamicModel model = mDatas.get(position);
            // A null or empty headUrl falls back to the default avatar without asking Glide to
            // load anything.
            if (!TextUtils.isEmpty(model.getHeadUrl())) {
                GlideLoadUtils.getInstance().glideLoad(mContext, model.getHeadUrl(), holder.imv_photo, R.mipmap.edu_photo);
            } else {
                holder.imv_photo.setImageResource(R.mipmap.edu_photo);
            }
            // The name comes from the nested simple user info and is blank when that object is
            // missing.
            holder.tv_name.setText(model.getSimpleUserInfo() != null ? model.getSimpleUserInfo().getName() : "");
            holder.tv_time.setText(model.getCreateDate());
            // Empty text hides the view so it takes no space. Otherwise the text is shown with
            // leading and trailing whitespace trimmed.
            if (TextUtils.isEmpty(model.getMsgText())) {
                holder.tv_content.setVisibility(View.GONE);
            } else {
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setText(model.getMsgText().trim());
            }
            // The card receives the width held in rawWidth, which is 0 until setRawWidth is
            // called.
            holder.res_card.initDatas(model, rawWidth);
            holder.imv_like.setImageResource(model.isIfLike() ? R.mipmap.edu_love : R.mipmap.edu_love_empty);
            holder.tv_like.setText(String.valueOf(model.getLikeCount()));
            holder.tv_comment.setText("评论 " + model.getCommentCount());
            // Joins the preview comments one per line as name, full-width colon, text. For
            // comments (A, "hi") and (B, "ok") this gives "A：hi\nB：ok". With no comment page or
            // list, the builder stays empty and the view is hidden.
            StringBuilder comments = new StringBuilder();
            if (model.getCommentPage() != null && model.getCommentPage().getList() != null) {
                for (SpaceCommentModel comment : model.getCommentPage().getList()) {
                    // The newline goes before every comment except the first, so there is no
                    // trailing line break.
                    if (comments.length() > 0) {
                        comments.append("\n");
                    }
                    comments.append(comment.getName()).append("：").append(comment.getText());
                }
            }
            holder.tv_comments.setVisibility(comments.length() > 0 ? View.VISIBLE : View.GONE);
            holder.tv_comments.setText(comments);
            // The listener is replaced on each bind and captures this row's model, so a recycled
            // row opens the post it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SpaceCommonActivity.class);
                    intent.putExtra("fragment", "SpaceDetailFragment");
                    // The detail screen receives the post id under SpaceId, along with its
                    // scopeType.
                    intent.putExtra("SpaceId", model.getId());
                    intent.putExtra("scopeType", model.getScopeType());
                    mContext.startActivity(intent);
                }
            });
        } else if (viewHolder instanceof MyEmptyHolder) {
            ((MyEmptyHolder) viewHolder).InitLoad(mContext, showLoading, "暂无动态");
        }
    }

    /**
     * Only stores the flag. Call setDatas afterwards so the empty row is rebound with it.
     */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /**
     * Only stores the width. Rows that are already bound keep their old size until they are
     * rebound.
     */
    public void setRawWidth(int rawWidth) {
        this.rawWidth = rawWidth;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        CircleImageView imv_photo;
        TextView tv_name, tv_time, tv_content, tv_like, tv_comment, tv_comments;
        ImageView imv_like;
        SpaceResCard res_card;

        public MyHolder(View convertView) {
            super(convertView);
            imv_photo = (CircleImageView) convertView.findViewById(R.id.edu_i_imv_photo);
            tv_name = (TextView) convertView.findViewById(R.id.edu_i_tv_user_name);
            tv_time = (TextView) convertView.findViewById(R.id.edu_i_tv_time);
            tv_content = (TextView) convertView.findViewById(R.id.edu_i_tv_content);
            imv_like = (ImageView) convertView.findViewById(R.id.edu_i_imv_like);
            tv_like = (TextView) convertView.findViewById(R.id.edu_i_tv_like);
            tv_comment = (TextView) convertView.findViewById(R.id.edu_i_tv_comment);
            tv_comments = (TextView) convertView.findViewById(R.id.edu_i_tv_comments);
            res_card = (SpaceResCard) convertView.findViewById(R.id.edu_v_space_res_card);
        }
    }
}
