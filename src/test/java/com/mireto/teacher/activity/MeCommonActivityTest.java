/*
 * Drives the teacher's "me" screens under Robolectric against a MockWebServer that logs every
 * request and then passes it to the shared sample-data dispatcher. setUp starts the server,
 * publishes its address through the okgo.server system property, seeds the preferences of a
 * logged-in teacher and calls ConnectUtil.setCommonToken. tearDown clears that property, removes
 * the Authorization common header from OkGo and stops the server. Each test builds a screen, then
 * polls with waitFor or clickText, which sleep and advance the main looper until a condition
 * holds, because responses arrive on the server's threads. Requests are checked by exact string
 * match against the log that wasAsked reads.
 */
package com.mireto.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.teacher.fragment.MeFragment;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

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
import org.robolectric.shadows.ShadowActivity;

/** The teacher's "me" pages with teacher1's sample data: profile, classes, approvals, members, favourites, messages. */
@RunWith(RobolectricTestRunner.class)
public class MeCommonActivityTest {
    private final MockWebServer server = new MockWebServer();
    private final Context ctx = RuntimeEnvironment.getApplication();
    /** "METHOD path?query body" of each request, bodies URL-decoded. */
    private final List<String> asked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Every request is logged before it is answered, so tests can check requests whose effect
        // never shows on screen.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // query() is null when the URL has none, and then no "?" is added. A GET with no
                // body ends with a trailing space, which trim removes.
                String query = request.getRequestUrl().query();
                try {
                    // The server writes this list on its own thread while the test reads it in
                    // wasAsked, so both sides lock on it.
                    synchronized (asked) {
                        // The body is cloned so this read does not drain the buffer the sample
                        // dispatcher reads next. Example: a form POST to /api/user/update with the
                        // percent-encoded body id=u-tea1&name=… logs as "POST /api/user/update
                        // id=u-tea1&name=…", which is the string the first test looks for.
                        asked.add((request.getMethod() + " " + request.getRequestUrl().encodedPath() + (query == null ? "" : "?" + query) + " "
                                + URLDecoder.decode(request.getBody().clone().readUtf8(), "UTF-8")).trim());
                    }
                } catch (Exception e) {
                    // A body that cannot be read or decoded never reaches the sample data, and the
                    // screen gets a 500 instead.
                    return new MockResponse().setResponseCode(500);
                }
                return SampleData.dispatcher().dispatch(request);
            }
        });
        // The server must be started before url() is called, and the property must be set before
        // any activity is built, as every test here builds its activities afterwards.
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        // Preferences as after a teacher login. The user id u-tea1 and the class c1 reappear in
        // the expected request strings, and DefaultClassName with DefaultClassOid forms the
        // "name(oid)" label checked in the class test.
        String[][] prefs = {{"token", "teacher1"}, {"userId", "u-tea1"}, {"LoginName", "teacher1"}, {"ROLE", "ROLE_TEACHER"},
                {"CompanyId", "s1"}, {"CompanyName", "示范小学"}, {"DefaultClass", "c1"}, {"DefaultClassName", "三年级1班"},
                {"DefaultClassOid", "11"}, {"loginSucess", "true"}};
        for (String[] p : prefs) SharedPreferencesUtil.putString(ctx, p[0], p[1]);
        // Runs after the loop, so the preferences it can read from the context are already in
        // place.
        ConnectUtil.setCommonToken(ctx);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        // OkGo is a singleton that outlives this test instance, so the header set in setUp is
        // removed here by hand.
        OkGo.getInstance().getCommonHeaders().headersMap.remove("Authorization");
        server.shutdown();
    }

    @Test
    public void editedNameShowsOnTheHomeAfterTheProfileCloses() throws Exception {
        TeacherMainActivity home = Robolectric.buildActivity(TeacherMainActivity.class).setup().get();
        View me = null;
        // The home's view pager holds several fragments, and the MeFragment's view is picked out
        // by type. If more than one matched, the last one would win.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof MeFragment) me = f.getView();
        final TextView homeName = me.findViewById(R.id.edu_i_me_tv_name);
        // The home name comes from the sample data, so the test waits for it before it clicks
        // anything.
        waitFor(() -> "王老师".equals(homeName.getText().toString()));

        me.findViewById(R.id.edu_f_me_detail).performClick();
        // Robolectric only records the start, so the test pins request code 15 and then builds the
        // profile activity itself from the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(15, started.requestCode);
        MeCommonActivity act = Robolectric.buildActivity(MeCommonActivity.class, started.intent).setup().get();
        final EditText name = act.findViewById(R.id.edu_f_me_info_et_name);
        waitFor(() -> "王老师".equals(name.getText().toString()));
        // The phone row is a shared row layout, and rowText reads its content TextView.
        assertEquals("13800000002", rowText(act.findViewById(R.id.edu_f_me_info_phone)));
        name.setText("王晓红");
        act.findViewById(R.id.edu_f_me_info_save).performClick();
        // The cached meinfo_userName preference confirms that saving completed, and then the log
        // must hold the POST with the decoded form.
        waitFor(() -> "王晓红".equals(SharedPreferencesUtil.getString(ctx, "meinfo_userName")));
        assertTrue(wasAsked("POST /api/user/update id=u-tea1&name=王晓红"));

        // Going back finishes the profile with result code 104 and ischange=true.
        act.findViewById(R.id.edu_v_headview_back).performClick();
        assertTrue(act.isFinishing());
        assertEquals(104, shadowOf(act).getResultCode());
        assertTrue(shadowOf(act).getResultIntent().getBooleanExtra("ischange", false));
        // Robolectric does not deliver results by itself, so the recorded result is handed to the
        // home by hand.
        shadowOf(home).receiveResult(started.intent, 104, shadowOf(act).getResultIntent());
        ViewPager pager = home.findViewById(R.id.vp_main);
        // Paging to 0 and back to 4 makes the page holding the name show again. idle then lets
        // pending work run, after which the label must show the saved name.
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(4, false);
        idle();
        assertEquals("王晓红", homeName.getText().toString());
    }

    @Test
    public void switchTheDefaultClassAndAddOneFromAnotherSchool() throws Exception {
        MeCommonActivity act = open("ChangeClassFragment");
        final TextView current = act.findViewById(R.id.edu_f_change_book_current);
        // The label is empty until the class list loads. Example: DefaultClassName "三年级1班" and
        // DefaultClassOid "11" give "三年级1班(11)".
        waitFor(() -> current.getText().length() > 0);
        assertEquals("三年级1班(11)", current.getText().toString());

        clickText(act.getWindow().getDecorView(), "三年级2班(12)");
        // Tapping a class row opens a popup, and its "设为默认班级" entry sets that class as the
        // default.
        clickText(shadowOf(act.getApplication()).getLatestPopupWindow().getContentView(), "设为默认班级");
        waitFor(() -> "三年级2班".equals(SharedPreferencesUtil.getString(ctx, "DefaultClassName")));
        // The change lands both in the DefaultClassName preference and in a POST naming the
        // teacher and classId=c2.
        assertTrue(wasAsked("POST /api/teacher/setClassDefault id=u-tea1&classId=c2"));
        idle();
        assertEquals("三年级2班(12)", current.getText().toString());

        // "添加" starts SchoolExActivity with the ScNJClassFragment extra. Robolectric does not
        // launch it, so the test builds it from the recorded intent.
        clickText(act.getWindow().getDecorView(), "添加");
        Intent intent = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals(SchoolExActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ScNJClassFragment", intent.getStringExtra("fragment"));
        SchoolExActivity school = Robolectric.buildActivity(SchoolExActivity.class, intent).setup().get();
        ((EditText) school.findViewById(R.id.edu_f_sc_school_name)).setText("实验");
        school.findViewById(R.id.edu_f_sc_school_search).performClick();
        // The search results show in a popup whose content must hold the dropdown list before a
        // school can be picked from it.
        waitFor(() -> shadowOf(school.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edu_v_dropdown_list) != null);
        clickText(shadowOf(school.getApplication()).getLatestPopupWindow().getContentView(), "实验中学");
        // Picking the school triggers a GET for its classes with schoolId=s2, and the class rows
        // can only be tapped after that.
        waitFor(() -> wasAsked("GET /api/user/boxue/classes?schoolId=s2"));
        clickText(school.getWindow().getDecorView(), "四年级1班");
        school.findViewById(R.id.edu_f_sc_submit).performClick();
        // Submit finishes the school screen at once, while the update POST is still in flight, so
        // that POST is polled for afterwards.
        assertTrue(school.isFinishing());
        waitFor(() -> wasAsked("POST /api/teacher/updateTeacherClasses teacherClassId=c3&subjects=语文"));
        // The school search sent its paged GET earlier, and it is checked last only because the
        // log keeps every request.
        assertTrue(wasAsked("GET /api/user/boxue/schools/page?name=实验&pageNo=1&pageSize=20"));
    }

    @Test
    public void approveAStudent() throws Exception {
        MeCommonActivity act = open("ClassManageGeralFragment");
        act.findViewById(R.id.edu_f_ep_classApply).performClick();
        // The apply button shows the fragment tagged "I". page idles first so that transaction has
        // been committed.
        final View page = page(act, "I");
        final ListView list = page.findViewById(R.id.edu_f_class_manage_listview);
        waitFor(() -> list.getChildCount() == 2);
        // Row 0 is still pending, and its label joins name and number inside full-width
        // parentheses. Row 1 was approved already.
        assertEquals("赵小雪（1005）", ((TextView) list.getChildAt(0).findViewById(R.id.edu_i_class_approve_uid)).getText().toString());
        assertEquals("已通过", ((TextView) list.getChildAt(1).findViewById(R.id.edu_i_class_approve_pass)).getText().toString());

        final TextView pass = list.getChildAt(0).findViewById(R.id.edu_i_class_approve_pass);
        pass.performClick();
        // Approving is a GET with the application id ap1, and the row's label turns to "已通过" once
        // the response arrives.
        waitFor(() -> "已通过".equals(pass.getText().toString()));
        assertTrue(wasAsked("GET /api/user/approvalStudent?id=ap1"));
        // the row bound again, as when scrolled back, stays approved
        View again = list.getAdapter().getView(0, list.getChildAt(0), list);
        assertEquals("已通过", ((TextView) again.findViewById(R.id.edu_i_class_approve_pass)).getText().toString());
    }

    @Test
    public void classMembersAndAMembersParents() throws Exception {
        MeCommonActivity act = open("ClassManageGeralFragment");
        act.findViewById(R.id.edu_f_ep_classManager).performClick();
        // The class manager shows the fragment tagged "D", which lists the class's students
        // fetched with classId=c1.
        final ListView members = page(act, "D").findViewById(R.id.edu_f_class_manage_listview);
        waitFor(() -> members.getChildCount() == 3);
        assertTrue(wasAsked("GET /api/teacher/getStudents?classId=c1"));
        // The students are expected in this order, checked row by row.
        String[] names = {"陈雨", "李明", "张小华"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) members.getChildAt(i).findViewById(R.id.edu_i_member_name)).getText().toString());
        }

        // Tapping row 1 with id 1 opens the fragment tagged "E" for that student. The parents
        // request then names u-stu1, and the page title shows the student's name.
        members.performItemClick(members.getChildAt(1), 1, 1);
        View info = page(act, "E");
        final ListView parents = info.findViewById(R.id.edu_f_class_manage_listview);
        waitFor(() -> parents.getChildCount() == 1);
        assertTrue(wasAsked("GET /api/user/getAllParentsOfStudent?studentId=u-stu1"));
        assertEquals("李明", ((TextView) info.findViewById(R.id.edu_v_headview_title)).getText().toString());
        View row = parents.getChildAt(0);
        assertEquals("李明家长", ((TextView) row.findViewById(R.id.edu_i_member_name)).getText().toString());
        assertEquals("爸爸", ((TextView) row.findViewById(R.id.edu_i_member_nick)).getText().toString());
        assertEquals("13800000003", ((TextView) row.findViewById(R.id.edu_i_member_phone)).getText().toString());
    }

    @Test
    public void favouritesByCategory() throws Exception {
        MeCommonActivity act = open("MeCollectFragment");
        // The first list holds the favourite categories. Tapping "视频" opens the fragment tagged
        // "N", which holds a list with the same id.
        final RecyclerView types = act.findViewById(R.id.edu_f_space_reply_list);
        waitFor(() -> types.getChildCount() == 2);
        clickText(types, "视频");
        View page = page(act, "N");
        final RecyclerView items = page.findViewById(R.id.edu_f_space_reply_list);
        waitFor(() -> items.getChildCount() == 2);
        // The category maps to type=video in the request, and withData=y asks for the items
        // themselves.
        assertTrue(wasAsked("GET /api/user/getResourceFavorite?userId=u-tea1&type=video&withData=y"));
        assertEquals("视频", ((TextView) page.findViewById(R.id.edu_v_headview_title)).getText().toString());
        assertEquals("古诗《静夜思》朗读.mp4",
                ((TextView) items.getChildAt(0).findViewById(R.id.edu_v_white_block_content)).getText().toString());
    }

    @Test
    public void messagesGroupedByDay() throws Exception {
        MeCommonActivity act = open("MeMessageFragment");
        final ListView days = act.findViewById(R.id.edu_f_me_message_list);
        // The list has one row per day, and each day row holds its own container of notice views.
        waitFor(() -> days.getChildCount() == 2);
        View first = days.getChildAt(0);
        assertEquals("2026-03-02", ((TextView) first.findViewById(R.id.edu_i_msg_date)).getText().toString());
        ViewGroup notices = first.findViewById(R.id.edu_i_msg_container);
        assertEquals(2, notices.getChildCount());
        assertEquals("家长会通知", ((TextView) notices.getChildAt(0).findViewById(R.id.edu_i_msg_title)).getText().toString());
        // The first notice shows the self marker and the second hides it with GONE.
        assertEquals(View.VISIBLE, notices.getChildAt(0).findViewById(R.id.edu_i_msg_self).getVisibility());
        assertEquals(View.GONE, notices.getChildAt(1).findViewById(R.id.edu_i_msg_self).getVisibility());
    }

    private MeCommonActivity open(String fragment) {
        // Builds and fully sets up the activity, with the given fragment name as its "fragment"
        // extra.
        Intent intent = new Intent(ctx, MeCommonActivity.class).putExtra("fragment", fragment);
        return Robolectric.buildActivity(MeCommonActivity.class, intent).setup().get();
    }

    private static View page(MeCommonActivity act, String tag) throws InterruptedException {
        // Idles first so a fragment transaction that a click just started is committed. An unknown
        // tag gives a null fragment and fails with a NullPointerException.
        idle();
        return act.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String rowText(View row) {
        return ((TextView) row.findViewById(R.id.edu_v_tv_content)).getText().toString();
    }

    private boolean wasAsked(String request) {
        synchronized (asked) {
            // Exact match only. The expected string must use the decoded form and keep the query
            // order the app sent.
            return asked.contains(request);
        }
    }

    private static void idle() throws InterruptedException {
        // The sleep gives the server and the client threads time to deliver. idleFor then advances
        // the main looper's clock by 50 ms, running posted tasks and delayed tasks that fall due
        // in that window.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The condition is checked before the first idle, so one that is already true returns at
        // once. Otherwise it polls for up to 5 s and then fails with "timed out".
        for (long end = System.currentTimeMillis() + 5000; !done.call(); idle()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
    }

    /** Waits for a shown view with this text under root and clicks it (its first clickable parent, or its list row). */
    private static void clickText(View root, String text) throws Exception {
        // Retries for up to 5 s, because the text may not be on screen yet when the call is made.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; idle()) {
            // Walks up from the first matching TextView to the first ancestor that is clickable or
            // sits directly in an AdapterView. If none qualifies, the outer loop searches again.
            for (View v = find(root, text); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                // A view that is clickable is clicked even when it is a row of an AdapterView.
                if (v.isClickable() || v.getParent() instanceof AdapterView) {
                    if (v.isClickable()) {
                        v.performClick();
                    } else {
                        AdapterView<?> list = (AdapterView<?>) v.getParent();
                        // For a list row the position doubles as the id, which matches adapters
                        // whose ids are their positions.
                        int row = list.getPositionForView(v);
                        list.performItemClick(v, row, row);
                    }
                    // One idle after the click lets the screen react before the caller looks
                    // again.
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    private static View find(View v, String text) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so text in hidden pages is
        // never matched.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        // Depth-first in child order, so the first visible exact match wins. Text that only
        // contains the wanted text does not count.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
