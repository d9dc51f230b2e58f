/*
 * Robolectric tests drive the teacher's homework screens against a MockWebServer that answers from
 * the "teacher1" sample data. setUp publishes the server's base URL under the okgo.server property
 * and seeds the preferences with a user, a default class and a default material. The first test
 * picks two questions from one chapter and a second class, then submits and checks the posted form
 * and the activity result. The second opens a homework overview, follows the started intent into
 * the marking screen, and reads a student's status and score. The static helpers drain the main
 * looper and poll lists until their rows arrive.
 */
package com.mireto.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.teacher.entity.HwStats;

import java.net.URLDecoder;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The teacher's homework: assign one with chosen questions to classes; read (mark) the answers. */
@RunWith(RobolectricTestRunner.class)
public class TeacherHomeworkTest {
    /**
     * JUnit makes a new instance for each test, so each test starts and shuts down its own server.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(SampleData.dispatcher("teacher1"));
        server.start();
        // tearDown clears this property again, so a later test can't reach a server that has been
        // shut down.
        System.setProperty("okgo.server", server.url("/").toString());
        Context ctx = RuntimeEnvironment.getApplication();
        // The default class c1 is pre-selected, which is why the submitted classIds later hold c1
        // as well as the class picked in the test.
        String[][] prefs = {{"userId", "u-tea1"}, {"DefaultClass", "c1"}, {"DefaultClassName", "三年级1班"}, {"DefaultMaterial", "m1"}};
        for (String[] p : prefs) SharedPreferencesUtil.putString(ctx, p[0], p[1]);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void assignsChosenQuestionsToTwoClasses() throws Exception {
        // as HomeWorkFragment's header starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeWorkCommonActivity.class).putExtra("fragment", "AssignmentFragment");
        // setup() takes the activity through create, start and resume, so the assignment form is
        // showing before any click.
        HomeWorkCommonActivity act = Robolectric.buildActivity(HomeWorkCommonActivity.class, intent).setup().get();
        ((TextView) act.findViewById(R.id.edu_f_ass_ll_content)).setText("课后练习");

        // The picker opens as fragment "B", and list() waits until its five chapter rows have
        // loaded.
        click(act.findViewById(R.id.edu_f_ass_ll_questions));
        AdapterView<?> range = list(act, "B", R.id.edu_f_choose_list, 5);
        assertEquals("大青树下的小学", text(range.getAdapter().getView(1, null, range), R.id.edu_i_tv_content));
        // Clicking chapter position 1 opens fragment "E" with that chapter's three questions.
        range.performItemClick(null, 1, 1);
        idle();
        AdapterView<?> questions = list(act, "E", R.id.edu_f_que_choose_list, 3);
        // Clicking rows 0 and 2 selects two questions, so the confirm header reads 确定(2).
        click(questions.getAdapter().getView(0, null, questions));
        click(questions.getAdapter().getView(2, null, questions));
        TextView sure = page(act, "E").getView().findViewById(R.id.edu_v_headview_right);
        assertEquals("确定(2)", sure.getText().toString());
        click(sure);
        // Selections are counted per chapter: after confirming, chapter 1 shows 2/3 and chapter 2
        // stays 0/3.
        assertEquals("0/3", text(range.getAdapter().getView(2, null, range), R.id.edu_i_tv_percent));
        assertEquals("2/3", text(range.getAdapter().getView(1, null, range), R.id.edu_i_tv_percent));
        click(page(act, "B").getView().findViewById(R.id.edu_v_headview_right));
        assertEquals("2", ((TextView) act.findViewById(R.id.edu_f_ass_tv_num)).getText().toString());

        // The class picker is fragment "F" with two rows; adding row 1 to the default class leaves
        // two rows in the chosen list.
        click(act.findViewById(R.id.edu_f_ass_ll_choice_class));
        AdapterView<?> classes = list(act, "F", R.id.edu_f_choose_list, 2);
        click(classes.getAdapter().getView(1, null, classes));
        click(page(act, "F").getView().findViewById(R.id.edu_v_headview_right));
        AdapterView<?> chosen = act.findViewById(R.id.edu_f_ass_listview);
        assertEquals(2, chosen.getCount());
        assertEquals("三年级2班", text(chosen.getAdapter().getView(1, null, chosen), R.id.edu_i_tv_class));

        click(act.findViewById(R.id.edu_f_ass_right));
        String body = "";
        // Recorded requests are taken one at a time, each with a five-second wait, until the
        // assignment post turns up; takeRequest returns null on timeout, which ends the loop and
        // leaves body empty.
        for (RecordedRequest r; (r = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS)) != null; ) {
            if (r.getPath().startsWith("/api/homework/assignNewByClassesQids")) {
                // clone() reads a copy of the recorded Okio buffer, and URL-decoding turns the
                // commas and Chinese text back into plain characters for contains().
                body = URLDecoder.decode(r.getBody().clone().readUtf8(), "UTF-8");
                break;
            }
        }
        // body is also the failure message, so a failing run shows exactly what was posted.
        assertTrue(body, body.contains("classIds=c1,c2") && body.contains("qIds=q11,q13")
                && body.contains("subject=语文") && body.contains("content=课后练习"));
        // Polls for up to five seconds, since the activity finishes only after the post's response
        // is handled.
        for (long end = System.currentTimeMillis() + 5000; !act.isFinishing() && System.currentTimeMillis() < end; ) idle();
        assertEquals(103, shadowOf(act).getResultCode());
        assertTrue(shadowOf(act).getResultIntent().getBooleanExtra("public", false));
    }

    @Test
    public void readsTheAnswersFromTheHomeworksSubmissions() throws Exception {
        // a homework row of the list opens its overview; its submission line opens the marking
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionCommonActivity.class)
                .putExtra("fragment", "QuestionGeneralFragment").putExtra("hid", "hw3")
                .putExtra("HwStats", new Gson().fromJson("{\"reviewedCount\":0,\"classStudentCount\":2,\"committedStudentCount\":1}", HwStats.class));
        // The HwStats extra describes two students in the class, one submission and nothing
        // reviewed yet.
        QuestionCommonActivity overview = Robolectric.buildActivity(QuestionCommonActivity.class, intent).setup().get();
        click(overview.findViewById(R.id.edu_f_que_general_stats));
        // Robolectric only records the started intent; the test builds the marking activity from
        // it.
        Intent read = shadowOf(overview).getNextStartedActivity();
        assertEquals(HomeWorkReadActivity.class.getName(), read.getComponent().getClassName());

        HomeWorkReadActivity act = Robolectric.buildActivity(HomeWorkReadActivity.class, read).setup().get();
        AdapterView<?> students = act.findViewById(R.id.edu_f_read_over_list);
        // Ten student rows are expected, and row 3 is still unmarked.
        assertEquals(10, students.getCount());
        assertEquals("未批阅", text(students.getAdapter().getView(3, null, students), R.id.edu_i_bt_status));
        students.performItemClick(null, 3, 3);
        idle();
        assertTrue(page(act, "B").isVisible());
        // Back returns to fragment "A", so the list is looked up again through list() before the
        // next click.
        act.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        students = list(act, "A", R.id.edu_f_read_over_list, 10);
        students.performItemClick(null, 0, 0);
        idle();
        // Student row 0 opens fragment "C", which shows that student's mark of 4.
        assertEquals("已批阅：4分", ((TextView) page(act, "C").getView().findViewById(R.id.edu_f_already_text)).getText().toString());
    }

    /**
     * FragmentManager returns null when no fragment carries the tag.
     */
    private static android.support.v4.app.Fragment page(FragmentActivity act, String tag) {
        return act.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Polls every 20 ms for up to eight seconds until the list holds at least the given number of
     * rows; it returns the list even on timeout, so a caller's assertion reports the shortfall.
     */
    private static AdapterView<?> list(FragmentActivity act, String tag, int id, int rows) throws InterruptedException {
        idle();
        AdapterView<?> list = page(act, tag).getView().findViewById(id);
        for (long end = System.currentTimeMillis() + 8000; list.getCount() < rows && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        return list;
    }

    /**
     * Draining the looper after the click lets any fragment transaction or posted work finish
     * before the next step.
     */
    private static void click(View v) {
        v.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
