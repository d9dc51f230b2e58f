/*
 * Lists areas or schools with their user counts in a RecyclerView, and shows one placeholder row
 * from MyEmptyHolder when the list is empty. The adapter keeps its own copy of the rows. A tap on
 * a row passes that row's AreaModel to the TextCallBackListener.
 */
package com.mireto.manager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.view.MyEmptyHolder;
import com.mireto.manager.entity.AreaModel;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理--地区/学校的用户数列表: 名称, 用户数, 箭头. 没有数据时显示一行加载/空布局.
 */
public class AgentCountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Any non-empty list uses the default type 0, so -1 cannot clash with a data row.
     */
    private static final int VIEW_TYPE = -1;// 空布局
    private Context mContext;
    private List<AreaModel> mDatas = new ArrayList<>();
    private TextCallBackListener callBcak;
    private boolean showLoading;

    public AgentCountAdapter(Context context, List<AreaModel> datas) {
        mContext = context;
        // Copies the elements, so later changes to the caller's list are not seen until setDatas
        // is called.
        mDatas.addAll(datas);
    }

    public void setDatas(List<AreaModel> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item, the placeholder row; for example, 0 rows gives 1
        // and 3 rows give 3.
        return mDatas.size() > 0 ? mDatas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.size() > 0 ? super.getItemViewType(position) : VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (VIEW_TYPE == viewType) {
            return new MyEmptyHolder(inflater.inflate(R.layout.edu_v_space_empty, parent, false));
        }
        return new MyHolder(inflater.inflate(R.layout.edu_i_agent_count, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type, not the position, picks the branch, so position 0 of the placeholder
        // never reaches mDatas.get.
        if (holder instanceof MyHolder) {
            MyHolder viewHolder = (MyHolder) holder;
            final AreaModel model = mDatas.get(position);
            viewHolder.tv_title.setText(model.getName());
            // For example, a count of 12 shows as "12人".
            viewHolder.tv_count.setText(model.getCount() + "人");
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing until setCallBcak has set a listener.
                    if (callBcak != null) {
                        callBcak.onSuccess(model);
                    }
                }
            });
        } else if (holder instanceof MyEmptyHolder) {
            ((MyEmptyHolder) holder).InitLoad(mContext, showLoading, true);
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_count;

        MyHolder(View convertView) {
            super(convertView);
            tv_title = (TextView) convertView.findViewById(R.id.edu_v_tv_left);
            tv_count = (TextView) convertView.findViewById(R.id.edu_i_tv_count);
        }
    }

    public void setCallBcak(TextCallBackListener callBcak) {
        this.callBcak = callBcak;
    }

    /**
     * 关闭加载时刷新; 打开只记下, 下次绑定生效
     */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        if (!showLoading) {
            notifyDataSetChanged();
        }
    }
}
