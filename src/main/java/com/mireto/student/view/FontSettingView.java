/*
 * Builds and runs a popup panel for a reading screen that changes text size, switches between day
 * and night styling, controls audio play, pause and play order, and shares or favorites the
 * current resource. The constructor inflates the layout, registers with the WeChat SDK, binds the
 * views and creates the PopupWindow, so the public methods can be called as soon as construction
 * finishes. Each click updates a field such as fontSize, isDay, playMode or allow, restyles the
 * matching icons, then reports the new value through one of four listeners that the owner sets
 * beforehand. The pure flag disables the play and order controls, and target supplies the resource
 * used for sharing and favoriting.
 */
package com.mireto.student.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.mireto.teacher.callback.TextCallBackListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 功    能：阅读模式字体切换/日夜模式切换/语音播放次序切换
 */

public class FontSettingView {
    /**
     * App id used both to create the WeChat API object and to register it, so the two calls always
     * use the same value.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private LinearLayout ll_container;
    private LinearLayout ll_night;
    private TextView tv_night;
    private LinearLayout ll_del;
    private LinearLayout ll_add;
    private LinearLayout ll_order;
    private LinearLayout ll_play;
    private LinearLayout ll_share;
    private LinearLayout ll_collect;
    private LinearLayout ll_weixin;
    private ImageView img_night;
    private ImageView img_del;
    private ImageView img_up;
    private TextView tv_del;
    private TextView tv_up;
    private TextView tv_play;
    private TextView tv_order;
    private TextView tv_share;
    private TextView tv_collect;
    private TextView tv_weixin;
    private ImageView img_play;
    private ImageView img_arrLeft;
    private ImageView img_order;
    private ImageView img_weixin;
    private ImageView img_share;
    private ImageView img_collect;
    private PopupWindow popWind;
    private LayoutInflater inflater;
    private View contentView;
    /**
     * Day style is the starting state. Only the night entry toggles it, and every handler that
     * picks an icon reads it so day and night assets stay in step.
     */
    private boolean isDay = true;
    /**
     * 0 means continuous play and 1 means single-sentence loop; the order handler only moves
     * between these two values.
     */
    private int playMode = 0;
    /**
     * Current text size sent to callback. The add and shrink handlers keep it within 14 to 40 when
     * it starts inside that range.
     */
    private int fontSize;
    /**
     * When true, the play and order entries are shown gray and their handlers do nothing.
     */
    private boolean pure;
    private int screenWidth;
    /**
     * Resource to share or favorite. It stays null until setTarget is called, and the share,
     * favorite and WeChat handlers skip their work while it is null.
     */
    private ShareEntity target;
    /**
     * Playback state: true shows the pause icon and label, false shows the play ones.
     */
    private boolean allow;
    private Context mContext;
    private TextCallBackListener callback;
    private TextCallBackListener callbackMode;
    private TextCallBackListener callbackPlayMode;
    private TextCallBackListener callbackPlayAllow;
    private Activity act;
    /**
     * Attributes of the host activity's window, reused to dim it to 0.7 alpha while the panel is
     * shown at the bottom and to restore it to 1 in dismiss().
     */
    private WindowManager.LayoutParams lp;
    private IWXAPI api;

    /**
     * Order matters here: contentView must be inflated before initViews looks up its children, and
     * initViews must run before initPopWindow wraps contentView. DefaultSize is stored as given,
     * without clamping to the 14..40 range.
     */
    public FontSettingView(Activity act, int DefaultSize) {
        this.act = act;
        // The application context is kept for resources, toasts, network checks and starting
        // activities, which is why the share intent needs FLAG_ACTIVITY_NEW_TASK.
        this.mContext = act.getApplicationContext();
        this.fontSize = DefaultSize;
        lp = act.getWindow().getAttributes();
        inflater = LayoutInflater.from(act);
        contentView = inflater.inflate(R.layout.edu_v_font_set, null);
        screenWidth = act.getResources().getDisplayMetrics().widthPixels;
        regToWx();
        initViews();
        initPopWindow();
    }

