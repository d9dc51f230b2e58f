/*
 * Opens TeachActivity pages under Robolectric with the extras their callers set, and checks what
 * each page shows and what it asks a MockWebServer for. The PDF test queues a single 404 response;
 * the photo test needs no server. The others call serveSampleData first: it installs a dispatcher
 * that logs each request into requests and answers from SampleData, publishes the server URL in
 * the okgo.server property and stores the login preferences. openApp then builds the page intent
 * through SpaceUtil.setExtra. Asynchronous results are awaited by polling a condition while
 * draining the main looper, and bind builds RecyclerView rows on demand.
 */
package com.mireto.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.teacher.view.VoiceTreeCard;
import com.skateboard.zxinglib.CaptureActivity;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowToast;

/** TeachActivity's pages, opened with the extras their callers put, showing the sample data of stubs/server/data. */
@RunWith(RobolectricTestRunner.class)
public class TeachActivityTest {
    /**
     * One server per test instance; tearDown shuts it down and clears okgo.server for the next
     * test.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void opensThePdfPageWhichDownloadsTheFile() throws Exception {
        // The only queued response is a 404, so the download fails and the page must hide its
        // loading view and show the error toast asserted at the end.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeachActivity.class)
                .putExtra("fragment", "PdfViewFragment")
                .putExtra("url", "https://res.edu.example/files/reading.pdf")
                .putExtra("rawName", "reading.pdf")
                .putExtra("resId", "r1")
                .putExtra("title", "三年级阅读")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TeachActivity act = Robolectric.buildActivity(TeachActivity.class, intent).setup().get();

        assertEquals("三年级阅读", ((TextView) act.findViewById(R.id.edu_f_pdf_title)).getText().toString());
        // takeRequest blocks until the download arrives; only the path of the url extra is
        // compared, since the request itself reaches the mock server.
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("/files/reading.pdf", request.getPath());
        View loading = act.findViewById(R.id.edu_f_pdf_loading);
        // Polls up to 5000 ms for the loading view to become GONE, idling the main looper so the
        // failure callback can run.
        for (long end = System.currentTimeMillis() + 5000; loading.getVisibility() != View.GONE && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("下载出错", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Appended on the server thread and read on the test thread, hence copy-on-write; each entry
     * is method, path and body joined by single spaces, so a GET with an empty body ends in a
     * trailing space, which the contains checks at 288 and 370 include.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    /** Answers as the backend stand-in does, from stubs/server/data (the user's own files first). */
    private void serveSampleData(String user, String... prefs) throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // The body is read from a copy so the request handed on to SampleData still has
                // its body unread.
                requests.add(request.getMethod() + " " + request.getPath() + " " + request.getBody().clone().readUtf8());
                return SampleData.dispatcher().dispatch(request);
            }
        });
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.putString(ctx, "token", user);
        // prefs are read as key, value pairs: ("userId", "u-stu1") stores one entry, and an odd
        // count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < prefs.length; i += 2) SharedPreferencesUtil.putString(ctx, prefs[i], prefs[i + 1]);
        // Called after every preference is written, so it runs with the token and the extra keys
        // already in place.
        ConnectUtil.setCommonToken(ctx);
    }

    /**
     * Same polling as elsewhere: up to 8000 ms in 20 ms steps, returning quietly on timeout so the
     * following assertion reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 8000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** An app of the study grid, opened as StudyFragment / DragGridFragment open it. */
    private static TeachActivity openApp(String id, String title, String alias) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeachActivity.class);
        SpaceUtil.setExtra(id, title, alias, intent);
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns.
        return Robolectric.buildActivity(TeachActivity.class, intent).setup().get();
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if v has no such view.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static View bind(RecyclerView list, int row) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Uses the item view type of that row so adapters with several row layouts build the
        // matching one.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(list.getContext()), adapter.getItemViewType(row));
        adapter.bindViewHolder(holder, row);
        return holder.itemView;
    }

    @Test
    public void photoPageShowsTheImageItsCallerNames() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeachActivity.class)
                .putExtra("fragment", "PhotoViewFragment").putExtra("resId", "r3").putExtra("type", "image")
                .putExtra("url", "https://res.edu.example/res/r3.jpg").putExtra("title", "花的学校插图");
        TeachActivity act = Robolectric.buildActivity(TeachActivity.class, intent).setup().get();

        assertEquals("花的学校插图", text(act.findViewById(R.id.edu_f_photo_head), R.id.edu_v_headview_title));
        // A single image gives a pager with one page, which the hint shows as "1/1".
        assertEquals(1, ((ViewPager) act.findViewById(R.id.edu_f_photo_viewpager)).getAdapter().getCount());
        assertEquals("1/1", text(act.getWindow().getDecorView(), R.id.edu_f_photo_hint));
    }

    @Test
    public void appLinksOpenTheirPagesWithTheirData() throws Exception {
        serveSampleData("student1");

        // 名师课堂: the teachers' video lessons; 点读: their read-along lessons
        TeachActivity famous = openApp("a3", "名师课堂", "famousteacher");
        final LinearLayout teachers = famous.findViewById(R.id.edu_f_ming_shi_container);
        // Waits for any teacher card, then checks the exact count, so a slow response fails on the
        // count rather than passing early.
        await(() -> teachers.getChildCount() > 0);
        assertEquals(2, teachers.getChildCount());
        assertEquals("张老师（语文特级教师）", text(teachers.getChildAt(0), R.id.edu_i_tv_name));
        ViewGroup lessons = teachers.getChildAt(0).findViewById(R.id.edu_i_ll_classes);
        assertEquals(1, lessons.getChildCount());
        assertEquals("《花的学校》精讲", text(lessons.getChildAt(0), R.id.edu_v_tv_left));
        TeachActivity reading = openApp("a4", "点读", "reading");
        final LinearLayout readers = reading.findViewById(R.id.edu_f_ming_shi_container);
        await(() -> readers.getChildCount() > 0);
        assertEquals(1, readers.getChildCount());
        assertEquals("《花的学校》点读", text(readers.getChildAt(0), R.id.edu_v_tv_left));

        // an app without a page of its own: its content tree
        TeachActivity expand = openApp("a7", "教材同步", "tongbu");
        final RecyclerView tree = expand.findViewById(R.id.edu_f_teach_list);
        await(() -> tree.getAdapter().getItemCount() > 0);
        assertEquals("教材同步", text(expand.getWindow().getDecorView(), R.id.edu_f_teach_title));
        // Row 2 of the content tree is bound directly, since rows past the visible area may not
        // have holders.
        assertEquals("大青树下的小学", text(bind(tree, 2), R.id.edu_i_tv_content));
        // The trailing space stands for the empty body of a GET in the logged form.
        assertTrue(requests.contains("GET /api/teacher/getBookTagContent?itemId=a7 "));
    }

    @Test
    public void allAppsPageSavesTheDraggedOrder() throws Exception {
        serveSampleData("student1", "userId", "u-stu1");
        // the student home's 学习 grid, which takes the saved order
        com.mireto.student.activity.StudentMainActivity home = Robolectric.buildActivity(com.mireto.student.activity.StudentMainActivity.class).setup().get();
        final GridView study = home.findViewById(R.id.edu_f_study_grid);
        await(() -> study.getCount() == 5);
        TeachActivity act = openApp("", "全部应用", "allApp");
        final GridView grid = act.findViewById(R.id.edu_f_drag_grid);
        // Seven apps in all; item 0 is the first configured app and item 4 is the first of the
        // others.
        await(() -> grid.getCount() == 7);
        // the configured apps (a1,a2,a4,a5) first, then the others
        assertEquals("微课", ((com.mireto.parent.entity.StudyTagEntity) grid.getItemAtPosition(0)).getSubjectName());
        assertEquals("名师课堂", ((com.mireto.parent.entity.StudyTagEntity) grid.getItemAtPosition(4)).getSubjectName());

        TextView right = act.findViewById(R.id.edu_f_drag_head).findViewById(R.id.edu_v_headview_right);
        // The first click on the head's right button enters edit mode and changes its label.
        right.performClick();
        assertEquals("完成", right.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View from = grid.getChildAt(0), to = grid.getChildAt(2);
        long t = SystemClock.uptimeMillis();
        // Press on child 0, let the looper pass the long-press timeout so the grid starts a drag,
        // then move to child 2 and lift there. From a1,a2,a4,a5,a3,a6,a7, removing a1 and
        // inserting it at position 2 gives a2,a4,a1,a5,a3,a6,a7, the value expected in the save.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.getLeft() + 5, from.getTop() + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to.getLeft() + 5, to.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5, 0));
        // The second click ends editing and triggers the save; the label returning to its first
        // text marks completion.
        right.performClick();
        await(() -> "编辑".contentEquals(right.getText()));

        // The save is expected to be the last request logged, so any later request would break
        // this check.
        String save = requests.get(requests.size() - 1);
        assertTrue(save, save.startsWith("POST /api/personal/config/update "));
        // Decoded first because the form body percent-encodes the commas of the order list.
        assertTrue(save, URLDecoder.decode(save, "UTF-8").endsWith("enName=attrTree&value=a2,a4,a1,a5,a3,a6,a7"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The home grid opened earlier now reflects the saved order, with a2 first.
        assertEquals(8, study.getCount());
        assertEquals("a2", ((com.mireto.parent.entity.StudyTagEntity) study.getItemAtPosition(0)).getBookId());
    }

    @Test
    public void speechTestGroupOpensItsPassList() throws Exception {
        serveSampleData("student1");
        TeachActivity act = openApp("a5", "语音测评", "speechevaluation");
        final LinearLayout cards = act.findViewById(R.id.edu_f_voice_container);
        await(() -> cards.getChildCount() > 0);
        RecyclerView lessons = ((VoiceTreeCard) cards.getChildAt(0)).findViewById(R.id.edu_f_voice_list);
        // The click goes through a freshly bound first lesson row; the page it opens is looked up
        // by the fragment tag "E".
        bind(lessons, 0).findViewById(R.id.edu_v_grid_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        final View groupPage = act.getSupportFragmentManager().findFragmentByTag("E").getView();
        final RecyclerView groups = groupPage.findViewById(R.id.edu_f_voice_list);
        await(() -> groups.getAdapter().getItemCount() == 2);
        assertEquals("第二组", text(bind(groups, 1), R.id.edu_v_grid_text));
        // Row 1 is bound anew for the click, because the view asserted on the line above is
        // detached and only read.
        bind(groups, 1).findViewById(R.id.edu_v_grid_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        final RecyclerView passes = act.getSupportFragmentManager().findFragmentByTag("F").getView().findViewById(R.id.edu_f_voice_list);
        await(() -> passes.getAdapter().getItemCount() == 3);
        assertEquals("1", text(bind(passes, 0), R.id.edu_v_grid_text));
        // The whole request log is the failure message, so a wrong groupId shows what was actually
        // sent.
        assertTrue(requests.toString(), requests.toString().contains("GET /api/voice/test/list?groupId=g2&pageNo=1&pageSize=-1"));
    }

    @Test
    public void scanResultOpensTheScanLoginPage() throws Exception {
        serveSampleData("teacher1", "userId", "u-tea1", "LoginName", "teacher1", "ROLE", "ROLE_TEACHER",
                "DefaultClass", "c1", "DefaultMaterial", "m1", "expiredDate", "2027-08-31 23:59:59", "loginSucess", "true");
        TeacherMainActivity main = Robolectric.buildActivity(TeacherMainActivity.class).setup().get();
        // the scanner hands back the code it read
        main.onActivityResult(10086, Activity.RESULT_OK,
                new Intent().putExtra(CaptureActivity.KEY_DATA, "https://www.edu-service.example/api/scan/check?uuid=8f3a"));
        // One-element array so the lambda below can store the intent it finds.
        final Intent[] started = new Intent[1];
        await(() -> {
            // Drains every started intent on each poll and keeps the last one aimed at
            // TeachActivity; other activities started by the main screen are skipped.
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && TeachActivity.class.getName().equals(i.getComponent().getClassName())) started[0] = i;
            }
            return started[0] != null;
        });
        assertEquals("ScanFragment", started[0].getStringExtra("fragment"));
        // The param extra carries only the query part of the scanned URL.
        assertEquals("?uuid=8f3a", started[0].getStringExtra("param"));

        // The captured intent is used as is, so the scan page receives exactly the extras the main
        // screen set.
        final TeachActivity scan = Robolectric.buildActivity(TeachActivity.class, started[0]).setup().get();
        scan.findViewById(R.id.edu_f_scan_sure).performClick();
        await(scan::isFinishing);
        assertTrue(requests.toString(), requests.contains("GET /api/scan/login?uuid=8f3a "));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }
}
