/*
 * Lists AreaModel entries by name in a RecyclerView, with one MyEmptyHolder placeholder row when
 * the list is empty. The constructor and setDatas copy entries into the adapter's own list, and
 * setDatas also refreshes. Tapping a row passes its model to the TextCallBackListener if one is
 * set. setShowLoading stores a flag for the placeholder's InitLoad call and refreshes only when
 * the flag turns false. Rows keep the item layout's own background and get no special last-row
 * styling.
 */
package com.mireto.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.view.MyEmptyHolder;
import com.mireto.manager.entity.AreaModel;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

public class SchoolAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Placeholder view type. It differs from the default type 0 that super.getItemViewType returns
     * for data rows.
     */
    private static final int VIEW_TYPE = -1;
    private Context mContext;
    /**
     * Holds copied references, so only setDatas changes what is shown.
     */
    private List<AreaModel> mDatas = new ArrayList<>();

    private TextCallBackListener callBcak;

    private boolean showLoading;

    public SchoolAdapter(Context context, List<AreaModel> datas) {
        mContext = context;
        mDatas.addAll(datas);
    }

    public void setDatas(List<AreaModel> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row, the placeholder. For example, 5 schools give 5 rows
        // and none gives 1.
        return mDatas.size() > 0 ? mDatas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.size() > 0 ? super.getItemViewType(position) : VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (VIEW_TYPE == viewType) {
            View view = inflater.inflate(R.layout.edu_v_space_empty, parent, false);
            viewHolder = new MyEmptyHolder(view);
        } else {
            View view = inflater.inflate(R.layout.edu_i_school_text, parent, false);
            viewHolder = new MyHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A placeholder holder exists only while mDatas is empty, so mDatas.get is never reached
        // for an empty list.
        if (holder instanceof MyHolder) {
            MyHolder viewHolder = (MyHolder) holder;
            final AreaModel model = mDatas.get(position);
            SpaceUtil.initText(viewHolder.tv_title, model.getName());
            // The listener is set again on every bind, so a recycled row reports its current
            // model.
            setClick(viewHolder, model);
        } else if (holder instanceof MyEmptyHolder) {
            MyEmptyHolder view = (MyEmptyHolder) holder;
            // This call passes a third argument, false, to InitLoad along with the loading flag.
            view.InitLoad(mContext, showLoading, false);
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        LinearLayout linearLayout;

        public MyHolder(View convertView) {
            super(convertView);
            // The root of edu_i_school_text must be a LinearLayout, or this cast throws.
            linearLayout = (LinearLayout) convertView;
            tv_title = (TextView) convertView.findViewById(R.id.edu_v_tv_left);
        }
    }

    private void setClick(MyHolder holder, final AreaModel model) {
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setCallBcak supplies a listener.
                if (callBcak != null) {
                    callBcak.onSuccess(model);
                }
            }
        });
    }

    public void setCallBcak(TextCallBackListener callBcak) {
        this.callBcak = callBcak;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        // Passing true only stores the flag for the next bind. Passing false also rebinds at once,
        // so the placeholder updates.
        if (!showLoading) {
            notifyDataSetChanged();
        }
    }
}
