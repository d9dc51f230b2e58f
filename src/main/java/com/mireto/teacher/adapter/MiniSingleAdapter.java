/*
 * Binds a list of CheckEntity scores to small RecyclerView columns, each showing a score text, a
 * vertical bar whose height scales with the score, and a caption that is either text or an image.
 * Callers supply items through the constructor or setDatas, which copy them into the adapter's own
 * list. setInit and setWord switch two display modes, but only onBindViewHolder reads these flags,
 * so a change shows once rows are rebound, for example after setDatas calls notifyDataSetChanged.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.Dictionary;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.CheckEntity;

import java.util.ArrayList;
import java.util.List;

public class MiniSingleAdapter extends RecyclerView.Adapter<MiniSingleAdapter.MyViewHolder> {

    /**
     * Holds the adapter's own list of items, so later changes to the caller's list are not seen
     * until setDatas runs again.
     */
    private List<CheckEntity> mDatas = new ArrayList<>();
    private Context mContext;
    /**
     * When true, rows bind with an empty score text, and no color or label is looked up for the
     * score.
     */
    private boolean isInit;
    /**
     * Chooses the column width: 30 dp when true, 60 dp otherwise.
     */
    private boolean isWord;
    private TextCallBackListener callback;

    public MiniSingleAdapter(Context context, List<CheckEntity> data) {
        mContext = context;
        mDatas.addAll(data);
    }

    public void setDatas(List<CheckEntity> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.edu_i_mini_single, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    // 在这里给视图填充每个条目的数据
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CheckEntity entity = mDatas.get(position);
        // The score is truncated for the text and color lookups, so 89.9 becomes 89; the bar
        // height below uses the untruncated float.
        int score = (int) entity.getScore();
        if (isInit) {
            holder.tv_score.setText("");
        } else {
            holder.tv_score.setTextColor(ContextCompat.getColor(mContext, Dictionary.getScoreColor100(score)));
            holder.tv_score.setText(Dictionary.getScoreTxt100(score));
        }
        // The cast works because the inflated root is the RecyclerView item itself, so
        // RecyclerView supplies its layout params.
        RecyclerView.LayoutParams linp = (RecyclerView.LayoutParams) holder.linearLayout.getLayoutParams();
        if (isWord) {
            linp.width = DensityUtil.dip2px(mContext, 30);
        } else {
            linp.width = DensityUtil.dip2px(mContext, 60);
        }
        holder.linearLayout.setLayoutParams(linp);

        if (entity.getStatus() != 0) {
            // 非0时status为要展示的图片资源
            holder.tv_title.setVisibility(View.GONE);
            holder.imv_phone.setVisibility(View.VISIBLE);
            holder.imv_phone.setImageResource(entity.getStatus());
        } else {
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.imv_phone.setVisibility(View.GONE);
            SpaceUtil.initText(holder.tv_title, entity.getName());
        }

        holder.tv_bar.setBackground(ContextCompat.getDrawable(mContext, Dictionary.getScorebg100(score)));
        // The score is read as a 0–100 value: 75 gives 0.75, and if dip2px(80) returns 160 px the
        // bar is 120 px tall. A score above 100 makes the bar taller than the 80 dp span.
        float pressent = entity.getScore() / 100.0F;
        ViewGroup.LayoutParams lp = holder.tv_bar.getLayoutParams();
        lp.height = (int) (pressent * DensityUtil.dip2px(mContext, 80));
        holder.tv_bar.setLayoutParams(lp);
    }

    // 获取条目的个数
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setCallback(TextCallBackListener callback) {
        this.callback = callback;
    }

    /**
     * 自定义的 ViewHolder，持有每个Item的的所有界面元素
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_score;
        TextView tv_bar;
        TextView tv_title;
        ImageView imv_phone;

        LinearLayout linearLayout;

        public MyViewHolder(View convertView) {
            super(convertView);
            linearLayout = (LinearLayout) convertView;
            tv_score = (TextView) convertView.findViewById(R.id.edu_v_single_score);
            tv_bar = (TextView) convertView.findViewById(R.id.edu_v_single_view);
            tv_title = (TextView) convertView.findViewById(R.id.edu_v_single_title);
            imv_phone = (ImageView) convertView.findViewById(R.id.edu_v_single_image);
        }
    }

    /**
     * Neither setter calls notifyDataSetChanged, so the new flag applies only from the next bind.
     */
    public void setInit(boolean init) {
        isInit = init;
    }

    public void setWord(boolean word) {
        isWord = word;
    }
}
