/*
 * Checks the feedback form in ManagerComActivity: a filled form is posted and then listed first in
 * the records; an empty form sends nothing. setUp installs a dispatcher that stores the body of
 * any feedback POST in sent. Every other request gets a records page, and the page has the new
 * record in front only after a send. The activity is built after the login is seeded, so each test
 * starts on a fresh form.
 */
package com.mireto.manager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.manager.activity.ManagerComActivity;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** "联系客服": a feedback is sent and then shown in the records; an empty one is not sent. */
@RunWith(RobolectricTestRunner.class)
public class MaPBFragmentTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Body of the last feedback POST. It is null until one arrives, and the records reply depends
     * on it.
     */
    private String sent;
    /**
     * Built fresh in setUp for each test.
     */
    private ManagerComActivity act;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/api/feedback/send")) {
                    // Reading the body consumes it; the test only needs it once.
                    sent = request.getBody().readUtf8();
                    return new MockResponse().setBody("{\"id\":\"fb5\",\"content\":\"x\",\"type\":\"2\",\"version\":\"1.0\"}");
                }
                // The row ends with a comma so it can be placed before the fb3 row. When nothing
                // has been sent it is empty, and the list holds only fb3.
                String rows = sent == null ? "" : "{\"id\":\"fb5\",\"createDate\":\"2026-03-03 10:00:00\",\"status\":0,\"content\":\"统计页希望按学校导出。\",\"reply\":\"\"},";
                return new MockResponse().setBody("{\"pageNo\":1,\"pageSize\":10,\"count\":1,\"list\":[" + rows
                        + "{\"id\":\"fb3\",\"createDate\":\"2026-02-25 14:00:00\",\"status\":1,\"content\":\"旧的反馈\",\"reply\":\"已回复\"}]}");
            }
        });
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.putString(ctx, "token", "agent1");
        SharedPreferencesUtil.putString(ctx, "userId", "u-agt1");
        ConnectUtil.setCommonToken(ctx);
        // Built with no extras; the tests find the feedback field and submit button directly on
        // this activity.
        act = Robolectric.buildActivity(ManagerComActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void sendsAFeedbackAndShowsItInTheRecords() throws Exception {
        EditText text = act.findViewById(R.id.edu_f_exam_pb_et);
        text.setText("统计页希望按学校导出。");
        act.findViewById(R.id.edu_btn_submit).performClick();
        RecyclerView records = null;
        // The records fragment (tag "A") only appears after the send succeeds, so each pass looks
        // it up again until it exists. The loop ends when its list has two rows or after five
        // seconds.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && (records == null || records.getChildCount() < 2); ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (act.getSupportFragmentManager().findFragmentByTag("A") != null) {
                records = act.getSupportFragmentManager().findFragmentByTag("A").getView().findViewById(R.id.edu_f_suggest_list);
            }
        }

        // The body is form-encoded, so plain pairs such as userId=u-agt1 and type=2 appear in it
        // as they are.
        assertTrue(sent.contains("userId=u-agt1") && sent.contains("type=2"));
        // The content is percent-encoded as UTF-8, so the expected value is encoded the same way
        // before the comparison.
        assertTrue(sent.contains("content=" + java.net.URLEncoder.encode("统计页希望按学校导出。", "UTF-8")));
        assertEquals("提交成功，感谢您的宝贵意见！", ShadowToast.getTextOfLatestToast());
        // The field is cleared after a successful send.
        assertEquals("", text.getText().toString());
        assertEquals(2, records.getChildCount());
        // The new record comes first; its status 0 is shown as 未回复.
        View first = records.getChildAt(0);
        assertEquals("统计页希望按学校导出。", ((TextView) first.findViewById(R.id.edu_i_tv_suggest_content)).getText().toString());
        assertEquals("未回复", ((TextView) first.findViewById(R.id.edu_i_tv_suggest_status)).getText().toString());
    }

    @Test
    public void refusesAnEmptyFeedback() throws Exception {
        // The field was never filled, so this submits an empty feedback.
        act.findViewById(R.id.edu_btn_submit).performClick();
        // Waits 300 ms so that a request started on another thread would have time to reach the
        // server before the count is read.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Zero requests means neither a feedback POST nor a records load was sent.
        assertEquals(0, server.getRequestCount());
        assertNull(act.getSupportFragmentManager().findFragmentByTag("A"));
    }
}
