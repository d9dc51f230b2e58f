/*
 * Shows a photo-source chooser from the edu_v_select_photo layout with take-photo, pick-picture
 * and cancel buttons. The first two buttons call MeCommonActivity's startCamera or startIcon
 * directly. On API 23 and later they first check camera and storage permission, and if either is
 * missing they ask for both with their own request code. The activity window is dimmed to alpha
 * 0.7 while the popup is visible and set back to 1 when it closes. showAtLocation pins the popup
 * to the bottom, and the drop-down methods hang it from an anchor view.
 */
package com.mireto.common.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.DensityUtil;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.callback.TextCallBackListener;

public class SelectPhotoPopView {

    /**
     * Request codes handed to requestPermissions, one per action, so a permission result can tell
     * whether it came from the camera button or the picture button.
     */
    final static int CAMERAPRESS = 3;
    final static int ICONPRESS = 4;

    private Context mContext;
    private PopupWindow popWind;
    private LayoutInflater inflater;
    private View contentView;
    private TextView tv_take, tv_pic, tv_cancle;
    private int screenWidth;// 屏幕宽度
    private WindowManager.LayoutParams lp;
    private MeCommonActivity act;
    private TextCallBackListener callBackListener;

    public SelectPhotoPopView(Activity act) {
        // The constructor requires a MeCommonActivity; any other Activity type fails this cast
        // with ClassCastException.
        this.act = (MeCommonActivity) act;
        mContext = act.getApplicationContext();
        lp = act.getWindow().getAttributes();
        inflater = LayoutInflater.from(act);
        contentView = inflater.inflate(R.layout.edu_v_select_photo, null);
        screenWidth = act.getResources().getDisplayMetrics().widthPixels;
        initViews();
        initPopWindow();
    }

    private void initViews() {
        tv_take = (TextView) contentView.findViewById(R.id.edu_v_select_photo_take);
        tv_pic = (TextView) contentView.findViewById(R.id.edu_v_select_photo_select);
        tv_cancle = (TextView) contentView.findViewById(R.id.edu_v_select_photo_cancle);
        setClick();
    }

    private void setClick() {
        // The take and pick handlers leave the popup open. Only cancel, an outside touch, a back
        // press or a caller's dismiss closes it.
        tv_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API 23 no runtime check is made and the camera starts straight away. From
                // 23 on, CAMERA and WRITE_EXTERNAL_STORAGE must both already be granted; otherwise
                // both are requested and this click starts nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(mContext,
                            android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        //具有权限
                        act.startCamera();
                    } else {
                        //不具有获取权限
                        ActivityCompat.requestPermissions(act, new String[]{
                                android.Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, CAMERAPRESS);
                    }
                } else {
                    act.startCamera();
                }
            }
        });
        // Picking a picture goes through the same two-permission check as the camera button, but
        // it uses ICONPRESS and calls startIcon.
        tv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(mContext,
                            android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        //具有权限
                        act.startIcon();
                    } else {
                        //不具有获取权限
                        ActivityCompat.requestPermissions(act, new String[]{
                                android.Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, ICONPRESS);
                    }
                } else {
                    act.startIcon();
                }
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initPopWindow() {
        popWind = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWind.setBackgroundDrawable(new ColorDrawable());
        popWind.setOutsideTouchable(true);
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                act.getWindow().setAttributes(lp);
            }
        });
    }

    public void setWidth(double rate) {
        int width = (int) (screenWidth * rate);
        popWind.setWidth(width);
    }

    public void showAsDropDown(View v) {
        if (act.isFinishing()) {
            return;
        }
        lp.alpha = 0.7f;
        act.getWindow().setAttributes(lp);
        popWind.showAsDropDown(v);
    }

    public void showAsDropDownLast(View v) {
        if (act.isFinishing()) {
            return;
        }
        lp.alpha = 0.7f;
        act.getWindow().setAttributes(lp);
        // measure(0,0) passes UNSPECIFIED specs so the content reports its natural height before
        // the window is shown.
        popWind.getContentView().measure(0,0);
        // top is how much the content height exceeds 70 dp. If the content is 300 px and dip2px
        // returns 210, top is 90, so the popup is lifted 90 px and 210 px of it sits below the
        // anchor's bottom edge. Content of 70 dp or less drops below the anchor as usual.
        int top = popWind.getContentView().getMeasuredHeight()-DensityUtil.dip2px(mContext,70f);
        if(top>0){
            popWind.showAsDropDown(v,0,-top);
        }else{
            popWind.showAsDropDown(v);
        }
    }

    public void showAtLocation(View v) {
        if (act.isFinishing()) {
            return;
        }
        lp.alpha = 0.7f;
        act.getWindow().setAttributes(lp);
        // Pinned to the bottom of the screen; with the MATCH_PARENT width it spans the full width
        // unless setWidth changed it.
        popWind.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        lp.alpha = 1f;
        act.getWindow().setAttributes(lp);
        popWind.dismiss();
    }

    public boolean isShowing() {
        return popWind.isShowing();
    }

    public void setCallBackListener(TextCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * Hands callers the underlying window for settings this class does not wrap.
     */
    public PopupWindow getPopWind(){
        return popWind;
    }
}
