/*
 * Shows an advertisement screen built from the intent's adsId, url and title extras. A non-empty
 * url is loaded in a WebView created in code; otherwise the server reply can fill an image or a
 * text view. onCreate reads the extras and calls initView, which builds the header and optional
 * WebView, then setClick wires the listeners and initDatas fetches the referral code and share
 * resource. The share button stays invisible until that reply arrives, and tapping it opens the
 * share popup only when both shareRes and shareCode are set. onDestroy detaches and destroys the
 * WebView.
 */
package com.mireto.student.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.ActiveShare;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.GlideLoadUtils;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.student.entity.EduResource;
import com.mireto.student.view.ShareImagePop;
import com.mireto.teacher.callback.EduCallback;

public class ADSActivity extends BaseActivity {
    private String url;
    private String title;
    private String adsId;
    private TextView tv_right;
    private WebView mWebView;
    private LinearLayout mll;
    private TextView tv_content;
    private ImageView image;
    /**
     * Referral code from the server reply; it must be non-empty, together with a non-null
     * shareRes, before the share popup opens.
     */
    private String shareCode;
    /**
     * Resource passed to ShareImagePop; it is set only when the reply contains actAds.
     */
    private EduResource shareRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_ads_info);
        adsId = getIntent().getStringExtra("adsId");
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        initView();
    }

    private ImageView imv_back;
    private LinearLayout ll_headview;

    private void initView() {
        ll_headview = findViewById(R.id.edu_f_common_word_title);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_right = ll_headview.findViewById(R.id.edu_v_headview_right);
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        if (title != null) tv_title.setText(title);
        tv_right.setText("分享");
        // INVISIBLE keeps the button's layout space while hiding it; initDatas makes it visible
        // only after a successful reply that contains actAds.
        tv_right.setVisibility(View.INVISIBLE);
        mll = findViewById(R.id.edu_f_common_word_container);
        tv_content = findViewById(R.id.edu_f_tv_content);
        image = findViewById(R.id.edu_f_imv_content);
        // The WebView exists only for a non-empty url; otherwise mWebView stays null, and setClick
        // and destroyWebView both check for that.
        if (!TextUtils.isEmpty(url)) {
            // Created with the application context and added to the container in code rather than
            // declared in the layout, so destroyWebView can detach and destroy it.
            mWebView = new WebView(getApplicationContext());
            mll.addView(mWebView);
            mWebView.loadUrl(url);
            mWebView.getSettings().setJavaScriptEnabled(true);
        }
        setClick();
        initDatas();
    }

    private void initDatas() {
        // When offline, only a toast is shown and no request is made, so the share button stays
        // hidden for the life of the screen.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            // adsId is joined into the query by plain string concatenation, so a missing extra
            // becomes the text "null".
            String url = "https://www.edu-app.example/api/user/getReferralCode?adsId=" + adsId;
            OkGo.<String>get(url)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new EduCallback<String>() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            // The reply is parsed only when checkError reports no error; on error
                            // nothing on screen changes.
                            boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                            if (!error) {
                                ActiveShare data = Convert.fromJson(json, ActiveShare.class);
                                // Without actAds the button stays hidden and no content is shown,
                                // though the referral code below is still stored.
                                if (data.getActAds() != null) {
                                    shareRes = data.getActAds().getSharedResource();
                                    tv_right.setVisibility(View.VISIBLE);
                                    String desc = data.getActAds().getDesc();
                                    // This local url shadows the field and only decides whether
                                    // desc is displayed: a non-empty server url leaves both the
                                    // image and the text hidden.
                                    String url = data.getActAds().getUrl();
                                    if (TextUtils.isEmpty(url)) {
                                        if (!TextUtils.isEmpty(desc)) {
                                            // A desc that starts with "http" (which also covers
                                            // "https") is treated as an image address and loaded
                                            // with Glide. Any other non-empty desc is shown as
                                            // plain text.
                                            if (desc.startsWith("http") | desc.startsWith("https")) {
                                                image.setVisibility(View.VISIBLE);
                                                tv_content.setVisibility(View.GONE);
                                                GlideLoadUtils.getInstance().glideLoad(mContext, desc, image);
                                            } else {
                                                image.setVisibility(View.GONE);
                                                tv_content.setVisibility(View.VISIBLE);
                                                tv_content.setText(desc);
                                            }
                                        }
                                    }
                                }
                                // Stored whether or not actAds was present; the share listener
                                // also requires shareRes, so both must have arrived before sharing
                                // works.
                                shareCode = data.getReferralCode();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
        }
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADSActivity.this.finish();
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping before the reply arrives, or after a reply without actAds or without a
                // code, does nothing.
                if (shareRes != null && !TextUtils.isEmpty(shareCode)) {
                    ShareImagePop pop = new ShareImagePop(ADSActivity.this);
                    pop.initData(shareRes, shareCode);
                    pop.showAtLocation(getWindow().getDecorView());
                }
            }
        });

        // Installed only when initView created a WebView.
        if (mWebView != null) {
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading each requested URL in the same view and returning true keeps link
                    // navigation inside this WebView instead of handing it to another app.
                    view.loadUrl(url);
                    return true;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the WebView is torn down while the activity is still
        // finishing.
        destroyWebView();
        super.onDestroy();
    }

    public void destroyWebView() {
        if (mWebView != null) {
            // The WebView is removed from its container first so that the destroy below acts on a
            // view that is no longer attached to the hierarchy.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }

            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }
}
