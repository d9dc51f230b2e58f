/*
 * Shows the help list in a RecyclerView, with each row numbered and its question above its answer,
 * and hands the tapped MaFeedBackInfo to a listener.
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
 * 常见问题列表: 问题(content) 与 解答(reply)
 */
public class PadSuggestAdapter extends RecyclerView.Adapter<PadSuggestAdapter.MyHolder> {
    private Context mContext;
    private List<MaFeedBackInfo> mDatas;
    private TextCallBackListener callBcak;

    public PadSuggestAdapter(Context context, List<MaFeedBackInfo> datas) {
        mContext = context;
        // Keeps the caller's list itself, not a copy, so the list must not be null, and changes to
        // it show after the next notify.
        mDatas = datas;
    }

    public void setDatas(List<MaFeedBackInfo> list) {
        // Replaces the list reference and redraws every row.
        mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, so an empty list shows no rows and there is no
        // placeholder.
        return mDatas.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tea_i_pad_suggest, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final MaFeedBackInfo info = mDatas.get(position);
        // The number is position plus one; for example, position 0 shows as "1、" followed by the
        // content.
        holder.tv_question.setText((position + 1) + "、" + info.getContent());
        holder.tv_answer.setText(info.getReply());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing until setCallBcak has given a listener.
                if (callBcak != null) {
                    callBcak.onSuccess(info);
                }
            }
        });
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_question, tv_answer;

        MyHolder(View convertView) {
            super(convertView);
            tv_question = (TextView) convertView.findViewById(R.id.edu_i_tv_question);
            tv_answer = (TextView) convertView.findViewById(R.id.edu_i_tv_answer);
        }
    }

    public void setCallBcak(TextCallBackListener callBcak) {
        this.callBcak = callBcak;
    }
}
