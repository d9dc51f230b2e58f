/*
 * Drives a RecyclerView of PublicAnswerEntity items and, when the list is empty, a single
 * placeholder row. getItemCount and getItemViewType together turn an empty list into one row of
 * type VIEW_TYPE, which onCreateViewHolder inflates as a MyEmptyHolder; a non-empty list uses
 * MyHolder rows. The placeholder shows a loading view, a go button or empty text depending on
 * showLoading and GoGoGo, and item rows report clicks through callBcak. Only setDatas and
 * setGoGoGo trigger a rebind, so the other setters take effect on the next bind.
 */
package com.mireto.parent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.view.MyEmptyHolder;
import com.mireto.parent.entity.PublicAnswerEntity;
import com.mireto.parent.view.SpaceResCard;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

public class PublicAnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PublicAnswerEntity> mDatas=new ArrayList<>();
    private Context mContext;
    /**
     * Returned for the placeholder row; -1 differs from the 0 that super.getItemViewType returns
     * for every data row.
     */
    private static final int VIEW_TYPE=-1;
    private int rawWidth;

    private TextCallBackListener callBcak;
    private boolean showLoading;
    private boolean GoGoGo;
    private PopCallBack goCallBack;
    private boolean showEdit;

    public PublicAnswerAdapter(Context context, List<PublicAnswerEntity> datas){
        this.mContext=context;
        this.mDatas.addAll(datas);
    }


    public void setDatas(List<PublicAnswerEntity> list){
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // With 0 items the count is 1, for the placeholder; with 3 items it is 3.
        return mDatas.size()>0?mDatas.size():1; //添加无数据状态,占一个窗口的位置
    }

    // 获取当前布局类型，主要是判断是否有数据，如果没有，显示无数据状态
    @Override
    public int getItemViewType(int position) {
        return mDatas.size()>0?super.getItemViewType(position):VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder holder;
        // Compared with the viewType from getItemViewType, so this branch runs only while mDatas
        // is empty.
        if(VIEW_TYPE==viewType){
            View view=inflater.inflate(R.layout.edu_v_space_empty,parent,false);
            holder=new MyEmptyHolder(view);
        }else{
            View view = LayoutInflater.from(mContext).inflate(R.layout.edu_i_public_answer,parent,false);
            holder=new MyHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(viewHolder instanceof MyHolder){
            MyHolder holder=(MyHolder)viewHolder;
            // Item rows are used only while mDatas is non-empty, where positions run from 0 to
            // mDatas.size()-1.
            final PublicAnswerEntity model=mDatas.get(position);
            holder.spaceResCard.initDatas(model,rawWidth);
            SpaceUtil.initText(holder.tv_title,model.getTitle());
            // A null or empty description hides the text view; otherwise it is shown trimmed.
            if(TextUtils.isEmpty(model.getDesc())){
                holder.tv_content.setVisibility(View.GONE);
            }else{
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setText(model.getDesc().trim());
            }
            SpaceUtil.initText(holder.tv_time,model.getCreateDate());

            // Status 3 hides the edit icon whatever showEdit is; any other status follows
            // showEdit.
            if(model.getStatus()==3){
                holder.imv_edit.setVisibility(View.INVISIBLE);
            }else if(showEdit){
                holder.imv_edit.setVisibility(View.VISIBLE);
            }else{
                holder.imv_edit.setVisibility(View.INVISIBLE);
            }



            setClick(holder,model);

        }else if(viewHolder instanceof MyEmptyHolder){
            MyEmptyHolder holder=(MyEmptyHolder) viewHolder;
            // The loading view takes priority; only when showLoading is false does GoGoGo choose
            // between the go button and the empty text.
            if(showLoading){
                holder.ll_loading.setVisibility(View.VISIBLE);
                holder.tv_empty.setVisibility(View.GONE);
            }else{
                holder.ll_loading.setVisibility(View.GONE);
                if(GoGoGo){
                    holder.tv_empty.setVisibility(View.GONE);
                    holder.tv_go.setVisibility(View.VISIBLE);
                    // goCallBack may be unset, in which case a tap on the go button does nothing.
                    holder.tv_go.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(goCallBack!=null){
                                goCallBack.onSuccess();
                            }
                        }
                    });
                }else{
                    holder.tv_empty.setVisibility(View.VISIBLE);
                    holder.tv_go.setVisibility(View.GONE);
                }
            }
        }

    }


    class MyHolder extends RecyclerView.ViewHolder{
        LinearLayout linearLayout;
        ImageView imv_edit;
        TextView tv_title,tv_time,tv_content;
        SpaceResCard spaceResCard;
        public MyHolder(View convertView) {
            super(convertView);
            // The cast needs the root of edu_i_public_answer to be a LinearLayout; the whole row
            // is the click target set in setClick.
            linearLayout=(LinearLayout)convertView;
            imv_edit=(ImageView)convertView.findViewById(R.id.edu_v_space_public_edit);
            tv_title=(TextView)convertView.findViewById(R.id.edu_i_public_answer_title);
            tv_time=(TextView)convertView.findViewById(R.id.edu_i_public_answer_time);
            tv_content=(TextView)convertView.findViewById(R.id.edu_i_public_answer_desc);
            spaceResCard=(SpaceResCard)convertView.findViewById(R.id.edu_v_space_res_card);
        }
    }


    private void setClick(MyHolder holder, final PublicAnswerEntity model){
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callBcak!=null){
                    callBcak.onSuccess(model);
                }
            }
        });
    }


    public void setCallBcak(TextCallBackListener callBcak) {
        this.callBcak = callBcak;
    }

    /**
     * Does not refresh by itself; set it before setDatas or another notify so the placeholder
     * picks it up.
     */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setGoGoGo(boolean goGoGo) {
        GoGoGo = goGoGo;
        notifyDataSetChanged();
    }

    public void setGoCallBack(PopCallBack goCallBack) {
        this.goCallBack = goCallBack;
    }

    public void setRawWidth(int rawWidth) {
        this.rawWidth = rawWidth;
    }


    /**
     * Read only when item rows are bound, so rows already on screen keep their edit icon until the
     * next rebind.
     */
    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
    }
}
