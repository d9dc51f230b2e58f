/*
 * Robolectric test of one homework from a student's side: the detail page lists its questions,
 * 开始答题 opens the answer pager, picking an option saves that answer, and the submit button then
 * sends the whole homework after a confirm popup. A MockWebServer answers with SampleData's
 * dispatcher, but a wrapper first copies each POST body into a map keyed by path, so the test can
 * decode the form fields that were sent. Each step waits through await, which sleeps and drains
 * the main looper until a condition holds or eight seconds pass.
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
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;

import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Callable;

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

/** A homework row's page: start answering, answer a question (saved), then submit the homework. */
@RunWith(RobolectricTestRunner.class)
public class StuHWGeneralActivityTest {
    /**
     * Started inside the test only after its dispatcher is set, and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * POST bodies by encoded path, written on the server's thread and read on the test thread. A
     * second POST to the same path replaces the first.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();

    @After
    public void tearDown() throws Exception {
        // Clears the property so the server address set below does not reach later tests in the
        // same JVM.
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void answersAQuestionAndSubmitsTheHomework() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // The body is cloned so the buffer stays unread for SampleData's dispatcher, which
                // receives the same request next.
                if ("POST".equals(request.getMethod())) bodies.put(request.getRequestUrl().encodedPath(), request.getBody().clone().readUtf8());
                return SampleData.dispatcher().dispatch(request);
            }
        });
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.putString(ctx, "token", "student1");
        SharedPreferencesUtil.putString(ctx, "userId", "u-stu1");
        // Runs after the token and userId are stored, so the common request token is built from
        // these values.
        ConnectUtil.setCommonToken(ctx);

        // as StuHomeWorkFragment opens an unsubmitted homework
        Intent start = new Intent(ctx, StuHWGeneralActivity.class).putExtra("fragment", "StuHWGeneralFragment").putExtra("hid", "hw3");
        final StuHWGeneralActivity general = Robolectric.buildActivity(StuHWGeneralActivity.class, start).setup().get();
        final ListView questions = general.findViewById(R.id.edu_f_stu_gen_list);
        // Five rows means the detail for hw3 has arrived from the sample data and is bound to the
        // list.
        await(new Callable<Boolean>() { public Boolean call() { return questions.getCount() == 5; } });
        TextView begin = general.findViewById(R.id.edu_f_stu_gen_head).findViewById(R.id.edu_v_headview_right);
        assertEquals("开始答题", begin.getText().toString());
        begin.performClick();

        Intent next = shadowOf(general).getNextStartedActivity();
        assertEquals(QuestionPaperActivity.class.getName(), next.getComponent().getClassName());
        final QuestionPaperActivity paper = Robolectric.buildActivity(QuestionPaperActivity.class, next).setup().get();
        final ViewPager pager = paper.findViewById(R.id.edu_f_stu_viewpager);
        // The pager has no child until its question data has loaded.
        await(new Callable<Boolean>() { public Boolean call() { return pager.getChildCount() > 0; } });
        final TextView submit = paper.findViewById(R.id.edu_f_stu_gen_head).findViewById(R.id.edu_v_headview_right);
        // Before any answer is saved, the submit button in the header stays hidden.
        assertEquals(View.INVISIBLE, submit.getVisibility());
        View page = pager.getChildAt(0);
        assertEquals("1.选择题", ((TextView) page.findViewById(R.id.edu_i_hwq_type)).getText().toString());
        ListView options = page.findViewById(R.id.edu_i_hwq_options);
        assertEquals(3, options.getCount());
        // Clicks the first option (index 0) through a freshly built row view; the assertion below
        // expects it shown as A.
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        assertEquals("我的答案：A、李白", ((TextView) page.findViewById(R.id.edu_i_hwq_answer)).getText().toString());

        // the answer is saved at once; the reply's qaList counts the questions still without an answer
        await(new Callable<Boolean>() { public Boolean call() { return submit.getVisibility() == View.VISIBLE; } });
        // form decodes the urlencoded body that was captured for the save call.
        Map<String, String> saved = form(bodies.get("/api/homework/commitQuestions"));
        assertEquals("hw3", saved.get("hid"));
        // The first option is sent as answerIndex 1 with item i11, so the index here counts from
        // one, not zero.
        assertEquals("[{\"questionId\":\"q1\",\"answer\":[{\"answerItemId\":\"i11\",\"answerIndex\":1,\"answerContent\":\"李白\"}]}]", saved.get("answers"));

        submit.performClick();
        View pop = shadowOf(paper.getApplication()).getLatestPopupWindow().getContentView();
        // 1/5: one question has an answer out of the five listed on the detail page.
        assertEquals("你完成了1/5题，确定提交？", ((TextView) pop.findViewById(R.id.edu_v_normal_pop_title)).getText().toString());
        pop.findViewById(R.id.edu_v_normal_pop_right).performClick();
        await(new Callable<Boolean>() { public Boolean call() { return paper.isFinishing(); } });
        Map<String, String> commit = form(bodies.get("/api/homework/commitHomework"));
        assertEquals("hw3", commit.get("hid"));
        assertEquals("u-stu1", commit.get("uid"));
        // Submitting also finishes the detail activity underneath, not only the pager.
        assertTrue(general.isFinishing());
    }

    /**
     * Returns on success or on timeout without throwing, so a timeout shows up as the next
     * assertion failing. Each pass sleeps 20 ms to give network threads time, then runs the
     * callbacks they posted to the main looper.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 8000; !done.call() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Splits on '&' and then on the first '=' only, so '=' inside a value survives. Keys and
     * values are URL-decoded as UTF-8, which turns an encoded JSON answer list back into plain
     * text.
     */
    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> map = new ConcurrentHashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return map;
    }
}
