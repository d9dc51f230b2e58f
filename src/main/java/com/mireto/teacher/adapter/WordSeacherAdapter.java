/*
 * Feeds a RecyclerView with one plain TextView per word, built in code with 8dp padding and white
 * text, and passes the tapped word to the listener set by setCallBcak. setDatas replaces the whole
 * list and redraws it.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.common.utils.DensityUtil;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Words in a row (the bubble of CustomOperateDialog); a tapped word goes to callBcak.
 */
public class WordSeacherAdapter extends RecyclerView.Adapter<WordSeacherAdapter.MyHolder> {
    private Context mContext;
    private List<String> mDatas = new ArrayList<>();
    private TextCallBackListener callBcak;

    public WordSeacherAdapter(Context context, List<String> arrData) {
        this.mContext = context;
        this.mDatas.addAll(arrData);
    }

    public void setDatas(List<String> arrData) {
        mDatas.clear();
        mDatas.addAll(arrData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(mContext);
        // The padding is converted from dp with DensityUtil so the spacing stays alike across
        // screen densities.
        int padding = DensityUtil.dip2px(mContext, 8);
        tv.setPadding(padding, padding, padding, padding);
        tv.setTextColor(Color.WHITE);
        return new MyHolder(tv);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Captured as final so the click listener reports the word of this bind, even after the
        // holder is reused for another position.
        final String word = mDatas.get(position);
        holder.tv_word.setText(word);
        holder.tv_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBcak != null) {
                    callBcak.onSuccess(word);
                }
            }
        });
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_word;

        MyHolder(View view) {
            super(view);
            // The item view is the TextView itself, as onCreateViewHolder builds no layout around
            // it.
            tv_word = (TextView) view;
        }
    }

    public void setCallBcak(TextCallBackListener callBcak) {
        this.callBcak = callBcak;
    }
}
