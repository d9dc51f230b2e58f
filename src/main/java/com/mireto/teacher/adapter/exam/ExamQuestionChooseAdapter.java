/*
 * Backs a list of selectable exam questions: each row shows a question's type, stem and options
 * with a checkbox, plus an editable score box. Tapping the row, stem or options toggles the
 * question's check flag through addQue. addQue keeps total equal to the running count of checked
 * items, updates the external confirm label and notifies the host through the PopCallBack. Typed
 * scores flow back into the QuestionInfo at the position stored in the score box's tag, so that
 * tag must hold the row position before wrapView writes the box text.
 */
package com.mireto.teacher.adapter.exam;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.mireto.teacher.view.LastInputEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择习题
 *
 */
public class ExamQuestionChooseAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The adapter's own list: the constructor and setDatas copy entries in, so later changes to
     * the caller's list do not reach the adapter. The QuestionInfo objects themselves are shared,
     * and check toggles and score edits change them.
     */
    private List<QuestionInfo> data = new ArrayList<>();
    private Context mContext;

    /**
     * Count of checked questions shown on tv_right. The constructor leaves it at 0 whatever the
     * incoming check flags; only setDatas(list), addQue and setTotal change it.
     */
    private int total = 0;
    private PopCallBack callBack;
    /**
     * Position whose score box was last touched, or -1; wrapView gives focus back to that row
     * after each refresh.
     */
    private Integer index = -1;

    private TextView tv_right;

    public ExamQuestionChooseAdapter(Context ctx, List<QuestionInfo> list,TextView tv_right) {
        mContext = ctx;
        data.addAll(list);
        inflater = LayoutInflater.from(ctx);
        this.tv_right = tv_right;
    }

    public void setDatas(List<QuestionInfo> list) {
        data.clear();
        data.addAll(list);
        int num = 0;
        for (QuestionInfo info : data) {
            if (info.isCheck()) {
                num++;
            }
        }
        // Example: three of five items checked gives total 3 and the label 确定(3); with none
        // checked the label is plain 确定.
        total = num;
        if(total>0){
            tv_right.setText("确定("+String.valueOf(total)+")");
        }else{
            tv_right.setText("确定");
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows without recounting total or touching the label; flag is not read.
     */
    public void setDatas(List<QuestionInfo> list, boolean flag) {
        data.clear();
        data.addAll(list);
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_que_choose, null);

            holder.checkBox = convertView.findViewById(R.id.edu_i_tv_check);
            holder.linearLayout = (LinearLayout) convertView;
            holder.tv_type = convertView.findViewById(R.id.edu_i_collect_type);
            holder.tv_content = convertView.findViewById(R.id.edu_i_collect_content);
            holder.tv_options = convertView.findViewById(R.id.edu_f_answer_container);
            holder.knowledge = convertView.findViewById(R.id.edu_i_collect_knowledge);
            holder.et_point = convertView.findViewById(R.id.edu_i_collect_point);
            holder.tv_fen = convertView.findViewById(R.id.edu_i_collect_fen);

            // The tag carries the row position that the text watcher writes to; it is refreshed
            // when the view is reused.
            holder.et_point.setTag(i);
            holder.et_point.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        index = (int) v.getTag();
                    }
                    // Returning false lets the edit text still take the touch for focus and cursor
                    // placement.
                    return false;
                }
            });

            // One watcher per inflated view, tied to the holder rather than to a position, so it
            // follows whatever row the view currently shows.
            class MyTextWatcher implements TextWatcher {
                private ViewHolder mHolder;

                public MyTextWatcher(ViewHolder mHolder) {
                    super();
                    this.mHolder = mHolder;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text is skipped, so clearing the box leaves the stored point
                    // unchanged.
                    if (s != null && !"".equals(s.toString())) {
                        int position = (int) mHolder.et_point.getTag();
                        data.get(position).setPoint(Integer.parseInt(s.toString()));
                    }
                }
            }

            holder.et_point.addTextChangedListener(new MyTextWatcher(holder));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // This must happen before wrapView, because setting the box text there fires the
            // watcher. Without it, the watcher would write this row's score into the item the view
            // showed before.
            holder.et_point.setTag(i);
        }

        wrapView(i, holder);

        // 设置点击事件
        setClick(holder, i);

        return convertView;
    }

    /**
     * 装饰view
     *
     * @param i view控件的位置
     * @param h view控件的持有者
     */
    private void wrapView(final int i, final ViewHolder h) {
        // 获取习题
        QuestionInfo entity = data.get(i);

        // 设置习题类型
        if (!TextUtils.isEmpty(entity.getTypeName()))
            h.tv_type.setText(entity.getTypeName());
        // 设置checkbox是否点击
        h.checkBox.setChecked(entity.isCheck());

        // 显示习题题干
        if (!TextUtils.isEmpty(entity.getSpanString())) {
            h.tv_content.setText(entity.getSpanString());
        } else if (!TextUtils.isEmpty(entity.getContent())) {
            h.tv_content.setText(entity.getContent());
        }
        h.tv_content.setClickable(true);
        h.tv_content.setMovementMethod(ClickableMovementMethod.getInstance());

        // 查看选择题选项
        if (entity.getType() == 1) {
            h.tv_options.setVisibility(View.VISIBLE);
            h.tv_options.setText(entity.getOptionString());
        } else {
            List<AnswerItem> answerItems = entity.getAnswerItemVoList();
            SpannerUtil.dealOptions(answerItems, h.tv_options, entity.getType());
        }
        h.tv_options.setClickable(true);
        h.tv_options.setMovementMethod(ClickableMovementMethod.getInstance());

        // 显示设置分数的编辑框
        h.et_point.setVisibility(View.VISIBLE);
        h.tv_fen.setVisibility(View.VISIBLE);
        // Either branch writes the item's stored point into the box, replacing any text left by a
        // recycled row; for example, point 5 shows "5".
        if (TextUtils.isEmpty(h.et_point.getText().toString())) {
            h.et_point.setText(entity.getPoint() + "");
        } else {
            int point = data.get(i).getPoint();
            h.et_point.setText(point + "");
        }
        // Recycled views may still hold focus from another row, so focus is cleared and given back
        // only to the row at index.
        h.et_point.clearFocus();
        if (index != -1 && index == i)
            h.et_point.requestFocus();
    }

    /**
     * 设置点击事件
     */
    private void setClick(final ViewHolder h, final int i) {
        final QuestionInfo entity = data.get(i);
        // Listeners are rebound on every getView so they capture this position's entity, not the
        // one a recycled view held.
        h.linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addQue(entity, h);
            }
        });

        // 点击未被ClickableMovementMethod处理时切换选中状态
        h.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean f = ((ClickableMovementMethod) h.tv_content.getMovementMethod()).isFlag();
                if (!f) {
                    addQue(entity, h);
                }
            }
        });

        h.tv_options.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the same tv_content flag as the stem listener above.
                boolean f = ((ClickableMovementMethod) h.tv_content.getMovementMethod()).isFlag();
                if (!f) {
                    addQue(entity, h);
                }
            }
        });
    }

    /**
     * 点击题目时增加或移除习题操作
     */
    private void addQue(QuestionInfo entity, ViewHolder h) {
        // Example: with total 2, checking an unchecked item makes total 3 and the label 确定(3);
        // unchecking it brings total back to 2.
        entity.setCheck(!entity.isCheck());
        h.checkBox.setChecked(entity.isCheck());
        if (entity.isCheck()) {
            total++;
        } else {
            total--;
        }
        // The callback runs after total changes, so a listener that calls getTotal sees the new
        // count.
        if (callBack != null) {
            callBack.onSuccess();
        }
        if(total>0){
            tv_right.setText("确定("+String.valueOf(total)+")");
        }else{
            tv_right.setText("确定");
        }
        // Redraws every row, which reapplies check states and score focus through wrapView.
        notifyDataSetChanged();
    }

    public int getTotal() {
        return total;
    }

    /**
     * Updates the count and label only; rows and their check flags are neither changed nor
     * redrawn.
     */
    public void setTotal(int total) {
        this.total = total;
        if(total>0){
            tv_right.setText("确定("+String.valueOf(total)+")");
        }else{
            tv_right.setText("确定");
        }
    }

    public void setCallBack(PopCallBack callBack) {
        this.callBack = callBack;
    }


    // 持有者
    class ViewHolder {
        CheckBox checkBox;
        LinearLayout linearLayout;
        TextView tv_type;
        TextView tv_content;
        TextView tv_options;
        TextView knowledge;
        LastInputEditText et_point;
        TextView tv_fen;
    }
}
