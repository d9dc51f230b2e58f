/*
 * Lists renewal plans from the server and lets the user pick one. On the payment choice it creates
 * an order whose signed fields go unchanged to the WeChat SDK. Control moves from the list's tap
 * callback, which stores target and opens the payment pop, to the pop's callback, which calls
 * createOrder. createOrder keeps the order number in outTradeNo, and onResume hands it to
 * queryOrder once. A paid answer reloads the plans, which also refreshes the stored expiry date.
 */
package com.mireto.common.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.adapter.PayAdapter;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.EduPayModel;
import com.mireto.common.model.QueryOrderResult;
import com.mireto.common.model.UserPayList;
import com.mireto.common.model.WxPayAppOrderResult;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.EduPayPop;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TextCallBackListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * 账号续费: the user's renewal plans; a picked plan is ordered on the server and paid in the
 * WeChat app. Whether an order was paid is taken only from the server's order query, asked when
 * the user comes back to this screen; nothing here marks an order paid.
 */
public class WXPayActivity extends BaseActivity {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /** QueryOrderResult.Data.payStatus of a paid order. */
    private static final int PAY_STATUS_PAID = 1;

    private TextView tv_expire;
    private RecyclerView recyclerView;
    private PayAdapter adapter;
    private EduPayPop payPop;
    private IWXAPI api;
    /**
     * The plan last tapped in the list. It is set before the payment pop is shown, so createOrder
     * orders the plan the pop was opened for.
     */
    private EduPayModel target;
    /** The order created here whose state has not been asked yet. */
    private String outTradeNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_pay);
        // The SDK handle is registered with the app id before sendReq is used in createOrder.
        api = WXAPIFactory.createWXAPI(mContext, APP_ID);
        api.registerApp(APP_ID);
        initView();
        initDatas();
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) findViewById(R.id.edu_act_pay_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("账号续费");
        ImageView imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_expire = (TextView) findViewById(R.id.edu_act_pay_expire);
        // Shows the expiry saved at login until initDatas returns a fresher one.
        tv_expire.setText("账号有效期：" + SharedPreferencesUtil.getString(mContext, "expiredDate"));

        payPop = new EduPayPop(this);
        payPop.setPayCallback(new TextCallBackListener<Integer>() {
            @Override
            public void onSuccess(Integer flag) {
                // Only way 1 (WeChat) is offered; the pop hides way 2.
                if (flag == 1) {
                    createOrder();
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.edu_act_pay_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new PayAdapter(mContext, new ArrayList<EduPayModel>());
        // The adapter shows a loading state until the plan request ends, whether it succeeds or
        // fails.
        adapter.setShowLoading(true);
        adapter.setCallBcak(new TextCallBackListener<EduPayModel>() {
            @Override
            public void onSuccess(EduPayModel model) {
                target = model;
                payPop.setData(model);
                payPop.showAtLocation(recyclerView);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    //续费套餐
    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        // Installs the stored login token before the first request of this screen.
        ConnectUtil.setCommonToken(mContext);
        String url = "https://api.edu.example/api/pay/payItems?userId=" + SharedPreferencesUtil.getString(mContext, "userId");
        OkGo.<String>get(url)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        adapter.setShowLoading(false);
                        UserPayList payList = ConnectUtil.checkError(mContext, json, "获取续费套餐失败")
                                ? null : Convert.fromJson(json, UserPayList.class);
                        // The expiry is saved and shown only when the reply carries a non-empty
                        // date; otherwise the previous text stays.
                        if (payList != null && payList.getUser() != null && !TextUtils.isEmpty(payList.getUser().getExpiredDate())) {
                            SharedPreferencesUtil.putString(mContext, "expiredDate", payList.getUser().getExpiredDate());
                            tv_expire.setText("账号有效期：" + payList.getUser().getExpiredDate());
                        }
                        if (payList != null && payList.getPayItems() != null) {
                            adapter.setDatas(payList.getPayItems());
                        } else {
                            // Without a plan list the adapter is still refreshed, so it drops the
                            // loading state it was just told to leave.
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        adapter.setShowLoading(false);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    //下单并调起微信支付
    private void createOrder() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        HttpParams params = new HttpParams();
        params.put("userId", SharedPreferencesUtil.getString(mContext, "userId"));
        // target is set by the list tap that opened the pop, so it is non-null whenever this runs.
        params.put("payItemId", target.getId());
        params.put("tradeType", "APP");
        OkGo.<String>post("https://api.edu.example/api/pay/wxpay/appOrder")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        // An error reply ends here and no order number is kept.
                        if (ConnectUtil.checkError(mContext, json, "下单失败")) {
                            return;
                        }
                        WxPayAppOrderResult order = Convert.fromJson(json, WxPayAppOrderResult.class);
                        // An order without a prepay id cannot go to WeChat, so it fails here and
                        // outTradeNo keeps its previous value.
                        if (order == null || TextUtils.isEmpty(order.getPrepayId())) {
                            ToastUtil.showShortToast("下单失败");
                            return;
                        }
                        // Saved before sendReq so that returning to this screen from the WeChat
                        // app triggers the query in onResume. A later order replaces it.
                        outTradeNo = order.getOutTradeNo();
                        PayReq req = new PayReq();
                        // Every PayReq field, the signature included, is copied from the server's
                        // order reply; nothing is computed or signed in the app.
                        req.appId = order.getAppId();
                        req.partnerId = order.getPartnerId();
                        req.prepayId = order.getPrepayId();
                        req.packageValue = order.getPackageValue();
                        req.nonceStr = order.getNonceStr();
                        req.timeStamp = order.getTimeStamp();
                        req.sign = order.getSign();
                        // False when the WeChat app is missing or refuses the request.
                        if (!api.sendReq(req)) {
                            ToastUtil.showShortToast("请先安装微信客户端后再支付");
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first start and after the pop or other screens close, but only a
        // pending order number leads to a query.
        if (!TextUtils.isEmpty(outTradeNo)) {
            queryOrder(outTradeNo);
            // Cleared right after the query is sent, so each order is asked about once. If the
            // user returns before paying, the answer is unpaid and that order is not asked again.
            outTradeNo = null;
        }
    }

    //查询订单支付状态：只有服务器答已支付才算支付成功
    private void queryOrder(String tradeNo) {
        String url = "https://api.edu.example/api/pay/queryOrder?outTradeNo=" + tradeNo;
        OkGo.<String>get(url)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        if (ConnectUtil.checkError(mContext, json, "查询订单失败")) {
                            return;
                        }
                        QueryOrderResult result = Convert.fromJson(json, QueryOrderResult.class);
                        // Paid requires a reply status of 200 and a payStatus equal to
                        // PAY_STATUS_PAID. Any other reply, including one with no data, is
                        // reported as unpaid.
                        if (result != null && result.getStatus() == 200 && result.getData() != null
                                && result.getData().getPayStatus() == PAY_STATUS_PAID) {
                            ToastUtil.showShortToast("支付成功");
                            // Reloading the plans fetches the new expiry date, which updates both
                            // the label and the stored value.
                            initDatas();
                        } else {
                            ToastUtil.showShortToast("订单未支付");
                        }
                    }
                });
    }
}
