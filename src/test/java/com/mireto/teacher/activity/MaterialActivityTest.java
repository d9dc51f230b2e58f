/*
 * Robolectric tests of the personal textbook folder in MaterialActivity. One dispatcher serves the
 * folder list, the four-level book picker and every other request; it logs the path and decoded
 * body of those other requests in posts, and starts serving an extra 语文 book once anything has
 * been logged. One test adds a book and then sets the folder as default; the other edits an
 * existing book and checks that it is replaced. Each step clicks a view and then polls idle until
 * the expected view, row count, toast or log entry appears.
 */
package com.mireto.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.fragment.MateExFragment;
import com.mireto.teacher.fragment.MateMyFragment;

import java.net.URLDecoder;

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

/** 教材目录: add a textbook to the personal folder through the 4-level picker, then make that folder the default. */
@RunWith(RobolectricTestRunner.class)
public class MaterialActivityTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Log of every request the dispatcher does not serve as list or picker data. Once it is
     * non-empty, the folder list also returns 语文.
     */
    private final StringBuilder posts = new StringBuilder();
    /**
     * Extra JSON books appended after MATH in the folder reply; it must be set before open.
     */
    private String otherBooks = "";
    /**
     * The book the folder always starts with; the expected save bodies contain it verbatim.
     */
    private static final String MATH = "{\"subjectTag\":{\"id\":\"sx\",\"name\":\"数学\"},\"bookTag\":{\"id\":\"m2\",\"name\":\"数学三上\"}}";

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    /**
     * Sleeps 50 ms so network callbacks can be posted, then runs whatever is waiting on the main
     * looper.
     */
    private void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * MateMyFragment is a child of MateExFragment, so it is found through that fragment's child
     * manager. Returns null until both fragments exist.
     */
    private View myFolder(MaterialActivity act) {
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f instanceof MateExFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof MateMyFragment) return c.getView();
                }
            }
        }
        return null;
    }

    /**
     * Opening a field shows a popup list. The helper waits for rows, then always takes the first,
     * which is the single entry the dispatcher returns.
     */
    private void pick(MaterialActivity act, int field) throws InterruptedException {
        act.findViewById(field).performClick();
        ListView list = shadowOf(act.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edu_v_dropdown_list);
        for (long end = System.currentTimeMillis() + 5000; list.getCount() == 0 && System.currentTimeMillis() < end; ) idle();
        list.performItemClick(null, 0, 0);
        idle();
    }

    /** Serves the folder (数学 plus otherBooks, and 语文 once something is saved) and the picker, and opens 教材目录. */
    private MaterialActivity open() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String path = r.getPath();
                // The config value in the reply is 2; the default test expects an update sending
                // value 1.
                if (path.startsWith("/api/personal/subject/list")) {
                    String yw = posts.length() > 0 ? ",{\"subjectTag\":{\"id\":\"yw\",\"name\":\"语文\"},\"bookTag\":{\"id\":\"m1\",\"name\":\"人教版语文三年级上册\"}}" : "";
                    return new MockResponse().setBody("{\"personalConfig\":{\"enName\":\"book\",\"value\":\"2\"},\"personalSubjectList\":[" + MATH + otherBooks + yw + "],\"officeSubjectList\":[]}");
                }
                if (path.startsWith("/api/tag/getBooks")) {
                    // Subject queries with the encoded type value get 语文, queries carrying
                    // publisherIds get the book, and anything else, such as grade and publisher,
                    // gets a placeholder 选项.
                    String name = path.contains("type=%E7%A7%91%E7%9B%AE") ? "语文" : path.contains("publisherIds") ? "人教版语文三年级上册" : "选项";
                    String id = name.equals("语文") ? "yw" : name.equals("选项") ? "x" : "m1";
                    return new MockResponse().setBody("[{\"id\":\"" + id + "\",\"name\":\"" + name + "\"}]");
                }
                // Any request not matched above is logged and answered with status 200, so saves
                // and config updates all succeed.
                posts.append(r.getPath()).append('?').append(r.getBody().readUtf8()).append('\n');
                return new MockResponse().setBody("{\"status\":200}");
            }
        });
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialActivity.class).putExtra("fragment", "MateExFragment");
        MaterialActivity act = Robolectric.buildActivity(MaterialActivity.class, intent).setup().get();
        // open returns only once the personal folder fragment exists.
        for (long end = System.currentTimeMillis() + 5000; myFolder(act) == null && System.currentTimeMillis() < end; ) idle();
        return act;
    }

    @Test
    public void addsATextbookAndSetsTheFolderAsDefault() throws Exception {
        MaterialActivity act = open();

        TextView add = myFolder(act).findViewById(R.id.edu_f_space_tv_go);
        assertEquals("添加教材", add.getText().toString());
        add.performClick();
        idle();
        // The four picks must run in this order: each level's choice feeds the query for the next
        // one.
        pick(act, R.id.edu_f_add_collect_subject);
        pick(act, R.id.edu_f_add_collect_grade);
        pick(act, R.id.edu_f_add_collect_publish);
        pick(act, R.id.edu_f_add_collect_material);
        TextView sure = act.findViewById(R.id.edu_v_headview_right);
        for (long end = System.currentTimeMillis() + 5000; !sure.isShown() && System.currentTimeMillis() < end; ) idle();
        assertEquals("确定", sure.getText().toString());
        sure.performClick();
        for (long end = System.currentTimeMillis() + 5000; !myFolder(act).isShown() && System.currentTimeMillis() < end; ) idle();
        // The save sends the full list, the existing MATH followed by the new 语文 book.
        assertEquals("/api/personal/subject/addOrUpdate?books=[" + MATH
                + ",{\"subjectTag\":{\"id\":\"yw\",\"name\":\"语文\"},\"bookTag\":{\"id\":\"m1\",\"name\":\"人教版语文三年级上册\"}}]\n",
                URLDecoder.decode(posts.toString(), "UTF-8"));
        // Twenty idles give the folder time to reload; since posts is now non-empty, the reply
        // includes 语文.
        for (int i = 0; i < 20; i++) idle();
        assertEquals(3, ((android.support.v7.widget.RecyclerView) myFolder(act).findViewById(R.id.edu_f_mate_recyclerview)).getAdapter().getItemCount());

        // Clears the log so the assertion below sees only the default-setting request.
        posts.setLength(0);
        myFolder(act).findViewById(R.id.edu_f_ll_default).performClick();
        for (long end = System.currentTimeMillis() + 5000; !"配置成功".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end; ) idle();
        assertEquals("配置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(posts.toString(), posts.toString().startsWith("/api/personal/config/update?enName=book&value=1"));
    }

    @Test
    public void editingATextbookReplacesItInsteadOfAddingAnother() throws Exception {
        otherBooks = ",{\"subjectTag\":{\"id\":\"yy\",\"name\":\"英语\"},\"bookTag\":{\"id\":\"e1\",\"name\":\"英语三上\"}}";
        MaterialActivity act = open();

        android.support.v7.widget.RecyclerView rows = myFolder(act).findViewById(R.id.edu_f_mate_recyclerview);
        // Waits for three attached rows before tapping row 0.
        for (long end = System.currentTimeMillis() + 5000; rows.getChildCount() < 3 && System.currentTimeMillis() < end; ) idle();
        TextView book = rows.getChildAt(0).findViewById(R.id.edu_f_tv_mate);
        assertEquals("数学三上", book.getText().toString().trim());
        // Row 0 is 数学三上; tapping it opens it with an 编辑 header action.
        rows.getChildAt(0).performClick();
        idle();
        TextView right = act.findViewById(R.id.edu_v_headview_right);
        assertEquals("编辑", right.getText().toString());
        right.performClick();
        pick(act, R.id.edu_f_add_collect_subject);
        pick(act, R.id.edu_f_add_collect_grade);
        pick(act, R.id.edu_f_add_collect_publish);
        pick(act, R.id.edu_f_add_collect_material);
        // After editing starts, the same header view reads 保存.
        assertEquals("保存", right.getText().toString());
        right.performClick();
        for (long end = System.currentTimeMillis() + 5000; posts.length() == 0 && System.currentTimeMillis() < end; ) idle();
        // 数学 is gone from the saved list and 语文 comes after the untouched 英语 book, so the edit
        // replaced the entry rather than adding one.
        assertEquals("/api/personal/subject/addOrUpdate?books=[{\"subjectTag\":{\"id\":\"yy\",\"name\":\"英语\"},\"bookTag\":{\"id\":\"e1\",\"name\":\"英语三上\"}}"
                + ",{\"subjectTag\":{\"id\":\"yw\",\"name\":\"语文\"},\"bookTag\":{\"id\":\"m1\",\"name\":\"人教版语文三年级上册\"}}]\n",
                URLDecoder.decode(posts.toString(), "UTF-8"));
    }
}
