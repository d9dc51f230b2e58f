/*
 * Walks a parent through the question-and-answer page of a public space. The space screen loads
 * the first page of questions, and a popup on the answer tab leads to the ask screen, whose post
 * makes the list reload. Tapping a question opens its detail, where a reply is posted and both the
 * replies and the questions reload. next() matches requests by path prefix and buffers the ones it
 * passes over in skipped, so requests sent together can be consumed in any order. waitForRows and
 * idle poll the main looper for list contents.
 */
package com.mireto.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.parent.fragment.PublicAnswerFragment;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 问答 of a public space: the parent asks a question, the list reloads, and the asker answers in the detail. */
@RunWith(RobolectricTestRunner.class)
public class PublicAnswerActivityTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Requests already taken from the server but not yet asked for; next() removes an entry when a
     * later path prefix matches it.
     */
    private final java.util.List<RecordedRequest> skipped = new java.util.ArrayList<>();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void asksAQuestionThenAnswersIt() throws Exception {
        server.setDispatcher(SampleData.dispatcher());
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.putString(ctx, "userId", "u-par1");

        Intent intent = new Intent(ctx, SpaceCommonActivity.class);
        intent.putExtra("fragment", "MyPublicFragment");
        intent.putExtra("publicId", "pub1");
        SpaceCommonActivity space = Robolectric.buildActivity(SpaceCommonActivity.class, intent).setup().get();
        // The first page request must carry the intent's publicId, page 1 and a page size of 10.
        assertEquals("/api/space/qa/page?publicId=pub1&pageNo=1&pageSize=10", next("/api/space/qa/page").getPath());
        // waitForRows asserts exactly two rows, so an extra row also fails here.
        RecyclerView questions = waitForRows((RecyclerView) findAnswerPage(space).findViewById(R.id.edu_f_space_list), 2);
        TextView name = space.findViewById(R.id.edu_f_my_public_name);
        // Waits up to 5000 ms for the space name to appear before the answer tab is opened.
        for (long end = System.currentTimeMillis() + 5000; name.getText().length() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        space.findViewById(R.id.edu_f_my_public_tab_answer).performClick();
        idle();

        // The shadow records the started activity instead of launching it, so the test builds
        // AskQueActivity itself from the recorded intent.
        shadowOf(space.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edu_v_answer_ask).performClick();
        Intent ask = shadowOf(space).getNextStartedActivity();
        assertEquals(AskQueActivity.class.getName(), ask.getComponent().getClassName());
        AskQueActivity askAct = Robolectric.buildActivity(AskQueActivity.class, ask).setup().get();
        assertEquals("提问到：示范小学家校圈", ((TextView) askAct.findViewById(R.id.edu_f_ask_que_public)).getText().toString());
        ((EditText) askAct.findViewById(R.id.edu_f_ask_que_title)).setText("周五几点放学？");
        askAct.findViewById(R.id.edu_v_headview_right).performClick();
        RecordedRequest add = next("/api/space/qa/add");
        assertEquals("POST", add.getMethod());
        // clone() reads a copy of the body buffer, and URL-decoding the form body lets the Chinese
        // text be compared as typed.
        String body = java.net.URLDecoder.decode(add.getBody().clone().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("publicId=pub1") && body.contains("title=周五几点放学？"));
        // Consumes the reload caused by the new question, so the last next() for this path matches
        // the reload after the reply, not this one.
        next("/api/space/qa/page");
        assertTrue(askAct.isFinishing());

        // Row 0 is built and bound through the adapter, then clicked to open the question's
        // detail.
        RecyclerView.ViewHolder row = questions.getAdapter().createViewHolder(questions, 0);
        questions.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        Intent detail = shadowOf(space).getNextStartedActivity();
        // The extra is read with a default of true, so false proves the extra was sent and set to
        // false.
        assertFalse(detail.getBooleanExtra("Role", true));
        PublicAnswerActivity answerAct = Robolectric.buildActivity(PublicAnswerActivity.class, detail).setup().get();
        assertEquals("三年级的午托几点结束？", ((TextView) answerAct.findViewById(R.id.edu_f_public_answer_title)).getText().toString());
        waitForRows((RecyclerView) answerAct.findViewById(R.id.edu_f_public_answer_list), 2);
        answerAct.findViewById(R.id.edu_f_public_answer_reply).performClick();
        View input = shadowOf(answerAct.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) input.findViewById(R.id.edu_f_me_contact_msg)).setText("明白了，谢谢");
        input.findViewById(R.id.edu_f_me_contact_send).performClick();
        RecordedRequest reply = next("/api/space/qa/reply/add");
        body = java.net.URLDecoder.decode(reply.getBody().clone().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("qaId=qa1") && body.contains("msgText=明白了，谢谢"));
        // After the reply, the replies reload from page 1 with a page size of 50.
        assertEquals("/api/space/qa/reply/page?qaId=qa1&pageNo=1&pageSize=50", next("/api/space/qa/reply/page").getPath());
        next("/api/space/qa/page");
    }

    /**
     * Looks one level down, into each top-level fragment's child fragments, and returns the first
     * PublicAnswerFragment's view, or null if none is found.
     */
    private static View findAnswerPage(SpaceCommonActivity act) {
        for (android.support.v4.app.Fragment f : act.getSupportFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof PublicAnswerFragment) return child.getView();
            }
        }
        return null;
    }

    /**
     * The next request to the given path; others (avatars, pictures, a reload sent on another thread) are kept for a
     * later call, so the order of requests sent together does not matter. Waits while the app works.
     */
    private RecordedRequest next(String path) throws Exception {
        // Each round first checks the buffer, then waits up to 20 ms for a new request and idles
        // the main looper so queued callbacks can send more. A new request is buffered and matched
        // on the next round; after 5000 ms this throws.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            for (RecordedRequest r : skipped) {
                if (r.getPath().startsWith(path)) {
                    // Removing inside the for-each is only fine because the method returns at
                    // once, before the iterator advances.
                    skipped.remove(r);
                    return r;
                }
            }
            RecordedRequest r = server.takeRequest(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            idle();
            if (r != null) skipped.add(r);
        }
        throw new AssertionError("no request to " + path);
    }

    /**
     * Polls in 20 ms steps for up to 5000 ms, then asserts the exact count.
     */
    private static RecyclerView waitForRows(RecyclerView list, int n) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; list.getAdapter().getItemCount() < n && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(n, list.getAdapter().getItemCount());
        return list;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
