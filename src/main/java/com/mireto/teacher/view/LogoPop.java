/*
 * Small non-focusable popup that shows a logo image chosen by Type at construction: one of two
 * drawables for types 1 and 2, or a plain black image and background for type 3. Callers place it
 * at the top-left or top-right of an anchor view, or dismiss it by passing any other position. It
 * can also be resized to one of four fixed sizes given in dp.
 */
package com.mireto.teacher.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.mireto.R;
import com.mireto.common.utils.DensityUtil;

public class LogoPop {
    private final int Type;// 1 大屏居左 2 大屏居右 3 mini屏幕 居左
    private Activity act;
    private Context mContext;
    private int screenWidth;
    private PopupWindow popWind;
    private WindowManager.LayoutParams lp;
    private LayoutInflater inflater;
    public View contentView;
    private ImageView image;

    public LogoPop(Activity act, int Type) {
        //为了在下面方法中调用
        this.act = act;
        mContext = act.getApplicationContext();
        lp = act.getWindow().getAttributes();
        inflater = LayoutInflater.from(act);
        //popwindow view
        contentView = inflater.inflate(R.layout.edu_v_logo_pop, null);
        screenWidth = act.getResources().getDisplayMetrics().widthPixels;
        this.Type = Type;
        initViews();
        initPopWindow();
    }

    private void initViews() {
        image = (ImageView) contentView.findViewById(R.id.edu_v_logo_image);
        if (Type == 1) {
            image.setBackgroundResource(R.drawable.icon_edu_bar);
        } else if (Type == 2) {
            image.setBackgroundResource(R.drawable.icon_logo_right);
        } else if (Type == 3) {
            // mini
            image.setBackgroundColor(Color.BLACK);
            contentView.setBackgroundColor(Color.BLACK);
        }
    }

    private void initPopWindow() {

        // Created focusable, then setFocusable(false) below, so it does not take input focus from
        // the activity underneath.
        popWind = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWind.setBackgroundDrawable(new ColorDrawable());
        popWind.setFocusable(false);
        popWind.setOutsideTouchable(false);

        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * set width of pop(按照参数给定窗口所占整体窗口的比例计算宽度)
     */
    public void setWidth(double ratio) {
        // Example: ratio 0.25 on a 1080-pixel-wide screen gives 270; the cast drops any fraction.
        int width = (int) (screenWidth * ratio);
        popWind.setWidth(width);
    }

    /**
     * show the popwindow below the given views
     */
    public void showAsDropDown(View v) {
        // Does nothing while the activity is finishing.
        if (!act.isFinishing()) {
            popWind.showAsDropDown(v);
        }
    }

    /**
     * Positions 1 and 2 both anchor at the top-left, using mini_screen as the x offset in pixels
     * and 77 dp as the top offset. Any other position dismisses the popup if it is showing.
     */
    public void showAtLocation(View v, int position, int mini_screen) {
        if (!act.isFinishing()) {
            if (position == 1 || position == 2) {
                // 大屏幕
                int offset_top = DensityUtil.dip2px(mContext, 77);
                popWind.showAtLocation(v, Gravity.TOP | Gravity.LEFT, mini_screen, offset_top);
            } else {
                if (popWind != null && popWind.isShowing())
                    popWind.dismiss();
            }

        }
    }

    /**
     * Position 1 pins the popup to the top-left corner and 2 to the top-right, with no offset;
     * other values dismiss it if it is showing.
     */
    public void showAtLocationLand(View v, int postion, int witdh) {

        if (!act.isFinishing()) {
            if (postion == 1) {
                popWind.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0, 0);
            } else if (postion == 2) {
                popWind.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, 0, 0);
            } else {
                if (popWind != null && popWind.isShowing())
                    popWind.dismiss();
            }
        }
    }


    public void dismiss() {
        popWind.dismiss();
    }

    public boolean isShowing() {
        return popWind.isShowing();
    }

    /**
     * Each size method sets width and height in dp, converted through DensityUtil.dip2px; a
     * PopupWindow applies new sizes the next time it is shown or updated.
     */
    public void setLarger() {
        popWind.setWidth(DensityUtil.dip2px(mContext, 150));
        popWind.setHeight(DensityUtil.dip2px(mContext, 50));
    }

    public void setLargest() {
        popWind.setWidth(DensityUtil.dip2px(mContext, 70));
        popWind.setHeight(DensityUtil.dip2px(mContext, 30));

    }

    public void setSmaller() {
        popWind.setWidth(DensityUtil.dip2px(mContext, 80));
        popWind.setHeight(DensityUtil.dip2px(mContext, 24));

    }

    public void setSmallest() {
        popWind.setWidth(DensityUtil.dip2px(mContext, 35));
        popWind.setHeight(DensityUtil.dip2px(mContext, 30));

    }
}
