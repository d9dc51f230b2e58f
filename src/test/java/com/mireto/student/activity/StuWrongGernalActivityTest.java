/*
 * Robolectric walk through the wrong-question book: its pager lists a subject's question types, a
 * type row opens the list of wrong questions, and a question there opens re-practice at that same
 * question. A MockWebServer sends the group JSON for any path containing SimpleInfo and the
 * two-question JSON for every other request. Picks and commits on the practice pages are then
 * checked against the ifRight flags in that JSON. waitFor and waitForPage poll the views and drain
 * the main looper, and throw after five seconds.
 */
package com.mireto.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 错题集: a subject's wrong questions of one type, then re-practising the first one. */
@RunWith(RobolectricTestRunner.class)
public class StuWrongGernalActivityTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void opensASubjectsWrongQuestionsAndRepractisesOne() throws Exception {
        // One 语文 group with one type (questionType 1); its row is what the list page is opened
        // from.
        final String groups = "[{\"subject\":\"语文\",\"count\":3,\"statistics\":[{\"questionName\":\"选择题\",\"questionType\":1,\"count\":3}]}]";
        // Two choice questions. q1 has a right option A and a wrong option B; q2 has a single
        // right option A.
        final String questions = "{\"count\":2,\"list\":["
                + "{\"id\":\"q1\",\"type\":1,\"typeName\":\"选择题\",\"content\":\"“春眠不觉晓”的下一句是\",\"questionResources\":[],\"stats\":{\"committedQaWrongCount\":2},"
                + "\"tcAnswerItemSet\":[{\"id\":\"a\",\"itemIndex\":1,\"itemContent\":\"处处闻啼鸟\",\"ifRight\":true},{\"id\":\"b\",\"itemIndex\":2,\"itemContent\":\"花落知多少\",\"ifRight\":false}]},"
                + "{\"id\":\"q2\",\"type\":1,\"typeName\":\"选择题\",\"content\":\"“举头望明月”的下一句是\",\"questionResources\":[],\"stats\":{\"committedQaWrongCount\":1},"
                + "\"tcAnswerItemSet\":[{\"id\":\"c\",\"itemIndex\":1,\"itemContent\":\"低头思故乡\",\"ifRight\":true}]}]}";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Matches on the path text, so the groups reply goes to every URL containing
                // SimpleInfo, whatever its query.
                boolean simple = request.getPath().contains("SimpleInfo");
                return new MockResponse().setBody(simple ? groups : questions);
            }
        });
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.putString(ctx, "userId", "u-stu1");
        SharedPreferencesUtil.putString(ctx, "ROLE", "ROLE_STUDENT");
        SharedPreferencesUtil.putString(ctx, "token", "student1");
        ConnectUtil.setCommonToken(ctx);

        // 错题集 → the 选择题 row of the 语文 page opens the list of those questions
        StuWrongGernalActivity wrong = Robolectric.buildActivity(StuWrongGernalActivity.class).setup().get();
        ViewPager pager = wrong.findViewById(R.id.edu_f_stu_viewpager);
        waitFor(pager, R.id.edu_f_stu_page_list);
        ListView rows = pager.findViewById(R.id.edu_f_stu_page_list);
        // Position 0 is the only row, the 选择题 type of 语文; a null view is enough for the click
        // listener here.
        rows.performItemClick(null, 0, 0);
        Intent listIntent = shadowOf(wrong).getNextStartedActivity();
        assertEquals(WrongCommonActivity.class.getName(), listIntent.getComponent().getClassName());

        WrongCommonActivity list = Robolectric.buildActivity(WrongCommonActivity.class, listIntent).setup().get();
        AdapterView<?> questionsView = waitFor(list.getWindow().getDecorView(), R.id.edu_f_wrong_listview);
        // Drops the earliest recorded request, the one the wrong-book page made, so the next one
        // taken belongs to the list page.
        server.takeRequest();
        RecordedRequest listRequest = server.takeRequest();
        assertEquals("/api/statistics/getAllWrongQuestionStatistics", listRequest.getRequestUrl().encodedPath());
        assertEquals("语文", listRequest.getRequestUrl().queryParameter("subject"));
        // The type's questionType 1 from the group JSON is passed on as a query parameter.
        assertEquals("1", listRequest.getRequestUrl().queryParameter("questionType"));
        // Row 1 is q2; its view's own click handler opens practice, not the list's item click.
        questionsView.getAdapter().getView(1, null, questionsView).performClick();
        Intent testIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(WrongTestActivity.class.getName(), testIntent.getComponent().getClassName());

        // re-practise: it opens at the tapped question; a wrong pick, then the right one
        WrongTestActivity test = Robolectric.buildActivity(WrongTestActivity.class, testIntent).setup().get();
        // Practice opens on the tapped second question, so its page is the one labelled 2.
        View page = waitForPage(test, "2.选择题");
        assertEquals("2/2", ((TextView) test.findViewById(R.id.edu_f_stu_question_count)).getText().toString());
        ListView options = page.findViewById(R.id.edu_i_wrong_test_options);
        TextView result = page.findViewById(R.id.edu_i_wrong_test_result);
        // Committing with no option picked must not reveal a result.
        page.findViewById(R.id.edu_i_wrong_test_commit).performClick();
        assertEquals(View.GONE, result.getVisibility());
        // Option 0 of q2 is 低头思故乡, the one flagged ifRight true, so the result reads correct.
        options.performItemClick(null, 0, 0);
        page.findViewById(R.id.edu_i_wrong_test_commit).performClick();
        assertEquals("回答正确\n正确答案：A、低头思故乡", result.getText().toString());

        // The first page may not be attached to the pager until the test waits for it.
        View first = waitForPage(test, "1.选择题");
        ((ListView) first.findViewById(R.id.edu_i_wrong_test_options)).performItemClick(null, 1, 1);
        first.findViewById(R.id.edu_i_wrong_test_commit).performClick();
        assertEquals("我的答案：B、花落知多少", ((TextView) first.findViewById(R.id.edu_i_wrong_test_mine)).getText().toString());
        assertEquals("回答错误\n正确答案：A、处处闻啼鸟", ((TextView) first.findViewById(R.id.edu_i_wrong_test_result)).getText().toString());
    }

    /**
     * Returns the first AdapterView with that id under root once it has at least one row. It
     * searches again on each pass, so a view created after the call is still found.
     */
    private static AdapterView<?> waitFor(View root, int id) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            AdapterView<?> v = root.findViewById(id);
            if (v != null && v.getCount() > 0) return v;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no rows");
    }

    /**
     * Checks every attached pager child, because ViewPager only keeps some pages attached and
     * their order need not match the question order. Each child is expected to contain the type
     * TextView.
     */
    private static View waitForPage(WrongTestActivity act, String type) throws InterruptedException {
        ViewPager pager = act.findViewById(R.id.edu_f_stu_viewpager);
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (type.equals(((TextView) page.findViewById(R.id.edu_i_wrong_test_type)).getText().toString())) return page;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no page " + type);
    }
}
