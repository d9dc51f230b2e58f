/*
 * Shows a bubble dialog above its anchor that lists words in a horizontal RecyclerView. The
 * constructor sets the bubble styling, builds the list and wires the adapter's tap callback.
 * setDatas refills the shared list. A tapped word is forwarded to the listener given by
 * setCallback, and then the dialog cancels itself.
 */
package com.mireto.teacher.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.mireto.R;
import com.mireto.teacher.adapter.WordSeacherAdapter;
import com.mireto.teacher.callback.TextCallBackListener;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 气泡弹窗, 横向显示单词列表
 * </p>
 */

public class CustomOperateDialog extends BubbleDialog {
    private ViewHolder mViewHolder;
    private WordSeacherAdapter adapter;
    /**
     * The adapter receives this same list instance, so setDatas refills it in place rather than
     * replacing it.
     */
    private List<String> datas = new ArrayList<>();
    private TextCallBackListener callback;

    public CustomOperateDialog(Context context) {
        super(context);
        calBar(true);
        setTransParentBackground();
        setPosition(Position.TOP);
        View rootView = LayoutInflater.from(context).inflate(R.layout.edu_v_word_test, null);
        mViewHolder = new ViewHolder(rootView);
        addContentView(rootView);
        BubbleLayout bl = new BubbleLayout(context);
        // Opaque black bubble with a grey shadow, offset 8 from the anchor.
        bl.setBubbleColor(0xFF000000);
        bl.setShadowColor(0xFF888888);
        setBubbleLayout(bl);
        setOffsetY(8);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mViewHolder.recyclerview.setLayoutManager(layoutManager);
        adapter = new WordSeacherAdapter(context, datas);
        mViewHolder.recyclerview.setAdapter(adapter);
        adapter.setCallBcak(new TextCallBackListener() {
            @Override
            public void onSuccess(Object s) {
                // Only String payloads are forwarded and close the dialog; any other object is
                // ignored and the dialog stays open.
                if (s instanceof String) {
                    String str = s.toString();
                    if (null != callback) {
                        callback.onSuccess(str);
                    }
                    cancel();
                }
            }
        });
    }

    public void setDatas (List<String> list) {
        // Clearing first means no earlier words remain after the copy.
        datas.clear();
        datas.addAll(list);
        adapter.setDatas(datas);
    }

    public void setCallback (TextCallBackListener callback) {
        this.callback = callback;
    }

    /**
     * Holds the one RecyclerView looked up from the inflated layout.
     */
    private static class ViewHolder {
        RecyclerView recyclerview;

        public ViewHolder(View rootView) {
            this.recyclerview = (RecyclerView) rootView.findViewById(R.id.edu_v_word_rv);
        }

    }
}
