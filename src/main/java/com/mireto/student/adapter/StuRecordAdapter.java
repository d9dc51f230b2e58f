/*
 * Shows a grid of offline exam attempts, each cell giving the attempt number and its score. The
 * cell at index is highlighted. setIndex moves the highlight and redraws every cell.
 */
package com.mireto.student.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.student.entity.ExamRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 线下考试的考试记录格子：第n次、得分（未交卷显示"未完成"），选中的一格高亮
 */
public class StuRecordAdapter extends BaseAdapter {
    private Context mContext;
    private List<ExamRecord> data = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * The selected position. -1 matches no cell, so nothing is highlighted until setIndex is
     * called.
     */
    private int index = -1;

    public StuRecordAdapter(Context ctx, List<ExamRecord> list) {
        this.mContext = ctx;
        data.addAll(list);
        inflater = LayoutInflater.from(ctx);
    }

    public void setDatas(List<ExamRecord> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.edu_i_exam_record, parent, false);
        }
        TextView tv_record = (TextView) convertView.findViewById(R.id.edu_i_tv_record);
        ExamRecord record = data.get(position);
        String score;
        // Status below 2 shows as unfinished. Whole scores lose their decimals: 85.0 becomes "85分"
        // while 85.5 stays "85.5分", so position 1 reads "第2次\n85分".
        if (record.getStatus() < 2) {
            score = "未完成";
        } else if (record.getTotal_points() % 1 == 0) {
            score = (int) record.getTotal_points() + "分";
        } else {
            score = record.getTotal_points() + "分";
        }
        tv_record.setText("第" + (position + 1) + "次\n" + score);
        // Both branches set the background and text colors, so a recycled cell never keeps an old
        // highlight.
        if (position == index) {
            tv_record.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            tv_record.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            tv_record.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            tv_record.setTextColor(ContextCompat.getColor(mContext, R.color.fontBlack));
        }
        return convertView;
    }
}
