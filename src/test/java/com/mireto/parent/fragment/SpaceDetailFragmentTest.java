/*
 * Opens a single post in SpaceCommonActivity with SpaceId sp1 and checks its comment list against
 * SampleData's dispatcher. It then opens one comment's replies, returns, and sends a new comment
 * through the input popup. Requests are taken from the server in order, so each takeRequest
 * asserts the next call the screens made. waitFor polls the main looper until a RecyclerView has
 * the expected item count and at least two laid-out rows.
 */
package com.mireto.parent.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.parent.activity.SpaceCommonActivity;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A post opened in the space container: its comments, a comment's replies, and a new comment. */
@RunWith(RobolectricTestRunner.class)
public class SpaceDetailFragmentTest {
    /**
     * Started in the test, shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Cleared so the mock server URL does not reach other tests in the same JVM.
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void showsThePostItsCommentsAndRepliesAndSendsAComment() throws Exception {
        server.setDispatcher(SampleData.dispatcher());
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        // The intent names the fragment to show and the post id. The id comes back as the id query
        // parameter of the first request.
        Intent intent = new Intent().putExtra("fragment", "SpaceDetailFragment").putExtra("SpaceId", "sp1");
        SpaceCommonActivity act = Robolectric.buildActivity(SpaceCommonActivity.class, intent).setup().get();

        RecyclerView list = act.findViewById(R.id.edu_f_space_list);
        // Three items are expected: row 0 shows the post's comment count, and the rows after it
        // are comments.
        waitFor(list, 3);
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/space/msg/get", request.getRequestUrl().encodedPath());
        assertEquals("sp1", request.getRequestUrl().queryParameter("id"));
        // Row 0 reads "评论 2", which matches the two comment rows that follow it.
        assertEquals("评论 2", text(list.getChildAt(0), R.id.edu_i_tv_comment));
        View comment = list.getChildAt(1);
        assertEquals("李明家长", text(comment, R.id.edu_i_tv_user_name));
        assertEquals("孩子回家一直在背《静夜思》", text(comment, R.id.edu_i_tv_content));

        // The reply link opens the fragment tagged "E"; its list is a second edu_f_space_list,
        // found through that fragment's view.
        comment.findViewById(R.id.edu_i_tv_reply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reply fragment is read through the fragment manager because its list shares an id
        // with the post's list; act.findViewById could return either one.
        View replyPage = act.getSupportFragmentManager().findFragmentByTag("E").getView();
        RecyclerView replies = replyPage.findViewById(R.id.edu_f_space_list);
        waitFor(replies, 2);
        assertEquals("背得很熟练，继续加油！", text(replies.getChildAt(1), R.id.edu_i_tv_content));

        replyPage.findViewById(R.id.edu_v_headview_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After going back, the next recorded request is another msg/get.
        assertEquals("/api/space/msg/get", server.takeRequest().getRequestUrl().encodedPath());
        act.findViewById(R.id.edu_f_me_ll_input).performClick();
        // The comment box lives in a popup window, so its views are reached through the latest
        // popup's content view rather than the activity.
        View input = shadowOf(act.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) input.findViewById(R.id.edu_f_me_contact_msg)).setText("很棒");
        input.findViewById(R.id.edu_f_me_contact_send).performClick();
        request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/api/space/comment/add", request.getRequestUrl().encodedPath());
        String body = request.getBody().clone().readUtf8();
        // Only the parts that matter are checked, because the body may hold other fields. The text
        // field is expected in form-encoded UTF-8, as "很棒" typed above. The body is the failure
        // message.
        assertTrue(body, body.contains("msgId=sp1") && body.contains("text=%E5%BE%88%E6%A3%92"));
    }

    /**
     * Two rows must be laid out before the test reads child 1. On timeout the method just returns,
     * and the assertions that follow fail instead.
     */
    private static void waitFor(RecyclerView list, int rows) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (list.getAdapter().getItemCount() == rows && list.getChildCount() >= 2) {
                return;
            }
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
