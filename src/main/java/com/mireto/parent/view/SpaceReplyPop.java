/*
 * Shows a two-row popup over an activity, dimming that activity's window while the popup is up and
 * restoring it on close. The constructor inflates the layout, wires each row to its own callback
 * and builds a focusable PopupWindow sized to 70% of the screen width. Callers set both callbacks,
 * optionally hide one row, then call one of the two show methods. A row tap, dismiss() and a tap
 * outside each set the shared window attributes back to full opacity.
 */
package com.mireto.parent.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mireto.R;
import com.mireto.teacher.callback.PopCallBack;

public class SpaceReplyPop {

	private PopupWindow popWind;
	private Context mContext;
	private Activity act;
	/**
	 * The activity window's own attributes object; changing its alpha and applying it again dims
	 * or undims the whole activity.
	 */
	private WindowManager.LayoutParams lp;
	private LayoutInflater inflater;
	private View contentView;
	private LinearLayout tv_top, tv_bottom;
	private PopCallBack callback,callback2;
	private int screenWidth;

	public SpaceReplyPop(Activity act) {
		this.act = act;
		mContext = act.getApplicationContext();
		lp = act.getWindow().getAttributes();
		inflater = LayoutInflater.from(act);
		contentView = inflater.inflate(R.layout.edu_v_space_reply, null);
		screenWidth = act.getResources().getDisplayMetrics().widthPixels;
	
		initViews();
		initPopWindow();
	}

	private void initViews() {
		tv_top = (LinearLayout) contentView.findViewById(R.id.edu_v_pic_pop_sure);
		tv_bottom = (LinearLayout) contentView.findViewById(R.id.edu_v_pic_pop_cancle);
		// The top row fires callback and the bottom row fires callback2, each then closing the
		// popup, so the matching setter must have been called before that row can be tapped.
		tv_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				callback.onSuccess();
				dismiss();
			}
		});
		tv_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback2.onSuccess();
				dismiss();
			}
		});

	}

	private void initPopWindow() {
		popWind = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		// For example a 1080-pixel-wide screen gives a 756-pixel popup; setWidth can replace the
		// 0.7 ratio later.
		int width = (int)(screenWidth*0.7);
		popWind.setWidth(width);
		// A background is set together with outside touchability so that touches outside the popup
		// close it.
		popWind.setBackgroundDrawable(new ColorDrawable());
		popWind.setOutsideTouchable(true);
		popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1.0f;
				act.getWindow().setAttributes(lp);

			}
		});
	}
	
	public void setWidth(double ratio){
		int width = (int)(screenWidth * ratio);
		popWind.setWidth(width);
	}
	
	public void showAsDropDown(View v) {
		// Nothing is dimmed or shown once the activity is finishing.
		if (!act.isFinishing()) {
			lp.alpha = 0.7f;
			act.getWindow().setAttributes(lp);
			popWind.showAsDropDown(v);
		}
	}

	public void showAtLocation(View v) {
		if (!act.isFinishing()) {
			lp.alpha = 0.7f;
			act.getWindow().setAttributes(lp);
			popWind.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}

	public void dismiss() {
		lp.alpha = 1.0f;
		act.getWindow().setAttributes(lp);
		popWind.dismiss();
	}

	/**
	 * Hides the top row so only the bottom row and callback2 remain; showSingleReply does the
	 * reverse.
	 */
	public void showSingleDelete() {
		if (tv_top != null) {
			tv_top.setVisibility(View.GONE);
		}
	}

	public void showSingleReply() {
		if (tv_bottom != null) {
			tv_bottom.setVisibility(View.GONE);
		}
	}
	
	public boolean isShowing(){
		return popWind.isShowing();
	}

	public void setCallback(PopCallBack callback) {
		this.callback = callback;
	}
	
	public void setCallback2(PopCallBack callback2) {
		this.callback2 = callback2;
	}

}
