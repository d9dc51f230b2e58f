/*
 * Walks WXPayActivity through listing plans, ordering through WeChat and checking the order on
 * return, against a MockWebServer that gives three queued answers in request order. settle(n)
 * waits up to five seconds until n requests have reached the server, then runs 25 rounds of a 20
 * ms sleep followed by a main-looper idle, so the answers' callbacks have updated the views before
 * anything is asserted. Each takeRequest follows a settle, so the request has already been
 * recorded. tearDown clears the "okgo.server" property and stops the server.
 */
package com.mireto.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SharedPreferencesUtil;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Renewal from the "账号有效期" row: plans from the server, a WeChat order, and the server's answer "unpaid" stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class WXPayActivityTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    /**
     * settle never fails on its own; a request that never comes shows up at the following
     * takeRequest, which waits without a time limit.
     */
    private void settle(int requests) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; server.getRequestCount() < requests && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // The fixed 25 rounds, about half a second, also cover callbacks that post further work to
        // the looper.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsPlansOrdersAndStaysUnpaidWhenTheServerSaysSo() throws Exception {
        // Queue order must match request order: plan list, then app order, then order query.
        server.enqueue(new MockResponse().setBody("{\"payItems\":[{\"id\":\"p1\",\"name\":\"三个月\",\"price\":5900,\"marketPrice\":5900},"
                + "{\"id\":\"p2\",\"name\":\"半年\",\"price\":9900,\"marketPrice\":12800}]}"));
        server.enqueue(new MockResponse().setBody("{\"appId\":\"YOUR_WECHAT_APP_ID\",\"partnerId\":\"m\",\"prepayId\":\"wx1\","
                + "\"packageValue\":\"Sign=WXPay\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"sign\":\"s\",\"outTradeNo\":\"T1\"}"));
        server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":{\"id\":\"T1\",\"payStatus\":0}}"));
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        Context ctx = RuntimeEnvironment.getApplication();
        // The stored userId goes into every request, and expiredDate is preset so the test can
        // check that an unpaid order leaves it unchanged.
        SharedPreferencesUtil.putString(ctx, "userId", "u-tea1");
        SharedPreferencesUtil.putString(ctx, "expiredDate", "2027-08-31 23:59:59");

        ActivityController<WXPayActivity> controller = Robolectric.buildActivity(WXPayActivity.class).setup();
        WXPayActivity act = controller.get();
        settle(1);
        assertEquals("/api/pay/payItems?userId=u-tea1", server.takeRequest().getPath());
        RecyclerView list = act.findViewById(R.id.edu_act_pay_recycler);
        // Without a measure and layout pass the RecyclerView creates no item views, and
        // findViewByPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        View half = list.getLayoutManager().findViewByPosition(1);
        assertEquals("半年", ((TextView) half.findViewById(R.id.edu_i_pay_duration)).getText().toString());
        // The label shows price, not marketPrice: 9900 / 100 gives ￥99.00, while marketPrice would
        // give ￥128.00.
        assertEquals("￥99.00", ((TextView) half.findViewById(R.id.edu_i_pay_preprice)).getText().toString());

        // Pick the plan, choose WeChat and submit: the server creates the order; no WeChat app here.
        half.performClick();
        // The popup read here is the latest one opened, which is the one the plan click showed.
        View pop = shadowOf(act.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.edu_v_pay_way).performClick();
        pop.findViewById(R.id.edu_v_pay_submit).performClick();
        settle(2);
        RecordedRequest order = server.takeRequest();
        assertEquals("POST", order.getMethod());
        assertEquals("/api/pay/wxpay/appOrder", order.getPath());
        // payItemId p2 comes from the picked second row; the body is compared raw, since it holds
        // no encoded characters.
        assertEquals("userId=u-tea1&payItemId=p2&tradeType=APP", order.getBody().readUtf8());
        // The order request still goes out, but with no WeChat app in the test environment the
        // screen shows this toast instead of paying.
        assertEquals("请先安装微信客户端后再支付", ShadowToast.getTextOfLatestToast());

        // Back on the screen the order's state is asked; "unpaid" stays unpaid.
        controller.pause().resume();
        settle(3);
        assertEquals("/api/pay/queryOrder?outTradeNo=T1", server.takeRequest().getPath());
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertEquals("2027-08-31 23:59:59", SharedPreferencesUtil.getString(ctx, "expiredDate"));
        // Three requests in all shows that the unpaid answer triggered no further call.
        assertEquals(3, server.getRequestCount());
    }
}
