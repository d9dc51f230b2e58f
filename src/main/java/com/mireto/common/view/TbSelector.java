package com.mireto.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.model.TbSelecterInfo;

import java.util.List;

/**
 * 底部导航栏: one tab per TbSelecterInfo, each an icon above its title, sharing the width equally.
 * The chosen tab shows pressIconRes and pressColor, the others iconRes and defColor. With role 1
 * (the student home, which passes one icon for both states and white as pressColor) the chosen tab
 * is filled with the theme's colorPrimary and the icons are tinted in their title's colour.
 */
public class TbSelector extends LinearLayout {

    public interface onTbSelectListener {
        void onSelectChange(int position);
    }

    private List<TbSelecterInfo> infos;
    private int role;
    private onTbSelectListener listener;

    public TbSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setOnTbSelectListener(onTbSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces any earlier tabs and selects the first one.
     */
    public void inItTabS(List<TbSelecterInfo> tabs) {
        infos = tabs;
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            tab.addView(icon, new LayoutParams((int) (24 * density), (int) (24 * density)));
            TextView title = new TextView(getContext());
            title.setTextSize(11);
            title.setText(tabs.get(i).title);
            tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrItem(position);
                    if (listener != null) {
                        listener.onSelectChange(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrItem(0);
    }

    public void setCurrItem(int position) {
        int pressBg = Color.TRANSPARENT;
        if (role == 1) {
            TypedArray typedArray = getContext().obtainStyledAttributes(new int[]{R.attr.colorPrimary});
            pressBg = typedArray.getColor(0, Color.TRANSPARENT);
            typedArray.recycle();
        }
        for (int i = 0; i < getChildCount(); i++) {
            TbSelecterInfo info = infos.get(i);
            boolean selected = i == position;
            LinearLayout tab = (LinearLayout) getChildAt(i);
            ImageView icon = (ImageView) tab.getChildAt(0);
            TextView title = (TextView) tab.getChildAt(1);
            int color = selected ? info.pressColor : info.defColor;
            title.setTextColor(color);
            icon.setImageResource(selected ? info.pressIconRes : info.iconRes);
            if (role == 1) {
                icon.setColorFilter(color);
                tab.setBackgroundColor(selected ? pressBg : Color.TRANSPARENT);
            }
        }
    }
}
