/*
 * Shows the answer-setting card of one question as a RecyclerView whose rows depend on the
 * entities' status. Rows can be lettered options with checkboxes, numbered blanks, a true/false
 * pair, or one empty subject row when there is no data. setDatas replaces the adapter's list with
 * the caller's entities, which stay shared, so selections made here through setCheck are visible
 * to the caller. Tapping a row changes isCheck on the entities and redraws everything. Tapping a
 * delete icon only passes the entity to the callback set by setDelCallback.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.CheckEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件名：AnsCardAdapter<p/>
 */

public class AnsCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CheckEntity> mDatas = new ArrayList<>();

    private final int SINGCHOICE_VIEW_TYPE = 0;
    private final int FILLBLANK_VIEW_TYPE = 1;
    private final int BOOLEAN_VIEW_TYPE = 2;
    private final int MULTER_VIEW_TYPE = 3;
    private final int SUBJECT_VIEW_TYPE = 4;

    private Context mContext;

    private TextCallBackListener delCallback;

    public AnsCardAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setDatas(List<CheckEntity> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Option labels by position: 0 is A and 3 is D. The array holds 11 letters, A to K.
     */
    private String[] opIndex = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K"};

    @Override
    public int getItemCount() {
        // An empty list still yields one row, of the subject type, so the card shows a placeholder
        // instead of nothing.
        return mDatas.size() > 0 ? mDatas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Status 1 is single choice, 2 is fill-in, 5 is true/false and 6 is multiple choice. With
        // no data, the single row is the subject type. Any other status returns the default type
        // 0, the same value as single choice.
        return mDatas.size() == 0 ? SUBJECT_VIEW_TYPE : mDatas.get(position).getStatus() == 1 ? SINGCHOICE_VIEW_TYPE
                : mDatas.get(position).getStatus() == 2 ? FILLBLANK_VIEW_TYPE
                : mDatas.get(position).getStatus() == 5 ? BOOLEAN_VIEW_TYPE
                : mDatas.get(position).getStatus() == 6 ? MULTER_VIEW_TYPE
                : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Single choice, multiple choice and any unmapped status share the option layout and
        // MyHolder. The other types each get their own layout.
        if (SUBJECT_VIEW_TYPE == viewType) {
            View view = inflater.inflate(R.layout.edu_i_sk_card_option4, parent, false);
            holder = new MySubjectHolder(view);
        } else if (FILLBLANK_VIEW_TYPE == viewType) {
            View view = inflater.inflate(R.layout.edu_i_sk_card_option2, parent, false);
            holder = new MyFillHolder(view);
        } else if (BOOLEAN_VIEW_TYPE == viewType) {
            View view = inflater.inflate(R.layout.edu_i_sk_card_option3, parent, false);
            holder = new MyBooleanHolder(view);
        } else {
            View view = inflater.inflate(R.layout.edu_i_sk_card_option, parent, false);
            holder = new MyHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            final MyHolder myHolder = (MyHolder) holder;
            final CheckEntity model = mDatas.get(position);

            SpaceUtil.initText(myHolder.tv_title, "选项" + opIndex[position]);

            // Choice options can be deleted only while more than 3 exist, so at least 3 remain
            // visible as deletable-free. Blanks below keep at least 1.
            if (mDatas.size() > 3) {
                myHolder.imv_del.setVisibility(View.VISIBLE);
            } else {
                myHolder.imv_del.setVisibility(View.INVISIBLE);
            }

            //判断选中
            myHolder.checkbox.setChecked(model.isCheck());

            setClick(myHolder, model);
        } else if (holder instanceof MyFillHolder) {
            final MyFillHolder myHolder = (MyFillHolder) holder;
            final CheckEntity model = mDatas.get(position);

            // Blanks are numbered from 1, so position 0 shows 空格1.
            myHolder.tv_space.setText("空格" + (position + 1));

            if (mDatas.size() > 1) {
                myHolder.imv_del.setVisibility(View.VISIBLE);
            } else {
                myHolder.imv_del.setVisibility(View.INVISIBLE);
            }

            //删除
            myHolder.imv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (delCallback != null) {
                        // The adapter only reports the entity to delete. mDatas changes only
                        // through setDatas.
                        delCallback.onSuccess(model);
                    }
                }
            });
        } else if (holder instanceof MyBooleanHolder) {
            final MyBooleanHolder myHolder = (MyBooleanHolder) holder;
            final CheckEntity model = mDatas.get(position);

            // The first row is the true answer, and every other row is the false one.
            if (position == 0) {
                myHolder.tv_content.setText("正确");
            } else {
                myHolder.tv_content.setText("错误");
            }

            //判断选中
            myHolder.checkbox.setChecked(model.isCheck());

            myHolder.ll_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // True/false selection is exclusive. The code clears every entity, marks the
                    // tapped one, then redraws so each checkbox rebinds from isCheck.
                    for (CheckEntity dto : mDatas) {
                        dto.setCheck(false);
                    }
                    model.setCheck(true);
                    notifyDataSetChanged();
                }
            });
        } else if (holder instanceof MySubjectHolder) {

        }

    }

    /**
     * Wires the option row's tap and delete icon to the bound entity. The listeners are replaced
     * on each bind, so a recycled holder acts on its current entity.
     */
    private void setClick(final MyHolder holder, final CheckEntity model) {
        //选中
        holder.ll_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 1 clears every other option before selecting. Any other status toggles
                // only the tapped option, which allows several to be selected.
                if (model.getStatus() == 1) {
                    //单选
                    for (CheckEntity dto : mDatas) {
                        dto.setCheck(false);
                    }
                    model.setCheck(true);
                    notifyDataSetChanged();
                } else {
                    //多选
                    model.setCheck(model.isCheck() ? false : true);
                    notifyDataSetChanged();
                }
            }
        });

        //删除
        holder.imv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delCallback != null) {
                    delCallback.onSuccess(model);
                }
            }
        });
    }

    class MyHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        ImageView imv_del;
        LinearLayout ll_check;
        CheckBox checkbox;
        TextView tv_title, tv_content;

        public MyHolder(View itemView) {
            super(itemView);
            linearLayout = (LinearLayout) itemView;
            imv_del = (ImageView) itemView.findViewById(R.id.edu_v_imv_icon);
            ll_check = (LinearLayout) itemView.findViewById(R.id.edu_i_sk_ll_checkbox);
            checkbox = (CheckBox) itemView.findViewById(R.id.edu_i_sk_checkbox);
            tv_title = (TextView) itemView.findViewById(R.id.edu_v_tv_left);
            tv_content = (TextView) itemView.findViewById(R.id.edu_v_tv_content);
        }
    }

    class MyFillHolder extends RecyclerView.ViewHolder {

        LinearLayout linearLayout;
        ImageView imv_del;
        TextView tv_space;

        public MyFillHolder(View itemView) {
            super(itemView);
            linearLayout = (LinearLayout) itemView;
            imv_del = (ImageView) itemView.findViewById(R.id.edu_v_imv_icon);
            tv_space = (TextView) itemView.findViewById(R.id.edu_f_tv_space);
        }
    }

    class MyBooleanHolder extends RecyclerView.ViewHolder {

        LinearLayout linearLayout;

        LinearLayout ll_check;
        CheckBox checkbox;
        TextView tv_content;

        public MyBooleanHolder(View itemView) {
            super(itemView);
            linearLayout = (LinearLayout) itemView;
            ll_check = (LinearLayout) itemView.findViewById(R.id.edu_i_sk_ll_checkbox);
            checkbox = (CheckBox) itemView.findViewById(R.id.edu_i_sk_checkbox);
            tv_content = (TextView) itemView.findViewById(R.id.edu_v_tv_content);
        }
    }

    class MySubjectHolder extends RecyclerView.ViewHolder {

        LinearLayout linearLayout;

        public MySubjectHolder(View itemView) {
            super(itemView);
            linearLayout = (LinearLayout) itemView;
        }
    }

    /**
     * Receives the entity whose delete icon was tapped. With no callback set, delete taps do
     * nothing.
     */
    public void setDelCallback(TextCallBackListener delCallback) {
        this.delCallback = delCallback;
    }
}
