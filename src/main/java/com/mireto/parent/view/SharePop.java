/*
 * Shows a full-screen, bottom-rising action menu for one ShareEntity while dimming the host
 * activity window to 0.7 alpha. The menu can forward the item inside the app through
 * SpaceCommonActivity, add it to favorites with an OkGo POST, open a FindFalsePop report popup, or
 * send it to a WeChat chat as a webpage link. Callers set the entity with setTarget before
 * showing, because that call both stores it and decides which actions are visible. Every close
 * path goes through dismiss() or the dismiss listener, and both restore the window alpha to 1.0
 * through the shared lp object.
 */
package com.mireto.parent.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.BitmapUtils;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.Dictionary;
import com.mireto.common.utils.PointUtils;
import com.mireto.common.utils.PwdUtil;
import com.mireto.common.utils.ScreenUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.parent.activity.SpaceCommonActivity;
import com.mireto.parent.entity.ShareEntity;
import com.mireto.teacher.callback.EduCallback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class SharePop {
    /**
     * Passed both to createWXAPI and to registerApp, so the two calls always use the same id.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private Activity act;
    private Context mContext;
    private PopupWindow popWind;
    /**
     * This is the host activity window's own attributes object; the show and dismiss paths change
     * its alpha and write it back to dim or restore the screen.
     */
    private WindowManager.LayoutParams lp;
    private LayoutInflater inflater;
    private View contentView;

    private View view;
    private LinearLayout ll_share;// 转发二师
    private LinearLayout ll_collect;//收藏
    private LinearLayout ll_false;//挑错
    private TextView tv_cancle;//取消
    private LinearLayout ll_wx;//分享微信
    private ImageView imv_collect;
    private TextView tv_collect;

    private int screenWidth;

    /**
     * Assigned only in showAtLocation, so it stays null if the menu was only shown with
     * showAsDropDown; the report action anchors FindFalsePop to it.
     */
    private View parentView;

    private FindFalsePop falsePop;

    /**
     * Null until setTarget runs; the forward and report actions check it, but the favorite and
     * WeChat actions read it directly.
     */
    private ShareEntity target;
    private IWXAPI api;

    /**
     * contentView must be inflated before initViews looks up its children, and initPopWindow then
     * wraps that same view, so the order of these calls matters.
     */
    public SharePop(Activity act) {
        this.act = act;
        mContext = act.getApplicationContext();
        lp = act.getWindow().getAttributes();
        inflater = LayoutInflater.from(act);
        contentView = inflater.inflate(R.layout.edu_v_transmit_pop, null);
        screenWidth = act.getResources().getDisplayMetrics().widthPixels;
        regToWx();
        initViews();
        initPopWindow();
    }

    private void regToWx() {
        // The final true asks the SDK to check the app signature when it talks to WeChat.
        api = WXAPIFactory.createWXAPI(mContext, APP_ID, true);

        api.registerApp(APP_ID);
    }

    //初始化控件
    private void initViews() {
        // Tapping this area around the menu closes the popup.
        view = contentView.findViewById(R.id.edu_v_space_outside);
        ll_share = (LinearLayout) contentView.findViewById(R.id.edu_v_ll_share);
        ll_collect = (LinearLayout) contentView.findViewById(R.id.edu_v_ll_collect);
        imv_collect = (ImageView) contentView.findViewById(R.id.edu_f_font_img_collect);
        tv_collect = (TextView) contentView.findViewById(R.id.edu_f_font_tv_collect);
        ll_false = (LinearLayout) contentView.findViewById(R.id.edu_v_ll_find_false);
        tv_cancle = (TextView) contentView.findViewById(R.id.edu_v_tv_cancle);
        ll_wx = (LinearLayout) contentView.findViewById(R.id.edu_v_ll_share_wx);

        // Built once here and reused for every report, with only its target replaced each time.
        falsePop = new FindFalsePop(act);

        TextView tv_bottom = (TextView) contentView.findViewById(R.id.edu_f_tv_bottom);
        ScreenUtil.initNavigationBar(mContext, tv_bottom);

        setClick();
    }

    private void setClick() {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target != null) {
                    Intent intent = new Intent(mContext, SpaceCommonActivity.class);
                    intent.putExtra("fragment", "ShareFragment");
                    intent.putExtra("target", target);
                    // The intent is started from the application context, not an Activity, and
                    // Android requires FLAG_ACTIVITY_NEW_TASK when a non-Activity context starts
                    // an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                dismiss();
            }
        });

        ll_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This does not dismiss right away: the popup closes in the network callbacks, and
                // it stays open when there is no connection.
                AddFavorites(target);
            }
        });

        ll_false.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target != null) {
                    falsePop.setTarget(target);
                    // The report popup is shown before this menu is dismissed, so the menu's
                    // dismiss listener sets the alpha back to 1.0 after the report popup is
                    // already up.
                    falsePop.showAtLocation(parentView);
                }
                dismiss();
            }
        });

        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareWeChat();
                dismiss();
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void ShareWeChat(){
        // param starts as the plain toString value, so if encryption throws, the link carries that
        // unencrypted text instead.
        String param = target.toString();
        try {
            param = PwdUtil.encrypt(target.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "https://www.sample-school.example/weChatShareWeb/index.html?info=" + param;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = target.getTitle();
        // When the content is empty, the description comes from Dictionary.getMsgDesc, which gets
        // the app name only while act is set.
        if (TextUtils.isEmpty(target.getContent())) {
            if (act != null)
                msg.description = Dictionary.getMsgDesc(target, act.getResources().getString(R.string.app_name));
            else
                msg.description = Dictionary.getMsgDesc(target, null);
        } else
            msg.description = target.getContent();

        String type;
        // For a "baiduDoc" the sub-type picks the thumbnail, so a baiduDoc whose sub-type is "pdf"
        // is drawn with the "pdf" image.
        if (TextUtils.equals(target.getAttType(), "baiduDoc"))
            type = target.getBaiduDocType();
        else
            type = target.getAttType();

        // The square icon for the type is decoded from resources and turned into bytes for the
        // message thumbnail.
        msg.thumbData = BitmapUtils.bmpToByteArray(BitmapFactory.decodeResource(mContext.getResources(), Dictionary.getResImageSquare(type)), true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is the current millis followed by "webpage", for example 1234
        // becomes "1234webpage"; the SDK sends this tag back in its response.
        req.transaction = String.valueOf(System.currentTimeMillis()) + "webpage";
        req.message = msg;
        // WXSceneSession sends the link to a single chat rather than to the shared timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
        String resId = target.getResId();
        //分享
        if (TextUtils.equals(type,"question")) {
            String questionId = target.getQuestionId();
        }
    }

    /**
     * Returns one id: questionId for a "question", otherwise resId.
     */
    private String getIds(ShareEntity target) {
        String attId;
        if (TextUtils.equals(target.getAttType(), "question")) {
            attId = target.getQuestionId();
        } else {
            attId = target.getResId();
        }
        return attId;
    }


    /**
     * 初始化popWindow，并设置属性
     */
    private void initPopWindow() {
        // 创建PopupWindow对象，指定宽度和高度
        popWind = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 设置背景颜色
        popWind.setBackgroundDrawable(new ColorDrawable());
        // 设置可以触摸
        popWind.setTouchable(true);
        // 设置触摸外部可以消失
        popWind.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        // 设置可以获取焦点
        popWind.setFocusable(true);
        // 设置点击外部可以消失
        popWind.setOutsideTouchable(true);

        popWind.setAnimationStyle(R.style.Animation_Bottom_Rising); //设置加载动画

        // Also runs when the popup closes on a back press or an outside tap, which do not go
        // through dismiss(), so the alpha is restored on every close path.
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                lp.alpha = 1.0f;
                act.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * With no network it only shows a toast. Otherwise the type is mapped before posting:
     * "baiduDoc" sends its sub-type, "polyvVideo" sends "video", and any other value is sent as it
     * is.
     */
    private void AddFavorites(final ShareEntity entity) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            String url = "https://www.sample-school.example/api/user/addResourceFavorites";
            String ids = getIds(entity);
            HttpParams params = new HttpParams();
            if (TextUtils.equals(entity.getAttType(), "baiduDoc")) {
                params.put("type", entity.getBaiduDocType());
            } else if (TextUtils.equals(entity.getAttType(), "polyvVideo")) {
                params.put("type", "video");
            } else {
                params.put("type", entity.getAttType());
            }
            // The user id is read from SharedPreferences under "userId".
            params.put("userId", SharedPreferencesUtil.getString(mContext, "userId"));
            params.put("ids", ids);
            OkGo.<String>post(url)
                    .cacheMode(CacheMode.NO_CACHE)
                    .params(params)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            // When checkError reports a failure body, the menu only closes; no
                            // parsing or toast happens in this branch.
                            boolean isFail = ConnectUtil.checkError(mContext, body, "收藏失败");
                            if (isFail) {
                                dismiss();
                            } else {
                                CommonResult result = Convert.fromJson(body, CommonResult.class);
                                if (result != null) {
                                    // Only status 200 shows the success toast and records a point.
                                    // A parsed result with any other status closes silently, and a
                                    // null parse shows the failure toast.
                                    if (result.getStatus() == 200) {
                                        ToastUtil.showShortToast("收藏成功");
                                        if (TextUtils.equals(entity.getAttType(), "baiduDoc")) {
                                            // The point uses resId and the baiduDoc sub-type, but
                                            // unlike the request it keeps "polyvVideo" as the raw
                                            // attType.
                                            PointUtils.recordPoint(mContext, "f", entity.getBaiduDocType(), entity.getResId());
                                        } else {
                                            PointUtils.recordPoint(mContext, "f", entity.getAttType(), entity.getResId());
                                        }
                                    }
                                } else ToastUtil.showShortToast("收藏失败");
                                dismiss();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // The base EduCallback handling runs first, then the failure toast is
                            // shown and the menu closes.
                            super.onError(response);
                            ToastUtil.showShortToast("收藏失败");
                            dismiss();
                        }
                    });
        }
    }

    public void setWidth(double scale) {
        // The scale is a fraction of the screen width in pixels, so 1080 px at 0.8 gives a width
        // of 864.
        int width = (int) (screenWidth * scale);
        popWind.setWidth(width);
    }

    /**
     * 在控件下方显示
     *
     * @param v
     */
    public void showAsDropDown(View v) {
        // The isFinishing check stops the popup from being attached to an activity that is
        // closing.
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
            popWind.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            // Stored only after the popup is shown, for later use as the anchor of the report
            // popup.
            parentView = v;
        }
    }

    public void dismiss() {
        lp.alpha = 1.0f;
        // popWind.dismiss() also fires the dismiss listener, which writes the same 1.0 alpha
        // again.
        act.getWindow().setAttributes(lp);
        popWind.dismiss();
    }

    public boolean isShowing() {
        return popWind.isShowing();
    }

    /**
     * A "question" shows only the report and favorite actions. A "personZone" or "publicZone"
     * shows the forward and WeChat actions and hides favorite and report. Any other type shows
     * forward and WeChat and hides report.
     */
    public void setTarget(ShareEntity target) {
        this.target = target;
        if (TextUtils.equals(target.getAttType(), "question")) {
            ll_share.setVisibility(View.GONE);
            ll_wx.setVisibility(View.GONE);
            ll_false.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.equals(target.getAttType(), "personZone")|TextUtils.equals(target.getAttType(), "publicZone")) {
                ll_wx.setVisibility(View.VISIBLE);
                ll_share.setVisibility(View.VISIBLE);
                ll_false.setVisibility(View.GONE);
                // Only this branch changes ll_collect, so its visibility carries over from earlier
                // setTarget calls on the same instance.
                ll_collect.setVisibility(View.GONE);
            } else {
                ll_wx.setVisibility(View.VISIBLE);
                ll_share.setVisibility(View.VISIBLE);
                ll_false.setVisibility(View.GONE);
            }
        }
    }
}
