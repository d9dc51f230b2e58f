/*
 * Hint panel for a page's loading and failure states, inflated into itself. show displays the
 * loading block with an image loaded through GlideLoadUtils and hides the text. showHint and
 * showNoData hide the loading block and show the text with a message, and cancle hides the whole
 * panel. setHintClick makes the text a tap target that passes the tapped view to a callback.
 */
package com.mireto.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.GlideLoadUtils;
import com.mireto.teacher.callback.TextCallBackListener;

/**
 * 类名 : LoadingHintView
 * <p/>
 * 描述 : 页面加载中和加载失败是显示
 */
public class LoadingHintView extends LinearLayout {

    private LinearLayout loading;
    private TextView tv_hint;
    private View myView;
    private Context mContext;
    private ImageView imv_load;

    private TextCallBackListener callBack;

    public LoadingHintView(Context context) {
        this(context, null);
    }

    public LoadingHintView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingHintView(Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // With attachToRoot true the returned view is this layout, so hiding myView hides the
        // whole component.
        myView = LayoutInflater.from(mContext).inflate(R.layout.edu_v_loading_hint, this, true);
        loading = (LinearLayout) myView.findViewById(R.id.edu_f_teach_loading);
        imv_load = (ImageView) myView.findViewById(R.id.edu_f_empty_loading);
        tv_hint = (TextView) myView.findViewById(R.id.edu_f_teach_sure);
    }

    public void show() {
        if(myView != null && loading != null) {
            myView.setVisibility(VISIBLE);
            loading.setVisibility(VISIBLE);
            GlideLoadUtils.getInstance().glideLoad(mContext, R.drawable.edu_v_load_book, imv_load);
            tv_hint.setVisibility(GONE);
        }
    }

    public void cancle() {
        if(myView != null) {
            myView.setVisibility(GONE);
        }

    }

    public void showHint(String hint) {
        if (myView != null && tv_hint != null) {
            myView.setVisibility(VISIBLE);
            tv_hint.setText(hint);
            loading.setVisibility(GONE);
            tv_hint.setVisibility(VISIBLE);
        }

    }

    public void showNoData() {
        if (myView != null && tv_hint != null) {
            myView.setVisibility(VISIBLE);
            tv_hint.setText("暂无数据");
            // The grey colour set here stays on the text afterwards, since showHint never changes
            // the colour.
            tv_hint.setTextColor(ContextCompat.getColor(mContext, R.color.fontGrey));
            loading.setVisibility(GONE);
            tv_hint.setVisibility(VISIBLE);
            // Clicks are turned off, but any listener from setHintClick stays attached; calling
            // setHintClick again re-enables it.
            tv_hint.setClickable(false);
        }

    }

    public void setHintClick(final TextCallBackListener callBack) {
        this.callBack = callBack;
        // Re-enables clicks that showNoData may have turned off. The callback receives the hint
        // TextView itself.
        tv_hint.setClickable(true);
        tv_hint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onSuccess(v);
            }
        });
    }
}
