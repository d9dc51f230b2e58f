/*
 * Shows a full-screen bottom sheet holding a card with a resource picture and a referral code, and
 * shares that card to a WeChat chat as one image. initData fills the card, and showAtLocation dims
 * the host window and opens the sheet unless the activity is finishing. Tapping the outside space,
 * cancel or share closes the sheet and restores full brightness. Sharing draws the card view into
 * a bitmap, makes a scaled thumbnail and sends both through the WeChat SDK.
 */
package com.mireto.student.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.BitmapUtils;
import com.mireto.common.utils.GlideLoadUtils;
import com.mireto.common.utils.ScreenUtil;
import com.mireto.student.entity.EduResource;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Bottom sheet that shows an ad's shared picture with the user's referral code under it, and
 * sends that card as one image to a WeChat chat. Dims the host window while shown.
 */
public class ShareImagePop {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private Activity act;
    private Context mContext;
    private PopupWindow popWind;
    /**
     * The activity window's attribute object, reused both to dim the window and to undo the dim.
     */
    private WindowManager.LayoutParams lp;
    private View contentView;
    private LinearLayout ll_card;
    private ImageView imv_image;
    private TextView tv_code;
    private IWXAPI api;

    public ShareImagePop(Activity act) {
        this.act = act;
        mContext = act.getApplicationContext();
        lp = act.getWindow().getAttributes();
        contentView = LayoutInflater.from(act).inflate(R.layout.edu_v_share_image_pop, null);
        // The SDK handle is created and the app is registered once per sheet, before any share.
        api = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
        api.registerApp(APP_ID);
        initViews();
        // Full-screen size lets the space view above the card catch the taps that close the sheet.
        popWind = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWind.setBackgroundDrawable(new ColorDrawable());
        popWind.setOutsideTouchable(true);
        popWind.setAnimationStyle(R.style.Animation_Bottom_Rising);
        // Restores brightness when the window closes by the back key or an outside touch, which do
        // not go through dismiss().
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                lp.alpha = 1.0f;
                act.getWindow().setAttributes(lp);
            }
        });
    }

    private void initViews() {
        ll_card = (LinearLayout) contentView.findViewById(R.id.edu_v_share_image_card);
        imv_image = (ImageView) contentView.findViewById(R.id.edu_v_share_image_img);
        tv_code = (TextView) contentView.findViewById(R.id.edu_v_share_image_code);
        TextView tv_bottom = (TextView) contentView.findViewById(R.id.edu_f_tv_bottom);
        ScreenUtil.initNavigationBar(mContext, tv_bottom);
        contentView.findViewById(R.id.edu_v_space_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.edu_v_tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.edu_v_ll_share_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareWeChat();
                dismiss();
            }
        });
    }

    /**
     * The picture is the resource's full path; the code is printed under it.
     */
    public void initData(EduResource resource, String referralCode) {
        GlideLoadUtils.getInstance().glideLoad(mContext, resource.getFullPath(), imv_image);
        // The prefix becomes part of the shared image, since the whole card is captured.
        tv_code.setText("邀请码：" + referralCode);
    }

    private void ShareWeChat() {
        // The card is drawn as it is shown, so the picture and the code go out as one image.
        Bitmap bmp = Bitmap.createBitmap(ll_card.getWidth(), ll_card.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        // The white fill comes first, so areas where the card's own background is transparent come
        // out white in the image.
        ll_card.draw(canvas);
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bmp));
        // WeChat takes a small thumbnail: 150 px wide, same proportions.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 150, 150 * bmp.getHeight() / bmp.getWidth(), true);
        // For a 600×900 card the thumbnail is 150×225; integer division drops any remainder.
        msg.thumbData = BitmapUtils.bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes each request's transaction string distinct.
        req.transaction = String.valueOf(System.currentTimeMillis()) + "img";
        req.message = msg;
        // WXSceneSession sends the image to a chat, not to Moments or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public void showAtLocation(View v) {
        // While the activity is finishing, the dim and the show are both skipped.
        if (!act.isFinishing()) {
            lp.alpha = 0.7f;
            act.getWindow().setAttributes(lp);
            popWind.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismiss() {
        // Alpha is set before dismissing, and the dismiss listener then sets the same value again,
        // so the two paths agree.
        lp.alpha = 1.0f;
        act.getWindow().setAttributes(lp);
        popWind.dismiss();
    }
}
