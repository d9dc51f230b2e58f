/*
 * Tests StuChallengeActivity on two units against a MockWebServer fed by a plain queue of
 * responses. Responses are served in the order they were enqueued, so each test must enqueue
 * before calling open(), which starts the server and builds the activity. The first test answers
 * one question, hands in and reads the result popup. The second makes the question load fail and
 * checks that handing in is refused without a request. Popups are reached through Robolectric's
 * latest popup window, and results are awaited by polling the main looper.
 */
package com.mireto.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/** A challenge on the units picked in StuChallengeFragment (bookIds): answer, hand in, see the result. */
@RunWith(RobolectricTestRunner.class)
public class StuChallengeActivityTest {
    /**
     * No dispatcher is set, so the server serves the enqueued responses one per request, first in
     * first out.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Cleared so the URL of this test's server does not reach later tests.
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    /** Starts the server with the enqueued answers and opens a challenge on two units. */
    private StuChallengeActivity open() throws Exception {
        // Starting here, after the test has enqueued its responses, means the first request the
        // activity sends already gets the first queued answer.
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        // The stored user id appears as uid in the answer and hand-in bodies.
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "userId", "u-stu1");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StuChallengeActivity.class);
        // The unit ids end up, unchanged, as the tagId of the question request.
        intent.putExtra("bookIds", "m1-u1,m1-u2");
        StuChallengeActivity act = Robolectric.buildActivity(StuChallengeActivity.class, intent).setup().get();
        return act;
    }

    @Test
    public void answersHandsInAndShowsTheResult() throws Exception {
        // First response: two questions, one choice question with two items and one fill-in, which
        // gives the "1/2" counter.
        server.enqueue(new MockResponse().setBody("{\"id\":\"ch2\",\"score\":20,\"status\":\"not_commit\",\"questionListPage\":{\"list\":["
                + "{\"id\":\"cq1\",\"type\":1,\"typeName\":\"单选题\",\"content\":\"《花的学校》的作者是谁？\",\"points\":10,\"questionResources\":[],"
                + "\"tcAnswerItemSet\":[{\"id\":\"cq1a\",\"itemIndex\":1,\"itemContent\":\"泰戈尔\"},{\"id\":\"cq1b\",\"itemIndex\":2,\"itemContent\":\"冰心\"}]},"
                + "{\"id\":\"cq2\",\"type\":2,\"typeName\":\"填空题\",\"content\":\"春眠不觉晓，[space]。\",\"points\":10,\"questionResources\":[],\"tcAnswerItemSet\":[]}]}}"));
        // Second response: the reply to saving one answer.
        server.enqueue(new MockResponse().setBody("{\"id\":\"ch2\",\"qaList\":[{\"id\":\"cq1\",\"aId\":\"a1\"},{\"id\":\"cq2\"}]}"));
        // Third response: the hand-in result. rightCount 1, totalPoints 10.0 and rightPercent 0.5
        // are shown as 答对1题, 得分10分 and 正确率50.0%.
        server.enqueue(new MockResponse().setBody("{\"id\":\"ch2\",\"totalCount\":2,\"rightCount\":1,\"totalPoints\":10.0,\"rightPercent\":0.5}"));
        StuChallengeActivity act = open();
        waitFor(act.findViewById(R.id.edu_f_stu_question_count), "1/2");
        // getPath includes the query string, so the tag ids and the count of 25 are checked
        // together.
        assertEquals("/api/challenge/getRandomQuestions?tagId=m1-u1,m1-u2&count=25", server.takeRequest().getPath());

        ViewPager pager = act.findViewById(R.id.edu_f_stu_viewpager);
        ListView options = pager.findViewById(R.id.edu_i_ans_options);
        // Choosing item 0 must show as answer A and save the answer at once.
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        waitFor(pager.findViewById(R.id.edu_i_ans_mine), "我的答案：A");
        RecordedRequest save = server.takeRequest();
        assertEquals("/api/challenge/commitAnswer", save.getPath());
        // Only the prefix is checked; the answers value after it is not compared.
        assertTrue(save.getBody().readUtf8().startsWith("challengeId=ch2&questionId=cq1&uid=u-stu1&answers="));

        act.findViewById(R.id.edu_f_stu_gen_head).findViewById(R.id.edu_v_headview_right).performClick();
        View confirm = shadowOf(act.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("你完成了1/2题，确定交卷？", ((TextView) confirm.findViewById(R.id.edu_v_normal_pop_title)).getText().toString());
        // Confirming the prompt sends the hand-in request, which takes the third queued response.
        confirm.findViewById(R.id.edu_v_normal_pop_right).performClick();
        RecordedRequest commit = server.takeRequest();
        assertEquals("/api/challenge/commitChallenge", commit.getPath());
        assertEquals("challengeId=ch2&uid=u-stu1", commit.getBody().readUtf8());
        // Waits for a new popup to replace the confirmation, which shows that the result has been
        // handled.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && shadowOf(act.getApplication()).getLatestPopupWindow().getContentView() == confirm; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View result = shadowOf(act.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("挑战已完成，答对1题，得分10分，正确率50.0%",
                ((TextView) result.findViewById(R.id.edu_v_challenge_title)).getText().toString().trim());
        result.findViewById(R.id.edu_v_challenge_sure).performClick();
        // Confirming the result closes the activity.
        assertTrue(act.isFinishing());
    }

    @Test
    public void refusesToHandInWhenTheQuestionsFailedToLoad() throws Exception {
        // Only one response is queued: the question load fails with HTTP 500.
        server.enqueue(new MockResponse().setResponseCode(500));
        StuChallengeActivity act = open();
        assertEquals("/api/challenge/getRandomQuestions?tagId=m1-u1,m1-u2&count=25", server.takeRequest().getPath());
        // The loading dialog is the signal that the failed load has finished once it stops
        // showing.
        Dialog loading = ShadowDialog.getLatestDialog();
        for (long end = System.currentTimeMillis() + 5000; loading.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        act.findViewById(R.id.edu_f_stu_gen_head).findViewById(R.id.edu_v_headview_right).performClick();
        View pop = shadowOf(act.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("你没完成任何题目，不能交卷.", ((TextView) pop.findViewById(R.id.edu_v_normal_pop_title)).getText().toString());
        pop.findViewById(R.id.edu_v_normal_pop_right).performClick();
        // The question request was already taken above, so null here means that refusing sent
        // nothing within one second.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    /**
     * The final assert gives a readable failure with the expected and actual text.
     */
    private static void waitFor(TextView view, String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !text.equals(view.getText().toString()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }
}
