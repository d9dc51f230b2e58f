/*
 * Shows the replies to a public answer in a RecyclerView, one row per PublicReplyEntity with its
 * message text, creation date and a resource card sized by rawWidth. setDatas replaces the whole
 * list and redraws. rawWidth is read at bind time, so a width set later applies only to rows bound
 * afterwards.
 */
package com.mireto.parent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.parent.entity.PublicReplyEntity;
import com.mireto.parent.view.SpaceResCard;

import java.util.ArrayList;
import java.util.List;

public class AnswerInfoAdapter extends RecyclerView.Adapter<AnswerInfoAdapter.MyHolder> {
    private Context mContext;
    private List<PublicReplyEntity> mDatas = new ArrayList<>();
    private int rawWidth;

    public AnswerInfoAdapter(Context context, List<PublicReplyEntity> mDatas) {
        this.mContext = context;
        this.mDatas.addAll(mDatas);
    }

    public void setDatas(List<PublicReplyEntity> list) {
        this.mDatas.clear();
        this.mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows; unlike AnswerDetailAdapter there is no placeholder row.
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the default type, so a single holder class serves all rows.
        return super.getItemViewType(position);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.edu_i_answer_info, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        PublicReplyEntity model = mDatas.get(position);
        // The reply itself feeds the card, together with the width stored by setRawWidth, which is
        // 0 if it was never set.
        holder.spaceResCard.initDatas(model, rawWidth);
        SpaceUtil.initText(holder.tv_title, model.getMsgText());
        SpaceUtil.initText(holder.tv_time, model.getCreateDate());
    }

    public void setRawWidth(int rawWidth) {
        this.rawWidth = rawWidth;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        TextView tv_title,tv_time;
        SpaceResCard spaceResCard;

        public MyHolder(View convertView) {
            super(convertView);
            linearLayout = (LinearLayout) convertView;
            tv_title = (TextView) convertView.findViewById(R.id.edu_i_public_answer_title);
            tv_time = (TextView) convertView.findViewById(R.id.edu_i_answer_time);
            spaceResCard = (SpaceResCard) convertView.findViewById(R.id.edu_v_space_res_card);
        }
    }
}