    /**
     * Creates the WeChat API handle with signature checking on, then registers the app id so that
     * api.sendReq in ShareWeChat can reach the WeChat client.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * Looks up every control in the inflated layout, applies the initial pure state, then attaches
     * the listeners. Attaching a click listener makes a view clickable again, so the pure checks
     * inside the handlers, not only setClickable in initPure, are what keep the play and order
     * entries inactive.
     */
    private void initViews() {
        ll_container = (LinearLayout) contentView.findViewById(R.id.edu_v_font_container);
        ll_night = (LinearLayout) contentView.findViewById(R.id.edu_f_font_ll_night);
        tv_night = (TextView) contentView.findViewById(R.id.edu_f_font_tv_night);
        img_night = (ImageView) contentView.findViewById(R.id.edu_f_font_img_night);
        ll_del = (LinearLayout) contentView.findViewById(R.id.edu_f_font_ll_del);
        img_del = (ImageView) contentView.findViewById(R.id.edu_f_font_imv_del);
        tv_del = (TextView) contentView.findViewById(R.id.edu_f_font_tv_del);
        ll_add = (LinearLayout) contentView.findViewById(R.id.edu_f_font_ll_add);
        img_up = (ImageView) contentView.findViewById(R.id.edu_f_font_imv_up);
        tv_up = (TextView) contentView.findViewById(R.id.edu_f_font_tv_up);
        ll_order = (LinearLayout) contentView.findViewById(R.id.edu_f_font_ll_order);
        img_order= (ImageView) contentView.findViewById(R.id.edu_f_font_img_order);
        tv_order = (TextView) contentView.findViewById(R.id.edu_f_font_tv_order);
        ll_play = (LinearLayout) contentView.findViewById(R.id.edu_f_font_ll_play);
        img_play = (ImageView) contentView.findViewById(R.id.edu_f_font_img_play);
        img_arrLeft = (ImageView) contentView.findViewById(R.id.edu_f_font_img_arrleft);
        ll_share = (LinearLayout) contentView.findViewById(R.id.edu_f_font_ll_share);
        img_share = (ImageView) contentView.findViewById(R.id.edu_f_font_imv_share);
        tv_share = (TextView) contentView.findViewById(R.id.edu_f_font_tv_share);
        ll_collect = (LinearLayout) contentView.findViewById(R.id.edu_f_font_ll_collect);
        img_collect = (ImageView) contentView.findViewById(R.id.edu_f_font_img_collect);
        tv_collect = (TextView) contentView.findViewById(R.id.edu_f_font_tv_collect);
        tv_play = (TextView) contentView.findViewById(R.id.edu_f_font_tv_play);
        ll_weixin = (LinearLayout) contentView.findViewById(R.id.edu_f_font_ll_weixin);
        img_weixin= (ImageView) contentView.findViewById(R.id.edu_f_font_img_weixin);
        tv_weixin = (TextView) contentView.findViewById(R.id.edu_f_font_tv_weixin);
        initPure();
        setClick();
    }

