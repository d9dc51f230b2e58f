/*
 * RecyclerView adapter for ConfigureBook entries with three kinds of rows. An empty list shows an
 * empty/loading placeholder. An entry without a book tag gets a go-to link row, and any other
 * entry gets a normal row with a subject initial and the book name. getItemViewType picks the row
 * kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder binds by holder
 * class. The placeholder state and link text come from setShowLoading and setGoToStr. Taps are
 * passed out through the two callbacks. These setters do not notify, so a later setDatas or notify
 * call is needed to redraw.
 */
package com.mireto.teacher.adapter;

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
import com.mireto.student.entity.ConfigureBook;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

public class MatelistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * An empty list switches the whole adapter to the single placeholder row.
     */
    private List<ConfigureBook> mDatas = new ArrayList<>();
    private Context mContext;
    /**
     * The placeholder type is negative, so it cannot clash with the 0 that RecyclerView's default
     * getItemViewType returns for normal rows.
     */
    private static final int VIEW_TYPE = -1;
    private static final int ADD_VIEW_TYPE = 2;
    private PopCallBack callBack;
    private TextCallBackListener modifyCallBack;
    /**
     * Set only through the second constructor. When true, normal rows show the right arrow and
     * report taps to modifyCallBack.
     */
    private boolean modify;
    private boolean showLoading;
    /**
     * Text for both the link row and the placeholder's link. A null or empty value makes the
     * placeholder show its empty text instead of the link.
     */
    private String GoToStr;

    public MatelistAdapter(Context context, List<ConfigureBook> datas) {
        mContext = context;
        mDatas.addAll(datas);
    }

    public MatelistAdapter(Context context, List<ConfigureBook> datas, boolean modify) {
        mContext = context;
        mDatas.addAll(datas);
        this.modify = modify;
    }

    public void setDatas(List<ConfigureBook> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item so the placeholder gets a position. For example, 0
        // entries give 1 and 3 entries give 3.
        return mDatas.size() > 0 ? mDatas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list, position 0 is the placeholder. Otherwise an entry with a null book
        // tag becomes a link row, and anything else falls to the default type 0, which
        // onCreateViewHolder treats as a normal row.
        return mDatas.size() <= 0 ? VIEW_TYPE
                : mDatas.get(position).getBookTag() == null ? ADD_VIEW_TYPE :
                      super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (VIEW_TYPE == viewType) {
            View view = inflater.inflate(R.layout.edu_v_space_empty, parent, false);
            holder = new MyEmptyHolder(view);
        } else if (ADD_VIEW_TYPE == viewType) {
            View view = inflater.inflate(R.layout.edu_v_mate_goto, parent, false);
            holder = new MyGoHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.edu_i_mate_list, parent, false);
            holder = new MyHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Binding goes by holder class, so it must stay in step with the types chosen in
        // onCreateViewHolder.
        if (viewHolder instanceof MyHolder) {
            MyHolder holder = (MyHolder) viewHolder;
            final ConfigureBook entity = mDatas.get(position);
            wrapView(holder, entity);
        } else if (viewHolder instanceof MyGoHolder) {
            MyGoHolder holder = (MyGoHolder) viewHolder;
            holder.tv_goto.setText(GoToStr);
            // Each bind sets a fresh listener that replaces any earlier one on the reused view.
            // callBack is read at click time, so it may be set after binding.
            holder.tv_goto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(callBack != null){
                        callBack.onSuccess();
                    }
                }
            });
        } else if (viewHolder instanceof MyEmptyHolder) {
            MyEmptyHolder holder = (MyEmptyHolder) viewHolder;
            // While loading, both the empty text and the link are hidden. Otherwise the link
            // appears only when GoToStr is non-empty.
            if(showLoading){
                holder.ll_loading.setVisibility(View.VISIBLE);
                holder.tv_empty.setVisibility(View.GONE);
                holder.tv_go.setVisibility(View.GONE);
            }else{
                holder.ll_loading.setVisibility(View.GONE);
                if(TextUtils.isEmpty(GoToStr)){
                    holder.tv_empty.setVisibility(View.VISIBLE);
                    holder.tv_go.setVisibility(View.GONE);
                }else{
                    holder.tv_empty.setVisibility(View.GONE);
                    holder.tv_go.setVisibility(View.VISIBLE);
                    holder.tv_go.setText(GoToStr);
                    holder.tv_go.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(callBack != null){
                                callBack.onSuccess();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Fills a normal row. Each text view is written in every branch, so a recycled holder shows
     * nothing left from its earlier entry.
     */
    private void wrapView(MyHolder holder, final ConfigureBook entity){
        if(entity.getSubjectTag() != null){
            if(!TextUtils.isEmpty(entity.getSubjectTag().getName())){
                // Only the first character of the subject name is shown; for example, "Math" shows
                // "M". The emptiness check above ensures substring(0,1) has a character to take.
                String str = entity.getSubjectTag().getName().substring(0,1);
                holder.tv_subject.setText(str);
            }else{
                holder.tv_subject.setText("");
            }
        }else{
            holder.tv_subject.setText("");
        }
        // Entries with a null book tag normally get the link row through getItemViewType, so
        // clearing the name here only covers a normal row reaching this point.
        if(entity.getBookTag() != null){
            SpaceUtil.initText(holder.tv_book,entity.getBookTag().getName());
        } else{
            holder.tv_book.setText("");
        }
        if(modify){
            holder.imv_right.setVisibility(View.VISIBLE);
            // entity is final so the listener hands the exact bound entry to modifyCallBack.
            holder.contain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(modifyCallBack != null){
                        modifyCallBack.onSuccess(entity);
                    }
                }
            });
        }else{
            holder.imv_right.setVisibility(View.GONE);
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        LinearLayout contain;
        TextView tv_subject;
        TextView tv_book;
        ImageView imv_right;

        public MyHolder(View convertView) {
            super(convertView);
            // The root of the inflated row serves as the tap target for the modify listener.
            contain = (LinearLayout) convertView;
            tv_subject = (TextView) convertView.findViewById(R.id.edu_f_tv_subject);
            tv_book = (TextView) convertView.findViewById(R.id.edu_f_tv_mate);
            imv_right = (ImageView) itemView.findViewById(R.id.edu_i_mate_imv_right);
        }
    }

    class MyGoHolder extends RecyclerView.ViewHolder {
        TextView tv_goto;
        public MyGoHolder(View itemView) {
            super(itemView);
            tv_goto=(TextView)itemView.findViewById(R.id.edu_f_space_tv_go);
        }
    }

    public void setCallBack(PopCallBack callBack) {
        this.callBack = callBack;
    }

    public void setModifyCallBack(TextCallBackListener modifyCallBack) {
        this.modifyCallBack = modifyCallBack;
    }

    /**
     * Read only when the placeholder row is bound, so it takes effect after the next notify or
     * setDatas.
     */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setGoToStr(String goToStr) {
        GoToStr = goToStr;
    }
}
