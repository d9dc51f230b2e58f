/*
 * Holds the views of an empty-state list row and switches it between a loading animation and an
 * empty message. While loading, every InitLoad variant shows the loading block and hides the text.
 * Otherwise each variant hides the loading block and shows the text, and the variants differ only
 * in what text they set.
 */
package com.mireto.common.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.GlideLoadUtils;

public class MyEmptyHolder extends RecyclerView.ViewHolder {
    public LinearLayout ll_empty;
    public TextView tv_empty;
    public TextView tv_go;
    public LinearLayout ll_loading;
    public ImageView imv_load;

    public MyEmptyHolder(View view) {
        super(view);
        // The row's root view must itself be a LinearLayout, or this cast fails.
        ll_empty = (LinearLayout) view;
        tv_empty = view.findViewById(R.id.edu_v_space_tv_empty);
        tv_go = view.findViewById(R.id.edu_f_space_tv_go);
        ll_loading = view.findViewById(R.id.edu_f_teach_loading);
        imv_load = view.findViewById(R.id.edu_f_empty_loading);
    }

    /**
     * This variant leaves the empty text as it already was.
     */
    public void InitLoad(Context mContext, boolean isLoading) {
        if (isLoading) {
            ll_loading.setVisibility(View.VISIBLE);
            GlideLoadUtils.getInstance().glideLoad(mContext, R.drawable.edu_v_load_book, imv_load);
            tv_empty.setVisibility(View.GONE);
        } else {
            ll_loading.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    public void InitLoad(Context mContext, boolean isLoading, String emptyStr) {
        if (isLoading) {
            ll_loading.setVisibility(View.VISIBLE);
            GlideLoadUtils.getInstance().glideLoad(mContext, R.drawable.edu_v_load_book, imv_load);
            tv_empty.setVisibility(View.GONE);
        } else {
            ll_loading.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
            // A null or empty emptyStr keeps whatever text the view already had.
            if (!TextUtils.isEmpty(emptyStr)) {
                tv_empty.setText(emptyStr);
            }
        }
    }

    public void InitLoad(Context mContext, boolean isLoading, boolean isEmpty) {
        if (isLoading) {
            ll_loading.setVisibility(View.VISIBLE);
            GlideLoadUtils.getInstance().glideLoad(mContext, R.drawable.edu_v_load_book, imv_load);
            tv_empty.setVisibility(View.GONE);
        } else {
            ll_loading.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
            // isEmpty chooses a fixed no-data message. False blanks the text while the view stays
            // visible.
            if (isEmpty) {
                tv_empty.setText("暂无数据");
            } else {
                tv_empty.setText("");
            }
        }
    }
}
