/*
 * Lists EduPayModel price options in a RecyclerView with single selection, and shows a
 * MyEmptyHolder placeholder when there are none. Each row shows a name and a price. When a
 * pre-price exists and the raw prices differ, the row also shows the ll_youhui block with the
 * pre-price and strikes through the normal price. A tap checks only that option, refreshes the
 * list and then passes the model to the callback. setShowLoading only stores the flag handed to
 * the placeholder.
 */
package com.mireto.common.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.model.EduPayModel;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.view.MyEmptyHolder;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

public class PayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Placeholder view type. It differs from the default type 0, so onCreateViewHolder can pick
     * the empty layout.
     */
    private static final int VIEW_TYPE = -1;
    private Context mContext;
    private List<EduPayModel> mDatas = new ArrayList<>();

    private TextCallBackListener callBcak;

    private boolean showLoading;

    public PayAdapter(Context context, List<EduPayModel> datas) {
        mContext = context;
        mDatas.addAll(datas);
    }

    public void setDatas(List<EduPayModel> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns 1 for an empty list, so the placeholder row appears. Otherwise it returns the
        // number of options.
        return mDatas.size() > 0 ? mDatas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.size() > 0 ? super.getItemViewType(position) : VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (VIEW_TYPE == viewType) {
            View view = inflater.inflate(R.layout.edu_v_space_empty, parent, false);
            viewHolder = new MyEmptyHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.edu_i_pay, parent, false);
            viewHolder = new MyHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyHolder) {
            final MyHolder viewHolder = (MyHolder) holder;
            final EduPayModel model = mDatas.get(position);

            SpaceUtil.initText(viewHolder.tv_name, model.getName());
            // True when the pre-price text is null or empty.
            boolean flag = TextUtils.isEmpty(model.getPrePrice());
            boolean equal = model.getRawPriPrice() == model.getRawNormalPrice();
            // Shows a single price when the raw prices are equal or there is no pre-price. For
            // example, with a pre-price of 80 and a normal price of 100, the row shows ￥80 in
            // ll_youhui and ￥100 struck through.
            if (equal | flag) {
                viewHolder.tv_price.setText("￥" + model.getNormalPrice());
                // Clears the strike-through a recycled row may still carry. Setting 0 also clears
                // every other paint flag on this view.
                viewHolder.tv_price.setPaintFlags(0);
                viewHolder.ll_youhui.setVisibility(View.GONE);
            } else {
                viewHolder.ll_youhui.setVisibility(View.VISIBLE);
                viewHolder.tv_markPrice.setText("￥" + model.getPrePrice());
                viewHolder.tv_price.setText("￥" + model.getNormalPrice());
                // setPaintFlags replaces all flags, so anti-aliasing is set again together with
                // the strike-through.
                viewHolder.tv_price.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // Both branches set the background, so a recycled row shows the check state of the
            // model it is bound to now.
            if (model.isCheck()) {
                viewHolder.linearLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_btn_blue_five));
            } else {
                viewHolder.linearLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_btn_light_five));
            }
            // The listener is set again on each bind, so it always refers to the model shown in
            // this row.
            setClick(model, viewHolder);
        } else if (holder instanceof MyEmptyHolder) {
            MyEmptyHolder view = (MyEmptyHolder) holder;
            view.InitLoad(mContext, showLoading);
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        LinearLayout ll_youhui;
        TextView tv_name;
        TextView tv_markPrice;
        TextView tv_price;

        public MyHolder(View convertView) {
            super(convertView);
            // The root of edu_i_pay must be a LinearLayout; the whole row is the tap target.
            linearLayout = (LinearLayout) convertView;
            tv_name = (TextView) convertView.findViewById(R.id.edu_i_pay_duration);
            tv_price = (TextView) convertView.findViewById(R.id.edu_i_pay_price);
            tv_markPrice = (TextView) convertView.findViewById(R.id.edu_i_pay_preprice);
            ll_youhui = (LinearLayout) convertView.findViewById(R.id.edu_i_pay_ll_youhui);
        }
    }

    private void setClick(final EduPayModel model, MyHolder holder) {
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every option in mDatas before checking the tapped one, so exactly one
                // option is checked after each tap.
                for (EduPayModel object : mDatas) {//更改选择
                    object.setCheck(false);
                }
                model.setCheck(true);
                // Redraws before the callback runs, so the list already shows the new selection
                // when the listener reacts.
                PayAdapter.this.notifyDataSetChanged();

                if (callBcak != null) {
                    callBcak.onSuccess(model);
                }
            }
        });
    }


    public void setCallBcak(TextCallBackListener callBcak) {
        this.callBcak = callBcak;
    }

    public void setShowLoading(boolean showLoading) {
        // Only stores the flag. The placeholder picks it up at its next bind, for example after
        // setDatas.
        this.showLoading = showLoading;
    }
}
