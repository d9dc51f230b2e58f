/*
 * Builds a bottom sheet that picks one string from a list. The Builder collects the unit, data,
 * starting index, title and listener, and create lays out the views in code, wires the two buttons
 * and sets up the window. The 确定 handler reads the Builder's listener and data fields when it is
 * clicked, so each dialog stays tied to the Builder that made it.
 */
package com.mireto.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 底部弹出的单列选择框: a title row with 取消 / 确定 above a LoopView, with the unit to its right.
 * 确定 passes the selected string to OnDataSelectedListener.
 */
public class DataPickerDialog extends Dialog {

    public interface OnDataSelectedListener {
        void onDataSelected(String itemValue);
    }

    /**
     * Private, so a dialog is only made through Builder.create.
     */
    private DataPickerDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private String unit;
        private List<String> data;
        /**
         * Index of the item shown in the middle at first; it stays 0 unless setSelection is
         * called.
         */
        private int selection;
        private String title;
        private OnDataSelectedListener listener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setUnit(String unit) {
            this.unit = unit;
            return this;
        }

        public Builder setData(List<String> data) {
            this.data = data;
            return this;
        }

        public Builder setSelection(int selection) {
            this.selection = selection;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOnDataSelectedListener(OnDataSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog with fresh views from the Builder's current fields.
         */
        public DataPickerDialog create() {
            final DataPickerDialog dialog = new DataPickerDialog(mContext);
            float density = mContext.getResources().getDisplayMetrics().density;
            // A padding of 15 dp in pixels, used on every text view; at density 3 that is 45 px.
            int pad = (int) (15 * density);

            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);

            LinearLayout top = new LinearLayout(mContext);
            top.setGravity(Gravity.CENTER_VERTICAL);
            TextView tvCancel = textView("取消", pad);
            TextView tvTitle = textView(title, pad);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setTextColor(Color.parseColor("#333333"));
            TextView tvSure = textView("确定", pad);
            top.addView(tvCancel);
            // Weight 1 with zero width lets the title take all the space between 取消 and 确定, so the
            // two buttons sit at the ends.
            top.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            top.addView(tvSure);
            root.addView(top);

            LinearLayout content = new LinearLayout(mContext);
            content.setGravity(Gravity.CENTER_VERTICAL);
            final LoopView loopView = new LoopView(mContext);
            loopView.setArrayList(data);
            // Without looping, the wheel stops at the first and last items instead of wrapping
            // around.
            loopView.setNotLoop();
            loopView.setCurrentItem(selection);
            content.addView(loopView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView tvUnit = textView(unit, pad);
            tvUnit.setTextColor(Color.parseColor("#333333"));
            content.addView(tvUnit);
            root.addView(content);

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The chosen index is read from the wheel at the moment of the click, as the item
            // nearest the middle row, and the listener gets that string from data.
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDataSelected(data.get(loopView.getCurrentItem()));
                    }
                    dialog.dismiss();
                }
            });

            // The title feature has to be removed before setContentView, which is why this step
            // comes first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // A white background, bottom gravity and full width make the dialog a sheet along the
            // bottom edge of the screen.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }

        /**
         * Shared look of the row texts: 16 sp, the teal colour and equal padding on all sides.
         * Callers change the colour or gravity afterwards where they need to.
         */
        private TextView textView(String text, int pad) {
            TextView tv = new TextView(mContext);
            tv.setText(text);
            tv.setTextSize(16);
            tv.setTextColor(Color.parseColor("#197e7f"));
            tv.setPadding(pad, pad, pad, pad);
            return tv;
        }
    }
}
