/*
 * Tests StuExamAnswerActivity for exam ex2 against a dispatcher that answers by path. The
 * dispatcher builds the exam from the endDate and question1 fields at the moment of each request,
 * so a test sets them before open() and each test gets its own end time and first question. open()
 * builds the activity and waits until the "1/2" counter shows that the exam has loaded. The tests
 * cover answering and handing in, the count-down to the end time, and a fill-in question without
 * answer items. Each test ends with controller.pause().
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
import com.mireto.common.utils.SharedPreferencesUtil;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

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
import org.robolectric.android.controller.ActivityController;

/** An online exam opened from the exam list (request 14): answer, hand in, and its count-down to the end time. */
@RunWith(RobolectricTestRunner.class)
public class StuExamAnswerActivityTest {
    /**
     * Started in setUp, shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The end time, formatted as yyyy-MM-dd HH:mm:ss. It is read each time the exam is requested
     * and is null until a test sets it.
     */
    private String endDate;
    /**
     * Kept in a field so one test can swap in a fill-in question; it is concatenated into the exam
     * response at dispatch time.
     */
    private String question1 = "{\"question_id\":\"q1\",\"type\":5,\"type_name\":\"选择题\",\"question_content\":\"3 × 4 = ?\",\"ques_sort\":1,\"questionResources\":[],"
            + "\"answerItems\":[{\"id\":\"q1a\",\"item_index\":1,\"item_content\":\"7\"},{\"id\":\"q1b\",\"item_index\":2,\"item_content\":\"12\"}]}";

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.equals("/api/tcExamination/getStudentExamination")) {
                    // The exam lists q2 (ques_sort 2) before question1 (ques_sort 1), so the page
                    // order depends on the activity's sort and not on the order of the response.
                    return new MockResponse().setBody("{\"status\":0,\"examinationInfo\":{\"score\":100,\"end_date\":\"" + endDate + "\"},"
                            + "\"questionList\":{\"list\":[{\"questionItems\":["
                            + "{\"question_id\":\"q2\",\"type\":6,\"type_name\":\"判断题\",\"question_content\":\"任何数乘0都得0。\",\"ques_sort\":2,\"questionResources\":[],"
                            + "\"answerItems\":[{\"id\":\"q2a\",\"item_index\":1,\"item_content\":\"对\"},{\"id\":\"q2b\",\"item_index\":2,\"item_content\":\"错\"}]},"
                            + question1 + "]}]}}");
                } else if (path.equals("/api/tcExamination/commitAnswer")) {
                    return new MockResponse().setBody("{\"id\":\"se9\",\"qaList\":[{\"id\":\"q1\",\"aId\":\"a1\"},{\"id\":\"q2\"}]}");
                } else if (path.equals("/api/tcExamination/commitExam")) {
                    return new MockResponse().setBody("{\"id\":\"ex2\",\"status\":2}");
                }
                // Any path not handled above gets a 404.
                return new MockResponse().setResponseCode(404).setBody("{\"error\":\"not_found\"}");
            }
        });
        server.start();
        // Cleared in tearDown, so the property is set for one test at a time.
        System.setProperty("okgo.server", server.url("/").toString());
        Context ctx = RuntimeEnvironment.getApplication();
        // The stored id is expected back as studentId in the hand-in body.
        SharedPreferencesUtil.putString(ctx, "userId", "u-stu1");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    private ActivityController<StuExamAnswerActivity> open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StuExamAnswerActivity.class);
        intent.putExtra("eid", "ex2");
        // status 0 is passed along with the exam id.
        intent.putExtra("status", 0);
        ActivityController<StuExamAnswerActivity> controller = Robolectric.buildActivity(StuExamAnswerActivity.class, intent).setup();
        TextView count = controller.get().findViewById(R.id.edu_f_stu_question_count);
        // The counter reaching "1/2" shows that both questions loaded and page one is current.
        waitFor(count, "1/2");
        return controller;
    }

    @Test
    public void answersAQuestionAndHandsTheExamIn() throws Exception {
        // One hour ahead, so the exam is still running during the test.
        endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600000L));
        ActivityController<StuExamAnswerActivity> controller = open();
        StuExamAnswerActivity act = controller.get();
        assertEquals("/api/tcExamination/getStudentExamination", server.takeRequest().getRequestUrl().encodedPath());

        // questions are sorted by ques_sort: page 1 is 3 × 4; choosing B saves the answer
        ViewPager pager = act.findViewById(R.id.edu_f_stu_viewpager);
        assertEquals("3 × 4 = ?", ((TextView) pager.findViewById(R.id.edu_i_ans_content)).getText().toString());
        ListView options = pager.findViewById(R.id.edu_i_ans_options);
        // Position 1 is the second option, "12", which is shown as answer B.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        TextView mine = pager.findViewById(R.id.edu_i_ans_mine);
        waitFor(mine, "我的答案：B");
        RecordedRequest save = server.takeRequest();
        // The body is URL-decoded first, because the answer is sent as JSON inside a form field.
        String body = URLDecoder.decode(save.getBody().readUtf8(), "UTF-8");
        assertEquals("/api/tcExamination/commitAnswer", save.getRequestUrl().encodedPath());
        // The chosen option travels as its item id, q1b.
        assertTrue(body, body.contains("questionId=q1") && body.contains("\"answerItemId\":\"q1b\""));

        // 交卷: the prompt counts the answered questions, confirming posts commitExam and closes with 101
        act.findViewById(R.id.edu_f_stu_gen_head).findViewById(R.id.edu_v_headview_right).performClick();
        View pop = shadowOf(act.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("你完成了1/2题，确定交卷？", ((TextView) pop.findViewById(R.id.edu_v_normal_pop_title)).getText().toString());
        pop.findViewById(R.id.edu_v_normal_pop_right).performClick();
        // Handing in ends with the activity finishing, so the test polls isFinishing before
        // reading the request.
        for (long end = System.currentTimeMillis() + 5000; !act.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecordedRequest commit = server.takeRequest();
        assertEquals("/api/tcExamination/commitExam", commit.getRequestUrl().encodedPath());
        assertEquals("examId=ex2&studentId=u-stu1", commit.getBody().readUtf8());
        assertTrue(act.isFinishing());
        // The result code comes from the activity's setResult.
        assertEquals(101, shadowOf(act).getResultCode());
        controller.pause();
    }

    @Test
    public void countsDownToAnEndTimeReadOnA24HourClock() throws Exception {
        // the next 12:30 to come: read as 12-hour it would fall 12 hours early (or in the past)
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 30);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Adding a day when 12:30 is less than a minute away keeps the target in the future while
        // the activity loads. For example, at 09:00 the target is 3.5 h (12600 s) away, and at
        // 13:00 it is the next day, 23.5 h (84600 s) away.
        if (c.getTimeInMillis() < System.currentTimeMillis() + 60000) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        // HH writes the hour on a 24-hour clock.
        endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
        // Seconds left, measured before the activity loads; the shown value must agree within 10
        // seconds.
        long left = (c.getTimeInMillis() - System.currentTimeMillis()) / 1000;
        ActivityController<StuExamAnswerActivity> controller = open();
        StuExamAnswerActivity act = controller.get();

        TextView title = act.findViewById(R.id.edu_f_stu_gen_head).findViewById(R.id.edu_v_headview_title);
        // The title changes to an H:M:S count-down once the exam data is in; a colon is taken as
        // the sign that it has started.
        for (long end = System.currentTimeMillis() + 5000; !title.getText().toString().contains(":") && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no count-down: " + title.getText(), title.getText().toString().contains(":"));
        String[] hms = title.getText().toString().split(":");
        // Turns the H:M:S title into seconds; for example, 03:29:58 is 3*3600 + 29*60 + 58 =
        // 12598.
        long shown = Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]);
        assertTrue(title.getText() + " for " + endDate, Math.abs(left - shown) < 10);
        // The right-hand header button offers hand-in while the count-down runs.
        assertEquals("交卷", ((TextView) act.findViewById(R.id.edu_f_stu_gen_head).findViewById(R.id.edu_v_headview_right)).getText().toString());
        controller.pause();
    }

    @Test
    public void countsDownWholeDaysInHours() throws Exception {
        // two days and three hours to go: the title counts 51 hours, not the 3 left over after whole days
        endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + (51 * 3600 + 30) * 1000L));
        ActivityController<StuExamAnswerActivity> controller = open();
        TextView title = controller.get().findViewById(R.id.edu_f_stu_gen_head).findViewById(R.id.edu_v_headview_title);
        for (long end = System.currentTimeMillis() + 5000; !title.getText().toString().contains(":") && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(title.getText() + " for " + endDate, title.getText().toString().startsWith("51:"));
        controller.pause();
    }

    @Test
    public void showsAFillInQuestionThatHasNoAnswerItems() throws Exception {
        // a fill-in question comes without "answerItems": it gets a text box to write the answer in
        endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600000L));
        // Replaces the first question before open(), with no answerItems key at all.
        question1 = "{\"question_id\":\"q1\",\"type\":1,\"type_name\":\"填空题\",\"question_content\":\"3 × 4 = [space]\",\"ques_sort\":1,\"questionResources\":[]}";
        ActivityController<StuExamAnswerActivity> controller = open();
        ViewPager pager = controller.get().findViewById(R.id.edu_f_stu_viewpager);
        // The [space] marker is shown as a blank line padded with a space on each side.
        assertEquals("3 × 4 =  __________ ", ((TextView) pager.findViewById(R.id.edu_i_ans_content)).getText().toString());
        assertEquals(View.VISIBLE, pager.findViewById(R.id.edu_i_ans_answer).getVisibility());
        assertEquals(View.GONE, pager.findViewById(R.id.edu_i_ans_options).getVisibility());
        controller.pause();
    }

    /**
     * Polls until the text matches exactly, and the final assert reports the text that was
     * actually shown.
     */
    private static void waitFor(TextView view, String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !text.equals(view.getText().toString()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }
}
