/*
 * Shows a ranked list of voice-assessment averages in a RecyclerView. Each row gives the 1-based
 * rank, a name, the average score and the number of tests. With an empty list the adapter reports
 * a single row of its own view type and binds it as a placeholder, whose loading state comes from
 * showLoading. setDatas replaces the whole list and refreshes.
 */
package com.mireto.student.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.view.MyEmptyHolder;
import com.mireto.student.entity.VoiceTestRank;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音测评平均分排行：名称（音频名或文本）、平均分、测评次数；没有数据时显示加载中或暂无数据
 */
public class AverageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE = -1;
    private Context mContext;
    /**
     * The adapter's own list: the constructor and setDatas copy elements into it, so later changes
     * to the caller's list object are not reflected.
     */
    private List<VoiceTestRank> mDatas = new ArrayList<>();
    private boolean showLoading;

    public AverageAdapter(Context context, List<VoiceTestRank> datas) {
        mContext = context;
        mDatas.addAll(datas);
    }

    public void setDatas(List<VoiceTestRank> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag. It is read when the placeholder row is bound, so a change shows on the
     * next bind or refresh.
     */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    @Override
    public int getItemCount() {
        // With no data the count is 1, not 0, so the placeholder row appears. For example, 0 items
        // gives 1 row and 3 items gives 3 rows.
        return mDatas.size() > 0 ? mDatas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // VIEW_TYPE (-1) marks the placeholder and differs from the default type 0 that super
        // returns for data rows. onCreateViewHolder uses this value to choose the layout.
        return mDatas.size() > 0 ? super.getItemViewType(position) : VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == VIEW_TYPE) {
            return new MyEmptyHolder(inflater.inflate(R.layout.edu_v_space_empty, parent, false));
        }
        return new MyHolder(inflater.inflate(R.layout.edu_i_average, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MyHolder) {
            MyHolder holder = (MyHolder) viewHolder;
            VoiceTestRank rank = mDatas.get(position);
            // Rank is the position plus one, so the first row shows "1".
            holder.tv_index.setText(String.valueOf(position + 1));
            // The name falls back to the rank's text when origName is null or empty.
            holder.tv_name.setText(!TextUtils.isEmpty(rank.getOrigName()) ? rank.getOrigName() : rank.getText());
            holder.tv_score.setText(rank.getOsAvg() + "分");
            holder.tv_count.setText("测评" + rank.getOsCount() + "次");
        } else {
            ((MyEmptyHolder) viewHolder).InitLoad(mContext, showLoading, "暂无数据");
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_index, tv_name, tv_score, tv_count;

        MyHolder(View view) {
            super(view);
            tv_index = view.findViewById(R.id.edu_i_average_index);
            tv_name = view.findViewById(R.id.edu_i_average_name);
            tv_score = view.findViewById(R.id.edu_i_average_score);
            tv_count = view.findViewById(R.id.edu_i_average_count);
        }
    }
}
