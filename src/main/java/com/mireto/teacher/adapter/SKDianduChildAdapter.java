/*
 * Shows the paragraphs of one reading page in a RecyclerView. Each ReadInfoP's playing flag drives
 * the highlight. setReading and setReadOver change the flags and redraw, and a tap routes to one
 * of two callbacks depending on that flag. Both callbacks are optional and are set after
 * construction.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.student.entity.ReadInfoP;
import com.mireto.student.entity.ReadInfoText;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The paragraphs of one 点读 page. The paragraph being read is highlighted; a tap on another
 * paragraph hands it to voiceCallBack, a tap on the one being read stops reading (yiCallBack).
 */
public class SKDianduChildAdapter extends RecyclerView.Adapter<SKDianduChildAdapter.MyHolder> {
    private Context mContext;
    private List<ReadInfoP> mDatas = new ArrayList<>();
    private TextCallBackListener voiceCallBack;
    private PopCallBack yiCallBack;

    public SKDianduChildAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<ReadInfoP> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * This is the adapter's live list, not a copy, so changes made through it show up at the next
     * redraw.
     */
    public List<ReadInfoP> getmDatas() {
        return mDatas;
    }

    /** Marks para as the one being read. */
    public void setReading(ReadInfoP para) {
        for (ReadInfoP p : mDatas) {
            // A paragraph counts as the one being read if it is that same object or has the same
            // index, so a ReadInfoP taken from another list still matches. Every other paragraph
            // is cleared. para must not be null, because its index is read.
            p.setPlaying(p == para || p.getIndex() == para.getIndex());
        }
        notifyDataSetChanged();
    }

    /** Reading has reached the end: nothing is highlighted. */
    public void setReadOver() {
        for (ReadInfoP p : mDatas) {
            p.setPlaying(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.edu_i_sk_diandu_para, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final ReadInfoP para = mDatas.get(position);
        // The text pieces are joined with no separator. With no pieces the row is empty; for
        // example "Hel" and "lo" show as "Hello".
        StringBuilder text = new StringBuilder();
        if (para.getTexts() != null) {
            for (ReadInfoText t : para.getTexts()) {
                text.append(t.getText());
            }
        }
        holder.tv_content.setText(text.toString());
        // The colour is read from the playing flag at bind time, which is why setReading and
        // setReadOver redraw the list.
        holder.tv_content.setTextColor(ContextCompat.getColor(mContext, para.isPlaying() ? R.color.primaryColor : R.color.fontBlack));
        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the highlighted paragraph fires yiCallBack with no arguments. Any other
                // paragraph goes to voiceCallBack, with the paragraph itself. A missing callback
                // makes the tap do nothing.
                if (para.isPlaying()) {
                    if (yiCallBack != null) {
                        yiCallBack.onSuccess();
                    }
                } else if (voiceCallBack != null) {
                    voiceCallBack.onSuccess(para);
                }
            }
        });
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_content;

        MyHolder(View convertView) {
            super(convertView);
            tv_content = (TextView) convertView.findViewById(R.id.edu_i_tv_content);
        }
    }

    public void setVoiceCallBack(TextCallBackListener voiceCallBack) {
        this.voiceCallBack = voiceCallBack;
    }

    public void setYiCallBack(PopCallBack yiCallBack) {
        this.yiCallBack = yiCallBack;
    }
}
