/*
 * Feeds a RecyclerView with one row per EduResource, showing its original name, and hands the
 * tapped resource to the listener set by setCallBcak. When the list is empty the adapter reports a
 * single item of its own view type, bound as a MyEmptyHolder that gets the activity and the
 * showLoading flag.
 */
package com.mireto.teacher.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.view.MyEmptyHolder;
import com.mireto.student.entity.EduResource;
import com.mireto.teacher.activity.TeachActivity;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 假期读书 list: one row a book; a placeholder (loading / 暂无数据) when the list is empty.
 */
public class VacaBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Marks the placeholder row; -1 cannot clash with the default type 0 that
     * super.getItemViewType returns for book rows.
     */
    private static final int VIEW_TYPE = -1;
    private TeachActivity act;
    private List<EduResource> mDatas = new ArrayList<>();
    private TextCallBackListener callBcak;
    /**
     * Passed to the placeholder on each bind; has no effect on book rows.
     */
    private boolean showLoading;

    public VacaBookAdapter(TeachActivity act, List<EduResource> datas) {
        this.act = act;
        mDatas.addAll(datas);
    }

    public void setDatas(List<EduResource> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Never 0: an empty list yields one row so the placeholder is shown, e.g. 0 books give 1,
        // 3 books give 3.
        return mDatas.size() > 0 ? mDatas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.size() <= 0 ? VIEW_TYPE : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(act);
        if (VIEW_TYPE == viewType) {
            return new MyEmptyHolder(inflater.inflate(R.layout.edu_v_space_empty, parent, false));
        }
        return new MyHolder(inflater.inflate(R.layout.edu_i_vaca_book, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MyHolder) {
            MyHolder holder = (MyHolder) viewHolder;
            final EduResource resource = mDatas.get(position);
            SpaceUtil.initText(holder.tv_name, resource.getOrigName());
            holder.contain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBcak != null) {
                        callBcak.onSuccess(resource);
                    }
                }
            });
        } else if (viewHolder instanceof MyEmptyHolder) {
            ((MyEmptyHolder) viewHolder).InitLoad(act, showLoading, true);
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        LinearLayout contain;
        TextView tv_name;

        public MyHolder(View convertView) {
            super(convertView);
            // The layout's root serves as the clickable container, so it has to be a LinearLayout
            // for this cast to succeed.
            contain = (LinearLayout) convertView;
            tv_name = (TextView) convertView.findViewById(R.id.edu_i_vaca_book_name);
        }
    }

    public void setCallBcak(TextCallBackListener callBcak) {
        this.callBcak = callBcak;
    }

    /**
     * Redraws so the placeholder row picks up the new flag.
     */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        notifyDataSetChanged();
    }
}
