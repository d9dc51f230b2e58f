/*
 * Lists the answers given to one question in a RecyclerView. Each StuAnswerEntity row shows its
 * name, a head count with right or wrong in green or pink, and the names of the students who gave
 * it. The rows are built by the caller, as SKHWInfoAdapter.getChildData does.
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
import com.mireto.teacher.fragment.shouke.SkUser;
import com.mireto.teacher.fragment.shouke.StuAnswerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One question's answers: each row is an answer, how many gave it, whether it is right, and the
 * students who gave it.
 */
public class SKHWChildAdapter extends RecyclerView.Adapter<SKHWChildAdapter.MyHolder> {
    private Context mContext;
    private List<StuAnswerEntity> mDatas = new ArrayList<>();

    public SKHWChildAdapter(Context context, List<StuAnswerEntity> arrData) {
        this.mContext = context;
        this.mDatas.addAll(arrData);
    }

    public void setDatas(List<StuAnswerEntity> arrData) {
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
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.edu_i_sk_hw_child, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        StuAnswerEntity entity = mDatas.get(position);
        holder.tv_title.setText(entity.getName());
        // The count and the verdict come from the entity as given, for example 3 and right read
        // "3人 正确".
        holder.tv_status.setText(entity.getCount() + "人 " + (entity.isIfRight() ? "正确" : "错误"));
        holder.tv_status.setTextColor(ContextCompat.getColor(mContext, entity.isIfRight() ? R.color.primaryGreen : R.color.subPink));
        StringBuilder users = new StringBuilder();
        // Names are joined with 、, which is added only once the text is non-empty. Students A and
        // B read "A、B".
        for (SkUser user : entity.getUsers()) {
            users.append(users.length() > 0 ? "、" : "").append(user.getName());
        }
        holder.tv_content.setText(users.toString());
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_status;
        TextView tv_content;

        MyHolder(View convertView) {
            super(convertView);
            tv_title = (TextView) convertView.findViewById(R.id.edu_i_tv_title);
            tv_status = (TextView) convertView.findViewById(R.id.edu_i_tv_status);
            tv_content = (TextView) convertView.findViewById(R.id.edu_i_tv_content);
        }
    }
}
