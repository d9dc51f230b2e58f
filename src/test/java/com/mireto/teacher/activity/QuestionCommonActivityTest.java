/*
 * Checks the homework follow-up screens against the sample data for teacher1, served by a
 * MockWebServer with no token stored. The activity gets the extras a homework row would pass: a
 * fragment name, homework id hw3 and an HwStats parsed from JSON. The test polls the question list
 * until its rows arrive, then reads the server's recorded requests in the order they came.
 * Clicking a question swaps in the answers view, whose requests follow in the same queue.
 */
package com.mireto.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.teacher.entity.HwStats;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Following up a homework: the teacher's homework row opens its overview; a question opens its answers. */
@RunWith(RobolectricTestRunner.class)
public class QuestionCommonActivityTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void overviewShowsTheQuestionsAndOneQuestionItsAnswers() throws Exception {
        // Here the dispatcher is built with the login name directly, since no preferences are
        // seeded in this test.
        server.setDispatcher(SampleData.dispatcher("teacher1"));
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        Context ctx = RuntimeEnvironment.getApplication();

        // as HomeWorkFragment starts it for a homework row
        Intent intent = new Intent(ctx, QuestionCommonActivity.class)
                .putExtra("fragment", "QuestionGeneralFragment").putExtra("hid", "hw3")
                .putExtra("HwStats", new Gson().fromJson("{\"reviewedCount\":0,\"classStudentCount\":2,\"committedStudentCount\":1}", HwStats.class));
        QuestionCommonActivity act = Robolectric.buildActivity(QuestionCommonActivity.class, intent).setup().get();
        AdapterView<?> questions = act.findViewById(R.id.edu_f_que_general_list);
        waitFor(questions, 3);

        // takeRequest blocks until a request is recorded and returns them in arrival order, so
        // this is the first request the screen made.
        assertEquals("/api/homework/get?id=hw3", server.takeRequest().getPath());
        // The stats come from the extra: committedStudentCount 1 and classStudentCount 2 give "已提交
        // 1/2".
        assertEquals("已提交 1/2", ((TextView) act.findViewById(R.id.edu_f_que_general_stats)).getText().toString());
        assertEquals("三年级1班 背诵《古诗三首》", ((TextView) act.findViewById(R.id.edu_f_que_general_content)).getText().toString());
        // A null convertView makes the adapter inflate a fresh row, which can be read without any
        // layout pass.
        View first = questions.getAdapter().getView(0, null, questions);
        assertEquals("1、单选题", text(first, R.id.edu_f_question_type));
        assertEquals("《望天门山》的作者是谁？", text(first, R.id.edu_f_question_content));
        assertEquals("1", text(first, R.id.edu_f_question_correct));

        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> answers = act.findViewById(R.id.edu_f_answer_listview);
        waitFor(answers, 1);
        // One more request comes between the homework fetch and the question request, and it is
        // taken and ignored.
        server.takeRequest();
        // The answers request names both the homework and the first question, q1.
        assertEquals("/api/homework/getHomeworkQuestionAndStats?hid=hw3&qid=q1", server.takeRequest().getPath());
        assertEquals("正确 1", text(act.getWindow().getDecorView(), R.id.edu_f_answer_right));
        assertEquals("正确答案：A", text(act.getWindow().getDecorView(), R.id.edu_f_correct_container));
        View row = answers.getAdapter().getView(0, null, answers);
        assertEquals("李明", text(row, R.id.edu_f_answer_name));
        assertEquals("A", text(row, R.id.edu_f_answer_object));
    }

    private static void waitFor(AdapterView<?> list, int rows) throws InterruptedException {
        // Polls for up to 8 s and returns quietly on timeout. A list that stays short then shows
        // up as a failed assertion further on.
        for (long end = System.currentTimeMillis() + 8000; list.getCount() < rows && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
