/*
 * Lists AreaModel entries by name in a RecyclerView and shows one placeholder row from
 * MyEmptyHolder when the list is empty. The adapter keeps its own list: the constructor and
 * setDatas copy the caller's elements into it, and setDatas also refreshes. A tap on a row passes
 * that row's model to the registered TextCallBackListener. setShowLoading stores a flag that each
 * placeholder bind passes to InitLoad, and it refreshes the list only when the flag is turned off.
 */
package com.mireto.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.view.MyEmptyHolder;
import com.mireto.manager.entity.AreaModel;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type for the placeholder row. It is -1 because the default type from
     * super.getItemViewType is 0, so onCreateViewHolder can tell the two kinds of row apart.
     */
    private static final int VIEW_TYPE = -1;
    private Context mContext;
    /**
     * Holds copied references, so later changes to the caller's list are not seen until setDatas
     * is called again.
     */
    private List<AreaModel> mDatas = new ArrayList<>();

    private TextCallBackListener callBcak;

    private boolean showLoading;

    public CityAdapter(Context context, List<AreaModel> datas) {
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
        // The count is never zero: 3 areas give 3 rows, and none gives 1 row, which is the
        // placeholder.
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
            View view = inflater.inflate(R.layout.edu_i_city_area, parent, false);
            viewHolder = new MyHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder class. A placeholder holder exists only while mDatas is empty, so
        // mDatas.get is never reached for an empty list.
        if (holder instanceof MyHolder) {
            MyHolder viewHolder = (MyHolder) holder;
            final AreaModel model = mDatas.get(position);
            SpaceUtil.initText(viewHolder.tv_title, model.getName());
            // The last row drops the underline drawable and is painted plain white, so the list
            // ends without a divider. Both branches set the background because a recycled holder
            // may carry the other style.
            if (position == mDatas.size() - 1) {
                viewHolder.linearLayout.setBackground(null);
                viewHolder.linearLayout.setBackgroundColor(Color.WHITE);
            } else {
                viewHolder.linearLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_underline_bg));
            }
            // The listener is set again on every bind, so a recycled row reports the model it
            // shows now.
            setClick(viewHolder, model);
        } else if (holder instanceof MyEmptyHolder) {
            MyEmptyHolder view = (MyEmptyHolder) holder;
            view.InitLoad(mContext, showLoading);
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView imv_right;
        TextView tv_title;
        LinearLayout linearLayout;

        public MyHolder(View convertView) {
            super(convertView);
            // The root of edu_i_city_area must be a LinearLayout, or this cast throws.
            linearLayout = (LinearLayout) convertView;
            imv_right = (ImageView) convertView.findViewById(R.id.edu_v_imv_arrowright);
            tv_title = (TextView) convertView.findViewById(R.id.edu_v_tv_left);
        }
    }

    private void setClick(MyHolder holder, final AreaModel model) {
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setCallBcak is called are ignored.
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
        // Passing true only stores the flag, which takes effect at the next placeholder bind.
        // Passing false also rebinds at once.
        if (!showLoading) {
            notifyDataSetChanged();
        }
    }
}
