/*
 * Lists public answers in a RecyclerView and shows a single placeholder row instead when the list
 * is empty. An empty list reports one item with view type -1, which onCreateViewHolder turns into
 * a MyEmptyHolder that shows loading or empty state according to showLoading. Otherwise each row
 * shows a title, a description and a resource card sized by rawWidth. setShowLoading and
 * setRawWidth only store values, so they take effect on the next bind.
 */
package com.mireto.parent.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.mireto.parent.activity.PublicAnswerActivity;
import com.mireto.parent.entity.PublicAnswerEntity;
import com.mireto.parent.entity.SpaceDynamicModel;
import com.mireto.parent.view.SpaceResCard;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

public class AnswerDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned as the view type only when there is no data; it differs from the default type 0
     * that super.getItemViewType returns for real rows.
     */
    private static final int VIEW_TYPE = -1;//如果没有数据
    private Context mContext;
    private LinearLayout lastlayout;
    private List<PublicAnswerEntity> mDatas = new ArrayList<>();
    private TextCallBackListener callBcak;
    private boolean showLoading;
    private int rawWidth;

    public AnswerDetailAdapter(Context context, List<PublicAnswerEntity> lstDatas) {
        this.mContext = context;
        this.mDatas.addAll(lstDatas);
    }

    public void setDatas(List<PublicAnswerEntity> list) {
        this.mDatas.clear();
        this.mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Never returns 0: an empty list still yields 1 so the placeholder can be bound, e.g. 0
        // answers give a count of 1 and 3 answers give 3.
        return mDatas.size() > 0 ? mDatas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.size() <= 0 ? VIEW_TYPE : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder holder = null;
        if (VIEW_TYPE == viewType) {
            View view = inflater.inflate(R.layout.edu_v_space_empty, parent, false);
            holder = new MyEmptyHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.edu_i_public_answer, parent, false);
            holder = new MyHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder class, not the position, decides how to bind; position is only used to index
        // mDatas for real rows.
        if (viewHolder instanceof MyHolder) {
            MyHolder holder = (MyHolder) viewHolder;
            final PublicAnswerEntity model = mDatas.get(position);
            // The resource card is initialised with a freshly created SpaceDynamicModel and the
            // stored rawWidth.
            holder.spaceResCard.initDatas(new SpaceDynamicModel(), rawWidth);
            SpaceUtil.initText(holder.tv_title, model.getTitle());
            SpaceUtil.initText(holder.tv_content, model.getDesc());
            setClick(holder,model);
        } else if (viewHolder instanceof MyEmptyHolder) {
            MyEmptyHolder holder = (MyEmptyHolder) viewHolder;
            holder.InitLoad(mContext, showLoading);
        }
    }

    private void setClick(MyHolder holder,final PublicAnswerEntity model) {
        holder.imv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit icon opens PublicAnswerActivity with no extras.
                Intent intent = new Intent(mContext, PublicAnswerActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    public void setCallBcak(TextCallBackListener callBcak) {
        this.callBcak = callBcak;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setRawWidth(int rawWidth) {
        this.rawWidth = rawWidth;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        TextView tv_title, tv_content;
        SpaceResCard spaceResCard;
        ImageView imv_edit;

        public MyHolder(View convertView) {
            super(convertView);
            // The cast assumes the row layout's root is a LinearLayout; any other root type makes
            // it throw.
            linearLayout = (LinearLayout) convertView;
            imv_edit = (ImageView) convertView.findViewById(R.id.edu_v_space_public_edit);
            tv_title = (TextView) convertView.findViewById(R.id.edu_i_public_answer_title);
            tv_content = (TextView) convertView.findViewById(R.id.edu_i_public_answer_desc);
            spaceResCard = (SpaceResCard) convertView.findViewById(R.id.edu_v_space_res_card);
        }
    }
}
