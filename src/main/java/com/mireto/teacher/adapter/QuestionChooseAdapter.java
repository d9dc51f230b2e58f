/*
 * Shows a checkable list of questions and keeps a running count of the checked ones, mirrored into
 * an outside confirm TextView as 确定 or 确定(n). Tapping a row, its content or its options toggles
 * the question through addQue. addQue adjusts total, notifies the optional PopCallBack and
 * refreshes the list. The one-argument setDatas recounts total from the new items, while the
 * two-argument form and setTotal leave the count to the caller.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SpannerUtil;
import com.mireto.student.view.ClickableMovementMethod;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.entity.AnswerItem;
import com.mireto.teacher.entity.QuestionInfo;

import java.util.ArrayList;
import java.util.List;

public class QuestionChooseAdapter extends BaseAdapter {
    private List<QuestionInfo> data = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * addQue changes this counter by one step at a time without recounting, so it matches the
     * checked items only if data and total are changed together.
     */
    private int total = 0; // 计算多少个被选中
    private PopCallBack callBack;
    /**
     * The caller owns this confirm TextView; its text is rewritten whenever total changes.
     */
    private TextView tv_right;

    public QuestionChooseAdapter(Context ctx, List<QuestionInfo> datas, TextView txt_right) {
        mContext = ctx;
        data.addAll(datas);
        inflater = LayoutInflater.from(ctx);
        tv_right = txt_right;
    }

    public void setDatas(List<QuestionInfo> mlist) {
        data.clear();
        data.addAll(mlist);
        int num = 0;
        for (QuestionInfo info : data) {
            if (info.isCheck()) {
                // 判断是不是刚进来的就有被选中的
                num++;
            }
        }
        // Three incoming items already checked give total 3 and the label 确定(3); with none checked
        // the label is plain 确定.
        total = num;
        if (total > 0) {
            tv_right.setText("确定(" + String.valueOf(total) + ")");
        } else {
            tv_right.setText("确定");
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the items without touching total or the label. isPart is not read, so callers pair
     * this with setTotal.
     */
    public void setDatas(List<QuestionInfo> mlist, boolean isPart) {
        data.clear();
        data.addAll(mlist);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_que_choose, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.edu_i_tv_check);
            holder.linearLayout = (LinearLayout) convertView;
            holder.tv_type = (TextView) convertView.findViewById(R.id.edu_i_collect_type);
            holder.tv_content = (TextView) convertView.findViewById(R.id.edu_i_collect_content);
            holder.tv_options = (TextView) convertView.findViewById(R.id.edu_f_answer_container);
            holder.knowledge = (TextView) convertView.findViewById(R.id.edu_i_collect_knowledge);

            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();

        final QuestionInfo entity = data.get(position);
        if (!TextUtils.isEmpty(entity.getTypeName())) {
            holder.tv_type.setText(entity.getTypeName());
        } else {
            holder.tv_type.setText("");
        }

        // The check state is applied on each bind because a recycled row may still show another
        // question's state.
        holder.checkBox.setChecked(entity.isCheck());
        // Uses the prepared span text first, then the raw content, and otherwise clears the view
        // so a recycled row shows no old text.
        if (!TextUtils.isEmpty(entity.getSpanString())) {
            holder.tv_content.setText(entity.getSpanString());
        } else if (!TextUtils.isEmpty(entity.getContent())) {
            holder.tv_content.setText(entity.getContent());
        } else {
            holder.tv_content.setText("");
        }
        holder.tv_content.setClickable(true);
        // ClickableMovementMethod lets links inside the text take taps; the click listeners below
        // read its flag.
        holder.tv_content.setMovementMethod(ClickableMovementMethod.getInstance());

        // Type 1 shows the prebuilt option string; every other type renders its answer items
        // through SpannerUtil.dealOptions.
        if (entity.getType() == 1) {
            holder.tv_options.setVisibility(View.VISIBLE);
            holder.tv_options.setText(entity.getOptionString());
        } else {
            List<AnswerItem> answerItems = entity.getAnswerItemVoList();
            SpannerUtil.dealOptions(answerItems, holder.tv_options, entity.getType());
        }
        holder.tv_options.setClickable(true);
        holder.tv_options.setMovementMethod(ClickableMovementMethod.getInstance());

        setClick(holder, entity);
        return convertView;
    }

    private void setClick(ViewHolder holder, final QuestionInfo entity) {

        final ViewHolder finalHolder = holder;
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addQue(entity, holder);
            }
        });

        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the content's movement method has its flag set, the tap does not toggle the
                // question.
                boolean flag = ((ClickableMovementMethod) finalHolder.tv_content.getMovementMethod()).isFlag();
                if (!flag) {
                    addQue(entity, finalHolder);
                }
            }
        });

        holder.tv_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean flag = ((ClickableMovementMethod) finalHolder.tv_content.getMovementMethod()).isFlag();
                if (!flag) {
                    addQue(entity, finalHolder);
                }
            }
        });
    }

    private void addQue(QuestionInfo entity, ViewHolder holder) {
        // The flag is toggled on the entity itself, and setDatas shares these objects with the
        // caller's list, so the caller sees the selection too.
        entity.setCheck(!entity.isCheck());
        holder.checkBox.setChecked(entity.isCheck());
        // With total at 2, tapping an unchecked question checks it, total becomes 3 and the label
        // reads 确定(3).
        if (entity.isCheck()) {
            total++;
        } else {
            total--;
        }

        // The callback runs after total is updated but takes no argument, so a listener reads the
        // new count through getTotal.
        if (callBack != null) {
            callBack.onSuccess();
        }

        if (total > 0) {
            tv_right.setText("确定(" + String.valueOf(total) + ")");
        } else {
            tv_right.setText("确定");
        }
        // Redraws every row so each checkbox matches its entity's flag.
        notifyDataSetChanged();
    }

    public int getTotal() {
        return total;
    }

    /**
     * Sets the count without looking at the items, for example after the two-argument setDatas,
     * and updates the label to match.
     */
    public void setTotal(int total) {
        this.total = total;
        if (total > 0) {
            tv_right.setText("确定(" + String.valueOf(total) + ")");
        } else {
            tv_right.setText("确定");
        }
    }

    public void setCallBack(PopCallBack callBack) {
        this.callBack = callBack;
    }

    class ViewHolder {
        CheckBox checkBox;
        LinearLayout linearLayout;
        TextView tv_type;
        TextView tv_content;
        TextView tv_options;
        TextView knowledge;
    }
}