    /**
     * Wires every entry in the panel. The add, shrink, night, order and play handlers call their
     * listener with no null check, so the matching setter must be called before the panel is
     * shown.
     */
    private void setClick() {
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: at 39 a tap makes 40 and reports it; at 40, further taps change nothing
                // and send no callback.
                if (fontSize < 40) {
                    fontSize++;
                    callback.onSuccess(fontSize);
                }
            }
        });

        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lower bound: from 15 a tap gives 14; at 14 or below the tap is ignored.
                if (fontSize > 14) {
                    fontSize--;
                    callback.onSuccess(fontSize);
                }
            }
        });

        img_arrLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the window directly, without the alpha reset that dismiss() performs.
                popWind.dismiss();
            }
        });

        ll_night.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The style flips first, so the branch below applies the style that was just
                // switched to.
                isDay = !isDay;
                if (isDay) {
                    tv_night.setText("白天模式");
                    img_night.setImageResource(R.mipmap.edu_sun);
                    img_del.setImageResource(R.mipmap.font_down);
                    img_up.setImageResource(R.mipmap.font_up);
                    img_arrLeft.setImageResource(R.mipmap.edu_btn_left);
                    img_share.setImageResource(R.mipmap.edu_share_black);
                    img_collect.setImageResource(R.mipmap.edu_collect_black);
                    img_weixin.setImageResource(R.mipmap.edu_weixin_black);
                    // In pure mode the gray play and order icons set by initPure are left alone,
                    // so switching style does not make them look active.
                    if (!pure) {
                        if (allow) {
                            img_play.setImageResource(R.mipmap.edu_pause);
                            tv_play.setText("暂停");
                        } else {
                            img_play.setImageResource(R.mipmap.edu_play);
                            tv_play.setText("播放");
                        }
                        // Rebuilds the play-order icon from playMode, because day and night use
                        // different drawables.
                        if (playMode == 0) {
                            img_order.setImageResource(R.mipmap.edu_shunxu);
                            tv_order.setText("连续播放");
                        } else if (playMode == 1) {
                            img_order.setImageResource(R.mipmap.edu_circly);
                            tv_order.setText("单句循环");
                        }
                    }
                    int color = ContextCompat.getColor(mContext, R.color.fontGrey);
                    // Labels turn grey on the day background and white on the night one.
                    initAllText(color);
                    ll_container.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_day_pop_bg));
                    // Reports 2 for day mode and 1 for night mode.
                    callbackMode.onSuccess(2);
                } else {
                    tv_night.setText("黑夜模式");
                    img_night.setImageResource(R.mipmap.edu_night_white);
                    img_del.setImageResource(R.mipmap.font_down_white);
                    img_up.setImageResource(R.mipmap.font_up_white);
                    img_arrLeft.setImageResource(R.mipmap.edu_btn_left_white);
                    img_share.setImageResource(R.mipmap.edu_share_white);
                    img_collect.setImageResource(R.mipmap.edu_collect_white);
                    img_weixin.setImageResource(R.mipmap.edu_weixin_white);
                    if (!pure) {
                        if (allow) {
                            img_play.setImageResource(R.mipmap.edu_pause_white);
                            tv_play.setText("暂停");
                        } else {
                            img_play.setImageResource(R.mipmap.edu_play_white);
                            tv_play.setText("播放");
                        }
                        if (playMode == 0) {
                            img_order.setImageResource(R.mipmap.edu_shunxu_white);
                            tv_order.setText("连续播放");
                        } else if (playMode == 1) {
                            img_order.setImageResource(R.mipmap.edu_circly_white);
                            tv_order.setText("单句循环");
                        }
                    }
                    int color = ContextCompat.getColor(mContext, R.color.white);
                    initAllText(color);
                    ll_container.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_night_pop_bg));
                    callbackMode.onSuccess(1);
                }
            }
        });

        ll_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between modes 0 and 1 and reports the new mode. For example, 0 becomes 1
                // and the label reads 单句循环 (single-sentence loop).
                if (!pure) {
                    if (playMode == 0) {
                        playMode = 1;
                        if (isDay) {
                            img_order.setImageResource(R.mipmap.edu_circly);
                        } else {
                            img_order.setImageResource(R.mipmap.edu_circly_white);
                        }
                        tv_order.setText("单句循环");
                    } else if (playMode == 1) {
                        playMode = 0;
                        if (isDay) {
                            img_order.setImageResource(R.mipmap.edu_shunxu);
                        } else {
                            img_order.setImageResource(R.mipmap.edu_shunxu_white);
                        }
                        tv_order.setText("连续播放");
                    }
                    callbackPlayMode.onSuccess(playMode);
                }
            }
        });

        ll_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!pure) {
                    // Flips the playing state. True shows the pause icon and the 暂停 label, and the
                    // new state is passed to the play listener.
                    allow = !allow;
                    if (allow) {
                        if (isDay) {
                            img_play.setImageResource(R.mipmap.edu_pause);
                        } else {
                            img_play.setImageResource(R.mipmap.edu_pause_white);
                        }
                        tv_play.setText("暂停");
                    } else {
                        if (isDay) {
                            img_play.setImageResource(R.mipmap.edu_play);
                        } else {
                            img_play.setImageResource(R.mipmap.edu_play_white);
                        }
                        tv_play.setText("播放");
                    }
                    callbackPlayAllow.onSuccess(allow);
                }
            }
        });

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share screen in SpaceCommonActivity with the target as an extra. The
                // flag is needed because the intent is started from the application context rather
                // than from an activity.
                if (target != null) {
                    Intent intent = new Intent(mContext, SpaceCommonActivity.class);
                    intent.putExtra("fragment", "ShareFragment");
                    intent.putExtra("target", target);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                // The panel is dismissed whether or not a target was set.
                dismiss();
            }
        });

        ll_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favoriting closes the panel only after the request finishes, or not at all when
                // offline. With no target the tap does nothing and the panel stays open.
                if (target != null) {
                    AddFavorites(target);
                }
            }
        });

        ll_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the WeChat share when a target exists, then closes the panel in either
                // case.
                if (target != null) {
                    ShareWeChat();
                }
                dismiss();
            }
        });
    }

    /**
     * Sends the target to a WeChat friend chat as a web page link. Its info query parameter
     * carries the target's string form, encrypted by PwdUtil when that succeeds and left plain
     * when encryption throws. The title comes from the target. The description comes from its
     * content or, when that is empty, from Dictionary.getMsgDesc with the app name. The thumbnail
     * is a square icon chosen by attachment type.
     */
    private void ShareWeChat() {
        String param = target.toString();
        try {
            param = PwdUtil.encrypt(target.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "https://www.eduapp.example/weChatShareWeb/index.html?info=" + param;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = target.getTitle();
        if (TextUtils.isEmpty(target.getContent())) {
            if (act != null) {
                msg.description = Dictionary.getMsgDesc(target, act.getResources().getString(R.string.app_name));
            } else {
                msg.description = Dictionary.getMsgDesc(target, null);
            }
        } else {
            msg.description = target.getContent();
        }
        String type;
        // Entries of type baiduDoc carry their real document type separately, so that type is the
        // one that picks the thumbnail.
        if (TextUtils.equals(target.getAttType(), "baiduDoc")) {
            type = target.getBaiduDocType();
        } else {
            type = target.getAttType();
        }
        msg.thumbData = BitmapUtils.bmpToByteArray(BitmapFactory.decodeResource(mContext.getResources(), Dictionary.getResImageSquare(type)), true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A timestamp-based transaction string tags this request.
        req.transaction = System.currentTimeMillis() + "webpage";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;//好友chat,tl朋友圈  fav 收藏
        api.sendReq(req);
        String resId = target.getResId();
        if (TextUtils.equals(type, "question")) {
            String questionId = target.getQuestionId();
        }
    }

    /**
     * When pure, sets the play and order entries to gray and non-clickable; otherwise gives them
     * the play and continuous-order icons of the current style and makes them clickable. It sets
     * icons without reading allow or playMode, so after setPure(false) they show the play and
     * continuous images until the next toggle or setPlayAllow call.
     */
    private void initPure() {
        if (pure) {
            img_play.setImageResource(R.mipmap.edu_play_gray);
            ll_play.setClickable(false);
            img_order.setImageResource(R.mipmap.edu_shunxu_gray);
            ll_order.setClickable(false);
        } else {
            if (isDay) {
                img_play.setImageResource(R.mipmap.edu_play);
                img_order.setImageResource(R.mipmap.edu_shunxu);
            } else {
                img_play.setImageResource(R.mipmap.edu_play_white);
                img_order.setImageResource(R.mipmap.edu_shunxu_white);
            }
            ll_play.setClickable(true);
            ll_order.setClickable(true);
        }
    }

    /**
     * Applies one color to all eight labels. The night handler passes grey for day and white for
     * night.
     */
    private void initAllText(int color) {
        tv_night.setTextColor(color);
        tv_del.setTextColor(color);
        tv_up.setTextColor(color);
        tv_play.setTextColor(color);
        tv_order.setTextColor(color);
        tv_share.setTextColor(color);
        tv_collect.setTextColor(color);
        tv_weixin.setTextColor(color);
    }

    /**
     * Posts a favorite request for the entity. When there is no network it shows the
     * connection-error toast instead and leaves the panel open. A baiduDoc sends its document type
     * as type, a question sends its question id instead of the resource id, and userId comes from
     * shared preferences.
     */
    private void AddFavorites(ShareEntity entity) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            String url = "https://www.eduapp.example/api/user/addResourceFavorites";
            HttpParams params = new HttpParams();
            if (TextUtils.equals(entity.getAttType(), "baiduDoc")) {
                params.put("type", entity.getBaiduDocType());
            } else {
                params.put("type", entity.getAttType());
            }
            params.put("userId", SharedPreferencesUtil.getString(mContext, "userId"));
            if (TextUtils.equals(entity.getAttType(), "question")) {
                params.put("ids", entity.getQuestionId());
            } else {
                params.put("ids", entity.getResId());
            }
            // Caching is off, so each tap reaches the server.
            OkGo.<String>post(url)
                    .cacheMode(CacheMode.NO_CACHE)
                    .params(params)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            // When checkError reports an error, this method only closes the panel
                            // and shows no toast of its own.
                            boolean error = ConnectUtil.checkError(mContext, json, "收藏失败");
                            if (error) {
                                dismiss();
                            } else {
                                CommonResult info = Convert.fromJson(json, CommonResult.class);
                                if (info != null) {
                                    // Only status 200 shows success and records an f point. A
                                    // parsed result with any other status closes the panel without
                                    // a message.
                                    if (info.getStatus() == 200) {
                                        ToastUtil.showShortToast("收藏成功");
                                        if (TextUtils.equals(entity.getAttType(), "baiduDoc")) {
                                            // The point uses the baiduDoc's real type, but its id
                                            // is always the resource id, even for questions.
                                            PointUtils.recordPoint(mContext, "f", entity.getBaiduDocType(), entity.getResId());
                                        } else {
                                            PointUtils.recordPoint(mContext, "f", entity.getAttType(), entity.getResId());
                                        }
                                    }
                                } else {
                                    // A null parse result counts as a failure.
                                    ToastUtil.showShortToast("收藏失败");
                                }
                                dismiss();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Network or HTTP failures show the failure toast and close the panel.
                            super.onError(response);
                            ToastUtil.showShortToast("收藏失败");
                            dismiss();
                        }
                    });
        }
    }

    /**
     * Full width, content height and focusable. The empty ColorDrawable background together with
     * outside-touchable lets a tap outside close the window, and the window uses the
     * AnimationLeftToRight style.
     */
    private void initPopWindow() {
        popWind = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWind.setBackgroundDrawable(new ColorDrawable());
        popWind.setOutsideTouchable(true);
        popWind.setAnimationStyle(R.style.AnimationLeftToRight);
    }

    /**
     * The listener runs on every dismissal, including outside taps and the back arrow, which
     * bypass dismiss() and its alpha reset, so it is the one hook that also sees those closes.
     */
    public void setOnDismissListener(final PopupWindow.OnDismissListener listener) {
        popWind.setOnDismissListener(listener);
    }

    /**
     * Example: ratio 0.8 on a 1080-pixel-wide screen gives 864 pixels; the int cast truncates any
     * fraction.
     */
    public void setWidth(double ratio) {
        int width = (int) (screenWidth * ratio);
        popWind.setWidth(width);
    }

    /**
     * target must be non-null because its type is read here. Question targets hide the share
     * entry, while the WeChat and favorite entries stay available.
     */
    public void setTarget(ShareEntity target) {
        this.target = target;
        if (TextUtils.equals(target.getAttType(), "question")) {
            ll_share.setVisibility(View.GONE);
        } else {
            ll_share.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the panel below the anchor without dimming the activity, and does nothing once the
     * activity is finishing.
     */
    public void showAsDropDown(View v) {
        if (!act.isFinishing()) {
            popWind.showAsDropDown(v);
        }
    }

    /**
     * Dims the activity to 0.7 alpha and shows the panel at the bottom. When the device has a
     * navigation bar, the panel is raised by the bar's height so it sits above it.
     */
    public void showAtLocation(View v) {
        if (!act.isFinishing()) {
            lp.alpha = 0.7f;//0.0-1.0
            act.getWindow().setAttributes(lp);
            if (ScreenUtil. hasNavBar(mContext)) {
                int height = ScreenUtil.getNavigationBarHeight(mContext);
                popWind.showAtLocation(v, Gravity.BOTTOM, 0, height);
            } else {
                popWind.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Restores full activity opacity before closing, which undoes the dimming from showAtLocation.
     */
    public void dismiss() {
        lp.alpha = 1f;//0.0-1.0
        act.getWindow().setAttributes(lp);
        popWind.dismiss();
    }

    public boolean isShowing() {
        return popWind.isShowing();
    }

    /**
     * Stores the flag and restyles the play and order entries at once through initPure.
     */
    public void setPure(boolean pure) {
        this.pure = pure;
        initPure();
    }

    public void setCallback(TextCallBackListener callback) {
        this.callback = callback;
    }
    public void setCallbackMode(TextCallBackListener callbackMode) {
        this.callbackMode = callbackMode;
    }
    public void setPlayModeCallback(TextCallBackListener callbackPlayMode) {
        this.callbackPlayMode = callbackPlayMode;
    }
    public void setPlayAllowCallback(TextCallBackListener callbackPlayAllow) {
        this.callbackPlayAllow = callbackPlayAllow;
    }

    /**
     * Syncs the play button with the owner's playback state without calling the play listener. In
     * pure mode the call is ignored, so allow keeps its old value.
     */
    public void setPlayAllow(boolean allow) {
        if (!pure) {
            this.allow = allow;
            if (allow) {
                if (isDay) {
                    img_play.setImageResource(R.mipmap.edu_pause);
                } else {
                    img_play.setImageResource(R.mipmap.edu_pause_white);
                }
                tv_play.setText("暂停");
            } else {
                if (isDay) {
                    img_play.setImageResource(R.mipmap.edu_play);
                } else {
                    img_play.setImageResource(R.mipmap.edu_play_white);
                }
                tv_play.setText("播放");
            }
        }
    }
}
