/*
 * Builds an answer-card editor. Each card row holds a numbered question with a type dropdown, a
 * delete icon, an add button and a nested list of answer options, and a final row requests a new
 * card. The constructor prepares one DropDownPop holding the five question types, which all rows
 * share. Opening a row's dropdown installs a callback that rewrites that row's SkCardInfo type and
 * options. Option edits change the SkCardInfo objects in mDatas in place and push their options to
 * the row's own AnsCardAdapter. Type codes are 1 single choice, 2 fill in the blank, 5 true/false,
 * 6 multiple choice and 3 subjective.
 */
package com.mireto.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.DensityUtil;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.PopCallBackListener;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.CheckEntity;
import com.mireto.teacher.entity.SkCardInfo;
import com.mireto.teacher.view.DropDownPop;

import java.util.ArrayList;
import java.util.List;

/**
 * 给答题卡专门写的适配器
 */
public class SKAnsCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<SkCardInfo> mDatas = new ArrayList<>();
    /**
     * Equals the 0 returned by the default getItemViewType, so ordinary positions reach the card
     * layout.
     */
    private final int NORMAL_VIEW_TYPE = 0;
    private final int ADD_VIEW_TYPE = 1;
    private TextCallBackListener delCallback;
    //下拉的数据集合
    private DropDownPop pop;
    private PopCallBack callBack;

    /**
     * The pop is built with this Activity, while dimensions and inflation use the application
     * context held in mContext.
     */
    private Activity act;

    public SKAnsCardAdapter(Activity activity, List<SkCardInfo> datas) {
        this.act = activity;
        this.mContext = activity.getApplicationContext();
        mDatas.addAll(datas);

        // The five entries appear in this order. Their names must match the case labels in
        // setClick's switch, which maps a picked name to a type code.
        List<CheckEntity> childData = new ArrayList<>();
        //题型列表
        childData.clear();
        childData.add(new CheckEntity("选择题"));
        childData.add(new CheckEntity("填空题"));
        childData.add(new CheckEntity("判断题"));
        childData.add(new CheckEntity("多选题"));
        childData.add(new CheckEntity("主观题"));

        //下拉pop
        pop = new DropDownPop(act, childData);
        // Each dropdown item is 100 x 30 dp, converted to pixels for the device density.
        pop.setItemWH(DensityUtil.dip2px(mContext, 100), DensityUtil.dip2px(mContext,30));
        //设置pop的高度
        pop.setHeightPx(DensityUtil.dip2px(mContext,160));

    }

    public void setDatas(List<SkCardInfo> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //给ViewHolder设置布局文件
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Any type other than 0 gets the add-card layout.
        if (viewType == NORMAL_VIEW_TYPE) {
            View view = inflater.inflate(R.layout.edu_v_sk_ans_card, parent, false);
            holder = new MyViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.edu_i_sk_card_more, parent, false);
            holder = new MyAddHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            final SkCardInfo info = mDatas.get(position);
            // The inner adapter receives the card's own options list, which the add and delete
            // handlers below modify in place.
            holder.adapter.setDatas(info.getOptions());
            // Card numbers are 1-based: position 0 shows "1、".
            holder.tv_index.setText(String.valueOf(position + 1) + "、");

            // The delete icon shows only when mDatas holds more than two cards. With two cards,
            // position 0 is a card row and position 1 is the add row, so the one visible card
            // cannot be deleted.
            if (mDatas.size() <=2){
                holder.imv_trush.setVisibility(View.GONE);
            }else {
                holder.imv_trush.setVisibility(View.VISIBLE);
            }
            holder.tv_drop.setText(info.getTypeName());
            // True/false (5) and subjective (3) cards have fixed or no options, so their add
            // button is hidden.
            holder.tv_add.setVisibility(info.getType() == 5 || info.getType() == 3 ? View.GONE : View.VISIBLE);
            //点击事件
            setClick(info, holder);
        } else if (viewHolder instanceof MyAddHolder) {
            MyAddHolder holder = (MyAddHolder) viewHolder;
            holder.tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener calls callBack without a null check, so setCallBack must be
                    // called before the add row can be tapped.
                    callBack.onSuccess();
                }
            });
        }
    }

    private void setClick(final SkCardInfo info, final MyViewHolder holder) {
        //删除某一项，回调
        holder.imv_trush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delCallback != null) {
                    delCallback.onSuccess(info);
                }
            }
        });

        //下拉选择
        holder.ll_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //显示下拉弹窗列表
                pop.showAsDropDownForLast(view,DensityUtil.dip2px(mContext,160));
                //回调
                pop.setCallback(new PopCallBackListener() {
                    @Override
                    public void onSuccess(CheckEntity entity) {
                        // Picking a type replaces the card's options with fresh defaults and drops
                        // any edited ones. For example, switching to single choice gives three
                        // "选项" entries of type 1.
                        if (!TextUtils.isEmpty(entity.getName())) {
                            List<CheckEntity> childData = new ArrayList<>();
                            // The label is set before the switch, so a name that matches no case
                            // changes the text but leaves type and options unchanged.
                            holder.tv_drop.setText(entity.getName());
                            switch (entity.getName()) {
                                case "选择题":
                                    info.setType(1);
                                    info.setTypeName(entity.getName());
                                    //给三个选项
                                    holder.tv_add.setVisibility(View.VISIBLE);
                                    holder.tv_add.setText("新增答案项");
                                    childData.clear();
                                    childData.add(new CheckEntity("选项", 1));
                                    childData.add(new CheckEntity("选项", 1));
                                    childData.add(new CheckEntity("选项", 1));
                                    info.setOptions(childData);
                                    holder.adapter.setDatas(childData);
                                    break;
                                case "填空题":
                                    info.setType(2);
                                    info.setTypeName(entity.getName());
                                    holder.tv_add.setVisibility(View.VISIBLE);
                                    holder.tv_add.setText("新增空格");
                                    childData.clear();
                                    // A fill-in-the-blank card starts with one blank labelled
                                    // "空格1"; the add button appends further blanks labelled "空格".
                                    childData.add(new CheckEntity("空格1", 2));
                                    info.setOptions(childData);
                                    holder.adapter.setDatas(childData);
                                    break;
                                case "判断题":
                                    info.setType(5);
                                    info.setTypeName(entity.getName());
                                    //默认两个下拉选项
                                    holder.tv_add.setVisibility(View.GONE);
                                    childData.clear();
                                    childData.add(new CheckEntity("正确", 5));
                                    childData.add(new CheckEntity("错误", 5));
                                    info.setOptions(childData);
                                    holder.adapter.setDatas(childData);
                                    break;
                                case "多选题":
                                    info.setType(6);
                                    info.setTypeName(entity.getName());
                                    //给三个选项
                                    holder.tv_add.setVisibility(View.VISIBLE);
                                    holder.tv_add.setText("新增答案项");
                                    childData.clear();
                                    childData.add(new CheckEntity("选项", 6));
                                    childData.add(new CheckEntity("选项", 6));
                                    childData.add(new CheckEntity("选项", 6));
                                    info.setOptions(childData);
                                    holder.adapter.setDatas(childData);
                                    break;
                                case "主观题":
                                    info.setType(3);
                                    info.setTypeName(entity.getName());
                                    //没有选项
                                    holder.tv_add.setVisibility(View.GONE);
                                    childData.clear();

                                    // A subjective card gets an empty options list, which also
                                    // makes the add handler do nothing, because it requires at
                                    // least one option.
                                    info.setOptions(childData);
                                    holder.adapter.setDatas(childData);
                                    break;

                                default: break;

                            }
                        }
                    }
                });
            }
        });

        //新增答案项：选中什么题型，就给添加什么选项
        holder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is added when the card has no options. Single and multiple choice append
                // another "选项" carrying the card's type, fill-in-the-blank appends "空格", and any
                // other type adds nothing but still refreshes.
                if (info.getOptions().size() >= 1) {
                    if (info.getType() == 1 | info.getType() == 6) {
                        info.getOptions().add(new CheckEntity("选项", info.getType()));
                    } else if (info.getType() == 2) {
                        info.getOptions().add(new CheckEntity("空格", info.getType()));
                    }
                    holder.adapter.setDatas(info.getOptions());
                }
            }
        });

        //在回调中移除选中项目
        holder.adapter.setDelCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof CheckEntity) {
                    CheckEntity model = (CheckEntity) o;
                    // Removal applies only to types 1, 2 and 6; remove(Object) drops the first
                    // element equal to model, and the inner list is refreshed afterwards.
                    if (info.getType() == 1 | info.getType() == 2 | info.getType() == 6) {
                        if (info.getOptions().contains(model)) {
                            info.getOptions().remove(model);
                        }
                        holder.adapter.setDatas(info.getOptions());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // At least one item is reported, so the add row is present even with no cards.
        return mDatas.size() > 0 ? mDatas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        //如果是最后一个position，则返回ADD_VIEW_TYPE此处相当于一个判断作用
        if (position >= mDatas.size() - 1) {
            return ADD_VIEW_TYPE;
        } else
            return super.getItemViewType(position);
    }

    class MyAddHolder extends RecyclerView.ViewHolder {
        TextView tv_add;

        public MyAddHolder(View convertView) {
            super(convertView);
            tv_add = (TextView) convertView.findViewById(R.id.edu_f_ans_tv_add);
        }
    }

    /**
     * Each card row owns a nested RecyclerView and its own AnsCardAdapter; both are created once
     * per holder and refilled on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_index, tv_add;
        ImageView imv_trush;
        LinearLayout ll_drop;
        TextView tv_drop;
        RecyclerView rv_option;
        AnsCardAdapter adapter;

        public MyViewHolder(View convertView) {
            super(convertView);

            tv_index = (TextView) convertView.findViewById(R.id.edu_f_sk_tv_index);
            imv_trush = (ImageView) convertView.findViewById(R.id.edu_f_sk_imv_del);
            ll_drop = (LinearLayout) convertView.findViewById(R.id.edu_f_sk_imv_drop);
            tv_drop = (TextView) convertView.findViewById(R.id.edu_f_tv_drop);

            rv_option = (RecyclerView) convertView.findViewById(R.id.edu_f_sk_rv_card);
            rv_option.setLayoutManager(new LinearLayoutManager(mContext));
            rv_option.setHasFixedSize(true);
            // With nested scrolling off, scroll gestures over the options are handled by the outer
            // card list.
            rv_option.setNestedScrollingEnabled(false);
            adapter = new AnsCardAdapter(mContext);
            rv_option.setAdapter(adapter);

            tv_add = (TextView) convertView.findViewById(R.id.edu_v_sk_card_add);
        }

    }

    public void setCallBack(PopCallBack callBack) {
        this.callBack = callBack;
    }

    public void setDelCallback(TextCallBackListener delCallback) {
        this.delCallback = delCallback;
    }
}
