/*
 * Lists class rooms as rows showing the subject, the creator's name and the subject icon, and
 * shows a single placeholder row when the list is empty. Tapping a row passes its ClassRoom to the
 * callback. setDatas copies the list and redraws it. setShowLoading(false) also redraws, so the
 * placeholder picks up the new loading state.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.GlideLoadUtils;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.view.MyEmptyHolder;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.fragment.shouke.ClassRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时课堂Adapter
 */
public class SKGeneralAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Marks the placeholder row. Data rows use RecyclerView's default type 0.
     */
    private static final int VIEW_TYPE = -1;
    private Context mContext;
    private List<ClassRoom> mDatas = new ArrayList<>();
    private TextCallBackListener callBcak;
    private boolean showLoading;
    private String emptyMsg;

    public SKGeneralAdapter(Context context, List<ClassRoom> arrData) {
        this.mContext = context;
        this.mDatas.addAll(arrData);
    }

    public void setDatas(List<ClassRoom> arrData){
        this.mDatas.clear();
        this.mDatas.addAll(arrData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: an empty list gives 1 row (the placeholder), and 4 rooms give 4 rows.
        return mDatas.size() > 0? mDatas.size(): 1;
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.size() <= 0? VIEW_TYPE: super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (VIEW_TYPE == viewType){
            View view = inflater.inflate(R.layout.edu_v_space_empty, parent, false);
            holder = new MyEmptyHolder(view);
        } else{
            View view = inflater.inflate(R.layout.edu_i_sk_general, parent, false);
            holder = new MyHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // A MyHolder exists only when data is present, so mDatas.get is never called on an empty
        // list.
        if (viewHolder instanceof MyHolder){
            final MyHolder holder = (MyHolder) viewHolder;
            final ClassRoom model = mDatas.get(position);
            // 1-课程
            SpaceUtil.initText(holder.tv_title, model.getSubject());
            // 2-老师
            if (model.getCreator() != null){
                SpaceUtil.initText(holder.tv_content, model.getCreator().getName());
            }
            // 3-头像
            if (model.getSubjectIcon() != null){
                GlideLoadUtils.getInstance().glideLoad(mContext,model.getSubjectIcon().getFullPath(),holder.imv_icon);
            }
            setClick(holder, model);
        } else if (viewHolder instanceof MyEmptyHolder){
            MyEmptyHolder holder = (MyEmptyHolder) viewHolder;
            holder.InitLoad(mContext,showLoading,emptyMsg);
        }
    }

    private void setClick(MyHolder holder, final ClassRoom model){
        // The whole row root is the tap target. The callback is read at click time, so a null
        // callback ignores the tap.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBcak != null){
                    callBcak.onSuccess(model);
                }
            }
        });
    }

    class MyHolder extends RecyclerView.ViewHolder{
        LinearLayout linearLayout;
        ImageView imv_icon;
        TextView tv_title;
        TextView tv_content;
        TextView tv_enter;

        public MyHolder(View convertView) {
            super(convertView);
            // The root is cast to LinearLayout, so the edu_i_sk_general root must be one.
            linearLayout = (LinearLayout) convertView;
            imv_icon = (ImageView) convertView.findViewById(R.id.edu_v_imv_icon);
            tv_title = (TextView) convertView.findViewById(R.id.edu_v_tv_left);
            tv_content = (TextView) convertView.findViewById(R.id.edu_v_tv_content);
            tv_enter = (TextView) convertView.findViewById(R.id.edu_v_tv_enter);
        }
    }

    public void setCallBcak(TextCallBackListener callBcak) {
        this.callBcak = callBcak;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        // Redraws only when loading is switched off. Switching it on takes effect at the next
        // rebind.
        if (!showLoading) notifyDataSetChanged();
    }

    public void setEmptyMsg(String emptyMsg) {
        this.emptyMsg = emptyMsg;
    }
}
