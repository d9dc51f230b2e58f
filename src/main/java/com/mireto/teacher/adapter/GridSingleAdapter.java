/*
 * Renders each CheckEntity as a vertical score bar in a RecyclerView cell. The bar height is
 * proportional to the score, and Dictionary maps the integer score to the label text, text color
 * and bar background. A nonzero status replaces the title text with an icon, using the status as a
 * resource id. The isInit and isWord flags are read only during binding, so callers set them
 * before setDatas or another notify call for them to take effect.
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

/**
 * ClassName：GridSingleAdapter
 */

public class GridSingleAdapter extends RecyclerView.Adapter<GridSingleAdapter.MyViewHolder> {
    private List<CheckEntity> mDatas = new ArrayList<>();
    private Context mContext;
    private TextCallBackListener callback;
    private boolean isInit;
    private boolean isWord;

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * show only after setDatas.
     */
    public GridSingleAdapter(Context context, List<CheckEntity> datas) {
        this.mContext = context;
        mDatas.addAll(datas);
    }

    public void setDatas(List<CheckEntity> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.edu_i_grid_single, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final CheckEntity entity = mDatas.get(position);
        int score = (int) entity.getScore();
        // In init mode only the score text is touched. The score's color and bar background are
        // set only in the else branch, and the bar height below is still computed from the score.
        if (isInit) {
            holder.tv_score.setText("");
        } else {
            holder.tv_score.setTextColor(ContextCompat.getColor(mContext, Dictionary.getScoreColor100(score)));
            holder.tv_score.setText(Dictionary.getScoreTxt100(score));
            holder.tv_bar.setBackground(ContextCompat.getDrawable(mContext, Dictionary.getScorebg100(score)));
        }
        // The item root is the RecyclerView's direct child, so its params are
        // RecyclerView.LayoutParams. The width is 40dp for word items and 60dp otherwise.
        RecyclerView.LayoutParams linp = (RecyclerView.LayoutParams) holder.linearLayout.getLayoutParams();
        if (isWord) {
            linp.width = DensityUtil.dip2px(mContext, 40);
        } else {
            linp.width = DensityUtil.dip2px(mContext, 60);
        }
        holder.linearLayout.setLayoutParams(linp);
        // A nonzero status is used directly as a drawable resource id for the icon; zero shows the
        // name text instead.
        if (entity.getStatus() != 0) {
            holder.tv_title.setVisibility(View.GONE);
            holder.imv_phone.setVisibility(View.VISIBLE);
            holder.imv_phone.setImageResource(entity.getStatus());
        } else {
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.imv_phone.setVisibility(View.GONE);
            SpaceUtil.initText(holder.tv_title, entity.getName());
        }

        // Scores from 0 to 100 scale a 120dp maximum. A score of 75 gives 0.75, so the bar is 90dp
        // converted to pixels. The float score is used here, unlike the int cast above.
        float pressent = entity.getScore() / 100.0f;
        ViewGroup.LayoutParams lp = holder.tv_bar.getLayoutParams();
        lp.height = (int) (DensityUtil.dip2px(mContext, 120f) * pressent);
        holder.tv_bar.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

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

    public void setCallback(TextCallBackListener callback) {
        this.callback = callback;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public void setWord(boolean word) {
        isWord = word;
    }
}
