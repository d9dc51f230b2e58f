/*
 * Binds a list of homework questions to rows that show a numbered type label, the question text,
 * and the committed total and correct counts, and reports row taps as a position through a
 * TextCallBackListener. The constructor and setDatas copy the given elements into the adapter's
 * own list, so later changes to the caller's list show only after setDatas is called again.
 * getView inflates a row once and caches its child views in a ViewHolder tag. Text and click
 * listeners are rebound on every call because recycled rows move between positions.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.student.view.ClickableMovementMethod;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.HWQuestionModel;

import java.util.ArrayList;
import java.util.List;

public class QuestionGeneralAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds a copy of the elements rather than the caller's list; getCount, getItem and getView
     * all read from it.
     */
    private List<HWQuestionModel> data = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Stays null until setCallBack is called; while it is null, taps on a row are ignored.
     */
    private TextCallBackListener callBack;

    public QuestionGeneralAdapter(Context mContext, List<HWQuestionModel> list) {
        this.mContext = mContext;
        this.data.addAll(list);
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * ListView适配器需要的数据
     */
    public void setDatas(List<HWQuestionModel> data_new) {
        // Clearing first replaces the contents instead of appending, and notifyDataSetChanged
        // makes the ListView rebind the rows it shows.
        data.clear();
        data.addAll(data_new);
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
        // The id is only the position, so the same id refers to a different question after
        // setDatas reorders the list.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the row root's layout attributes are not resolved
            // against the ListView.
            convertView = inflater.inflate(R.layout.edu_i_question_general
                    , null);

            // The row root itself is cast to LinearLayout and takes clicks on the blank area of
            // the row.
            holder.linearLayout = (LinearLayout) convertView;
            holder.image = (ImageView) convertView.findViewById(R.id.edu_f_question_img);

            holder.tv_type = (TextView) convertView.findViewById(R.id.edu_f_question_type);
            holder.tv_content = (TextView) convertView.findViewById(R.id.edu_f_question_content);
            holder.tv_total = (TextView) convertView.findViewById(R.id.edu_f_question_total);
            holder.tv_correct = (TextView) convertView.findViewById(R.id.edu_f_question_correct);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HWQuestionModel entity = data.get(i);

        if (!TextUtils.isEmpty(entity.getTypeName())) {
            // Numbering is 1-based: position 0 with type name X shows "1、X", and a missing type
            // name leaves just "1、".
            holder.tv_type.setText(String.valueOf(i+1)+"、" + entity.getTypeName());
        } else {
            holder.tv_type.setText(String.valueOf(i+1)+"、");
        }

        //优先显示富文本内容
        if (!TextUtils.isEmpty(entity.getSpanString())) {
            // Styled span text takes precedence over plain content; when both are empty, the text
            // is cleared so a recycled row does not keep the previous question.
            holder.tv_content.setText(entity.getSpanString());
        } else if (!TextUtils.isEmpty(entity.getContent())) {
            holder.tv_content.setText(entity.getContent());
        } else {
            holder.tv_content.setText("");
        }

        //以下为富文本处理
        holder.tv_content.setClickable(true);
        // Set on every bind so recycled rows also have it; the content click handler below reads
        // its flag.
        holder.tv_content.setMovementMethod(ClickableMovementMethod.getInstance());


        // Stats may be null; the counts then show "0" so a recycled row does not keep another
        // question's numbers.
        if (entity.getStats() != null) {
            holder.tv_total.setText("" + entity.getStats().getCommittedQaTotalCount());
            holder.tv_correct.setText("" + entity.getStats().getCommittedQaRightCount());

        } else {
            holder.tv_total.setText("0");
            holder.tv_correct.setText("0");
        }

        // Reset to the empty icon on every bind. Giving the image a click listener, even one that
        // does nothing, makes it consume the tap, so the tap does not reach the row handler.
        holder.image.setImageResource(R.mipmap.edu_love_empty);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击之后不响应
            }
        });

        //点击条目的空白区域,查看具体详情
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    callBack.onSuccess(i);
                }
            }
        });
        // A final copy is needed so the anonymous listener below can read the holder.
        final ViewHolder finalHolder = holder;
        //点击条目内容，进入到详情界面
        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a movement method is installed, the tap reaches callBack only if isFlag()
                // returns false. With no movement method, every tap is forwarded.
                if (finalHolder.tv_content.getMovementMethod() != null) {
                    boolean flag = ((ClickableMovementMethod) finalHolder.tv_content.getMovementMethod()).isFlag();
                    if (!flag) {
                        if (callBack != null) {
                            callBack.onSuccess(i);
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.onSuccess(i);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * The listeners read this field at tap time, so it can be set before or after rows are shown.
     */
    public void setCallBack(TextCallBackListener callBack) {
        this.callBack = callBack;
    }

    class ViewHolder {
        ImageView image;
        TextView tv_type, tv_content, tv_total, tv_correct;
        LinearLayout linearLayout;
    }
}
