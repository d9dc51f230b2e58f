/*
 * Shows feedback records in a RecyclerView, with the date, content and reply state in each row.
 * The tapped MaFeedBackInfo is passed to a listener set by setCallBcak.
 */
package com.mireto.manager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.manager.entity.MaFeedBackInfo;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.List;

/**
 * 反馈记录列表: 日期, 内容, 是否已回复
 */
public class SuggestAdapter extends RecyclerView.Adapter<SuggestAdapter.MyHolder> {
    private Context mContext;
    private List<MaFeedBackInfo> mDatas;
    private TextCallBackListener callBcak;

    public SuggestAdapter(Context context, List<MaFeedBackInfo> datas) {
        mContext = context;
        // The caller's list is kept as is, not copied, so it must be non-null, and its later
        // changes appear after a notify.
        mDatas = datas;
    }

    public void setDatas(List<MaFeedBackInfo> list) {
        // Swaps in the new list and redraws all rows.
        mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows; this adapter has no placeholder.
        return mDatas.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tea_i_suggest, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final MaFeedBackInfo info = mDatas.get(position);
        holder.tv_date.setText(info.getCreateDate());
        holder.tv_content.setText(info.getContent());
        // Only status 1 counts as replied; 0 or any other value shows as not replied.
        holder.tv_status.setText(info.getStatus() == 1 ? "已回复" : "未回复");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap is ignored.
                if (callBcak != null) {
                    callBcak.onSuccess(info);
                }
            }
        });
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_date, tv_content, tv_status;

        MyHolder(View convertView) {
            super(convertView);
            tv_date = (TextView) convertView.findViewById(R.id.edu_i_tv_suggest_date);
            tv_content = (TextView) convertView.findViewById(R.id.edu_i_tv_suggest_content);
            tv_status = (TextView) convertView.findViewById(R.id.edu_i_tv_suggest_status);
        }
    }

    public void setCallBcak(TextCallBackListener callBcak) {
        this.callBcak = callBcak;
    }
}
