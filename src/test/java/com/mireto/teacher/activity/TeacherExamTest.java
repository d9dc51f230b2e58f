/*
 * Exercises the teacher's exam screens under Robolectric against a MockWebServer answered by
 * SampleData's teacher1 dispatcher, with the teacher's default class, class name and material
 * stored in setUp. Tests build ExamPublicCommonActivity or ExamDetailCommonActivity from a
 * fragment extra and reach its sub-pages as fragments found by tag: "I", "C", "E", "F", "J", "G"
 * and "D" while publishing, "A" and "C" on the detail screen. The helpers page, list and row read
 * views out of those fragments; list waits until an adapter reaches a minimum count, and click
 * drains the main looper after every click. requestBody consumes recorded requests in order and
 * returns the URL-decoded body of the first whose path matches a prefix.
 */
package com.mireto.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.common.utils.SharedPreferencesUtil;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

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

/** The teacher's exams: publish one with rules and classes, a publish refused, an exam's statistics and scores. */
@RunWith(RobolectricTestRunner.class)
public class TeacherExamTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // The dispatcher is set before start so no request can arrive without it.
        server.setDispatcher(SampleData.dispatcher("teacher1"));
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        Context ctx = RuntimeEnvironment.getApplication();
        // Key, value pairs written in order; no token is stored here.
        String[][] prefs = {{"userId", "u-tea1"}, {"DefaultClass", "c1"}, {"DefaultClassName", "三年级1班"}, {"DefaultMaterial", "m1"}};
        for (String[] p : prefs) SharedPreferencesUtil.putString(ctx, p[0], p[1]);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    private ExamPublicCommonActivity startPublish() throws InterruptedException {
        // as the exam list's header starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamPublicCommonActivity.class).putExtra("fragment", "ExamPublicGeneralFragment");
        ExamPublicCommonActivity act = Robolectric.buildActivity(ExamPublicCommonActivity.class, intent).setup().get();
        // Polls up to 8000 ms until the activity holds five rules, then returns even if fewer have
        // loaded, leaving later assertions to fail.
        for (long end = System.currentTimeMillis() + 8000; act.getRules().size() < 5 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        return act;
    }

    @Test
    public void publishesChosenQuestionsWithRulesToTwoClasses() throws Exception {
        ExamPublicCommonActivity act = startPublish();
        click(act.findViewById(R.id.edu_f_ep_typeName));
        AdapterView<?> names = list(act, "I", R.id.edu_f_choose_list, 7);
        // Position and id 3 with no view; the chosen type name appears in the row and later as
        // type_name in the posted body.
        names.performItemClick(null, 3, 3);
        idle();
        assertEquals("月考", row(act, R.id.edu_f_ep_typeName));

        click(act.findViewById(R.id.edu_f_ep_range));
        AdapterView<?> range = list(act, "C", R.id.edu_f_choose_list, 5);
        // Range item 1 opens the question page "E", whose list must reach three rows.
        range.performItemClick(null, 1, 1);
        idle();
        AdapterView<?> questions = list(act, "E", R.id.edu_f_que_choose_list, 3);
        // Taps the content of the first two questions, selecting two of three, which range row 1
        // then shows as "2/3".
        click(questions.getAdapter().getView(0, null, questions).findViewById(R.id.edu_i_collect_content));
        click(questions.getAdapter().getView(1, null, questions).findViewById(R.id.edu_i_collect_content));
        click(page(act, "E").getView().findViewById(R.id.edu_v_headview_right));
        assertEquals("2/3", ((TextView) range.getAdapter().getView(1, null, range).findViewById(R.id.edu_i_tv_percent)).getText().toString());
        click(page(act, "C").getView().findViewById(R.id.edu_v_headview_right));
        AdapterView<?> preview = page(act, "F").getView().findViewById(R.id.edu_f_exam_pre_listview);
        assertEquals(2, preview.getCount());
        click(page(act, "F").getView().findViewById(R.id.edu_v_headview_right));
        assertEquals("已选2道题目", row(act, R.id.edu_f_ep_range));
        // Two chosen questions give a total of 10; after the single-question rule is lowered from
        // 5 to 4 the total becomes 9, and the body carries q11 at 4 points and q12 at 5 (4 + 5 =
        // 9).
        assertEquals("10分", row(act, R.id.edu_f_ep_total));

        click(act.findViewById(R.id.edu_v_tv_rule));
        TextView single = page(act, "J").getView().findViewById(R.id.edu_f_exam_rule_single);
        assertEquals("5", single.getText().toString());
        // Set directly on the view without key events; the confirm click below is what applies it.
        single.setText("4");
        click(page(act, "J").getView().findViewById(R.id.edu_v_headview_right));
        assertEquals("9分", row(act, R.id.edu_f_ep_total));

        click(act.findViewById(R.id.edu_f_ep_class));
        AdapterView<?> classes = list(act, "G", R.id.edu_f_exam_pclass_listview, 2);
        // Clicking class row 1 adds a second class, shown as two chosen and posted as
        // class_id=c1,c2.
        click(classes.getAdapter().getView(1, null, classes));
        click(page(act, "G").getView().findViewById(R.id.edu_v_headview_right));
        assertEquals("已选2个班级", row(act, R.id.edu_f_ep_class));

        click(act.findViewById(R.id.edu_f_ass_right));
        // Blocks until the publish request is recorded, discarding earlier requests.
        String body = requestBody("/api/tcExamination/addExamination");
        assertTrue(body, body.contains("class_id=c1,c2") && body.contains("score=9") && body.contains("type=exam_offline")
                && body.contains("type_name=month_test") && body.contains("subject=语文")
                && body.contains("{\"question_id\":\"q11\",\"points\":4}") && body.contains("{\"question_id\":\"q12\",\"points\":5}"));
        // Idles the looper without sleeping, for at most 5000 ms, until the activity finishes with
        // its result code.
        for (long end = System.currentTimeMillis() + 5000; !act.isFinishing() && System.currentTimeMillis() < end; ) idle();
        assertEquals(102, shadowOf(act).getResultCode());
    }

    @Test
    public void refusesToPublishWithoutAClass() throws Exception {
        ExamPublicCommonActivity act = startPublish();
        // With the type switch flipped, the range row opens the unit list "D" instead of the range
        // list "C".
        click(act.findViewById(R.id.edu_f_ep_type_switch));
        click(act.findViewById(R.id.edu_f_ep_range));
        AdapterView<?> units = list(act, "D", R.id.edu_f_choose_list, 2);
        units.performItemClick(null, 1, 1);
        click(page(act, "D").getView().findViewById(R.id.edu_v_headview_right));
        assertEquals("已选1单元", row(act, R.id.edu_f_ep_range));
        click(act.findViewById(R.id.edu_f_ep_class));
        AdapterView<?> classes = list(act, "G", R.id.edu_f_exam_pclass_listview, 2);
        // After this click on class row 0 the publish is refused with a toast and no
        // random-question request.
        click(classes.getAdapter().getView(0, null, classes));
        click(page(act, "G").getView().findViewById(R.id.edu_v_headview_right));

        click(act.findViewById(R.id.edu_f_ass_right));
        assertEquals("考试班级不允许为空", ShadowToast.getTextOfLatestToast());
        // An empty string is what requestBody returns when no matching request arrives, each wait
        // lasting up to 3 seconds.
        assertEquals("", requestBody("/api/tcExamination/question/random"));
        assertFalse(act.isFinishing());
    }

    @Test
    public void showsAnExamsStatisticsScoresAndPaper() throws Exception {
        // as a row of the exam list opens an exam
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamDetailCommonActivity.class)
                .putExtra("eid", "ex1").putExtra("fragment", "ExamCompleteFragment");
        ExamDetailCommonActivity act = Robolectric.buildActivity(ExamDetailCommonActivity.class, intent).setup().get();
        TextView wrong = act.findViewById(R.id.edu_f_exam_com_fst);
        // Polls up to 8000 ms until the stats text is filled in, idling the looper each pass.
        for (long end = System.currentTimeMillis() + 8000; wrong.length() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        // The stats request is the first recorded one, so it is taken before the score list's
        // request.
        assertEquals("/api/tcExamination/getExamStats?examId=ex1&order=1&rev=0", server.takeRequest().getPath());
        assertEquals("2", wrong.getText().toString());
        assertEquals("0", ((TextView) act.findViewById(R.id.edu_f_exam_com_thd)).getText().toString());

        click(act.findViewById(R.id.edu_f_exam_com_distribution));
        AdapterView<?> scores = list(act, "A", R.id.edu_f_exam_d_listview, 2);
        View first = scores.getAdapter().getView(0, null, scores);
        assertEquals("李明", ((TextView) first.findViewById(R.id.edu_i_tv_name)).getText().toString());
        assertEquals("/api/tcExamination/getAllStudentsExamByEid?examId=ex1", server.takeRequest().getPath());
        click(page(act, "A").getView().findViewById(R.id.edu_v_headview_back));
        // Going back hides fragment "A" rather than removing it, so it can still be found by tag.
        assertTrue(page(act, "A").isHidden());

        click(act.findViewById(R.id.edu_f_exam_com_more));
        AdapterView<?> paper = list(act, "C", R.id.edu_f_exam_paper_list, 2);
        assertEquals(2, paper.getCount());
    }

    @Test
    public void keepsATypedScoreWhenItsRowIsRecycled() throws Exception {
        // as the exam list opens an offline exam whose scores are not in
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamDetailCommonActivity.class)
                .putExtra("eid", "ex1").putExtra("fragment", "ExamResultInputFragment");
        ExamDetailCommonActivity act = Robolectric.buildActivity(ExamDetailCommonActivity.class, intent).setup().get();
        AdapterView<?> rows = act.findViewById(R.id.edu_f_exam_r_listview);
        // The row is built once and passed back as convertView, the way a ListView recycles a row
        // scrolled out of sight.
        View row = rows.getAdapter().getView(0, null, rows);
        EditText score = row.findViewById(R.id.edu_i_et_score);
        score.setText("95");
        // scrolled away, the row shows another student, then the first one again
        rows.getAdapter().getView(1, row, rows);
        // Reused for row 1, the field shows that student's score; rebound to row 0, it shows the
        // typed 95 again, so the typed value is kept per position.
        assertEquals("87", score.getText().toString());
        rows.getAdapter().getView(0, row, rows);
        assertEquals("95", score.getText().toString());
    }

    /**
     * Each takeRequest waits up to 3 s and the loop ends at the first timeout; requests that do
     * not match are consumed and lost. The whole body is decoded, so values such as the JSON
     * question list appear literally for the contains checks.
     */
    private String requestBody(String prefix) throws Exception {
        for (RecordedRequest r; (r = server.takeRequest(3, TimeUnit.SECONDS)) != null; ) {
            if (r.getPath().startsWith(prefix)) return URLDecoder.decode(r.getBody().clone().readUtf8(), "UTF-8");
        }
        return "";
    }

    private static String row(FragmentActivity act, int id) {
        // Reads the content text inside the form row with the given id; throws if the row or its
        // content view is missing.
        return ((TextView) act.findViewById(id).findViewById(R.id.edu_v_tv_content)).getText().toString();
    }

    private static Fragment page(FragmentActivity act, String tag) {
        return act.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static AdapterView<?> list(FragmentActivity act, String tag, int id, int rows) throws InterruptedException {
        // Idles first so a fragment shown by the previous click has its view before it is looked
        // up.
        idle();
        AdapterView<?> list = page(act, tag).getView().findViewById(id);
        // Polls up to 8000 ms until the adapter has at least the given count, returning the list
        // either way.
        for (long end = System.currentTimeMillis() + 8000; list.getCount() < rows && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        return list;
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    private static void idle() {
        // Runs everything queued on the main looper, including fragment transactions and posted
        // network callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
