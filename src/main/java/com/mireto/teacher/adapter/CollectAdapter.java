/*
 * Lists the categories of collected items, each row showing a type name and its count. A tap on a
 * row passes that row's type and type name to the owning MeCommonActivity through setType and
 * setTypeName. It then calls switchFragment(14), in that order, so both values are set on the
 * activity before the switch runs.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.entity.CollectParent;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.MyViewHolder> {

    private Context mContext;

    private List<CollectParent> mDatas = new ArrayList<>();

    private MeCommonActivity act;

    public CollectAdapter(MeCommonActivity act) {
        // Views are inflated with the application context, while act is kept for the calls that
        // set the type and switch fragments.
        this.mContext = act.getApplicationContext();
        this.act = act;
    }

    public void setDatas(List<CollectParent> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public CollectAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.edu_i_arrow_right, parent, false);
        CollectAdapter.MyViewHolder holder = new CollectAdapter.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CollectAdapter.MyViewHolder holder, int position) {
        final CollectParent entity = mDatas.get(position);
        SpaceUtil.initText(holder.tv_left, entity.getTypeName());
        // Appending an empty string turns the numeric count into a String for initText.
        SpaceUtil.initText(holder.tv_right, entity.getCount() + "");
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.setType(entity.getType());
                act.setTypeName(entity.getTypeName());
                act.switchFragment(14);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        TextView tv_left, tv_right;

        public MyViewHolder(View convertView) {
            super(convertView);
            container = (LinearLayout) convertView.findViewById(R.id.edu_i_ll_container);
            // Both text views are looked up inside the container rather than from the root view.
            tv_left = (TextView) container.findViewById(R.id.edu_v_tv_left);
            tv_right = (TextView) container.findViewById(R.id.edu_v_tv_content);
        }
    }
}
