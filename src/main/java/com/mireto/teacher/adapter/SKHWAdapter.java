/*
 * Lists one classroom's homework in a RecyclerView and shows a single empty or loading row when
 * the list is empty. Each bound row shows a title made from type and question count, a start time,
 * and a status line that depends on isTeacher. A tap passes the SKHwModel to the optional
 * callback. setShowLoading and setEmptyMsg change only what the empty row shows.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.view.MyEmptyHolder;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.SKHwModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂作业Adapter: the homework of one classroom. The teacher side shows how many students handed
 * in; the student side shows the student's own state. A row tap hands its SKHwModel to callBcak.
 */
public class SKHWAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * -1 is kept apart from the 0 that super.getItemViewType returns for normal rows, so
     * onCreateViewHolder can tell the empty row from the others.
     */
    private static final int VIEW_TYPE = -1;
    private Context mContext;
    private List<SKHwModel> mDatas = new ArrayList<>();
    private boolean isTeacher;
    private TextCallBackListener callBcak;
    private boolean showLoading;
    private String emptyMsg;

    public SKHWAdapter(Context context, List<SKHwModel> arrData, boolean isTeacher) {
        this.mContext = context;
        this.mDatas.addAll(arrData);
        this.isTeacher = isTeacher;
    }

    public void setDatas(List<SKHwModel> arrData) {
        this.mDatas.clear();
        this.mDatas.addAll(arrData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item, so the RecyclerView has a row to place the empty
        // holder in.
        return mDatas.size() > 0 ? mDatas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The empty type is used only while there is no data. Otherwise every row gets the default
        // type.
        return mDatas.size() <= 0 ? VIEW_TYPE : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (VIEW_TYPE == viewType) {
            return new MyEmptyHolder(inflater.inflate(R.layout.edu_v_space_empty, parent, false));
        }
        return new MyHolder(inflater.inflate(R.layout.edu_i_sk_hw, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The empty row has no model behind it; position 0 would be out of range in mDatas, so
        // binding stops here.
        if (viewHolder instanceof MyEmptyHolder) {
            ((MyEmptyHolder) viewHolder).InitLoad(mContext, showLoading, emptyMsg);
            return;
        }
        MyHolder holder = (MyHolder) viewHolder;
        // Any type other than 2 is titled 课堂练习. For example, type 2 with qaCount 5 reads 答题卡（5题）.
        final SKHwModel model = mDatas.get(position);
        // type 2 is an answer card, type 1 questions chosen from the bank
        holder.tv_title.setText((model.getType() == 2 ? "答题卡" : "课堂练习") + "（" + model.getQaCount() + "题）");
        SpaceUtil.initText(holder.tv_time, model.getStartDate());
        if (isTeacher) {
            // Missing class stats give a total of 0. With 3 hand-ins that reads "已交 3/0".
            int total = model.getHwStats() != null ? model.getHwStats().getClassStudentCount() : 0;
            holder.tv_status.setText("已交 " + model.getCommittedHomeworkCount() + "/" + total);
        } else {
            int status = model.getStuHomework() != null ? model.getStuHomework().getStatus() : 0;
            // Status 0, or no student homework at all, shows 未提交. Status 1 shows 已提交, and any
            // other value shows 已批改.
            holder.tv_status.setText(status == 0 ? "未提交" : status == 1 ? "已提交" : "已批改");
        }
        // The listener captures this bind's model, so a recycled row reports the model it shows
        // now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBcak != null) {
                    callBcak.onSuccess(model);
                }
            }
        });
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_status;

        public MyHolder(View convertView) {
            super(convertView);
            tv_title = (TextView) convertView.findViewById(R.id.edu_i_tv_title);
            tv_time = (TextView) convertView.findViewById(R.id.edu_i_tv_time);
            tv_status = (TextView) convertView.findViewById(R.id.edu_i_tv_status);
        }
    }

    public void setCallBcak(TextCallBackListener callBcak) {
        this.callBcak = callBcak;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        // Only turning loading off redraws the list. Turning it on shows only once something else
        // refreshes the list.
        if (!showLoading) notifyDataSetChanged();
    }

    public void setEmptyMsg(String emptyMsg) {
        // No redraw happens here; the new message appears the next time the empty row is bound.
        this.emptyMsg = emptyMsg;
    }
}
