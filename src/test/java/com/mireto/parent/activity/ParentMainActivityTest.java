/*
 * Drives the parent's home screen against a mock server loaded with sample data. It stores a
 * parent's login values, clicks the second tab and waits for the homework list to fill. It then
 * checks the default child id that the screen stored, the page title and three bound rows. Each
 * wait sleeps 20 ms and idles the main looper, so work posted back to the main thread runs, for up
 * to 5000 ms.
 */
package com.mireto.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.view.TbSelector;
import com.mireto.parent.fragment.ChildHWFragment;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The parent's home: the homework tab finds the default child and shows the child's timeline. */
@RunWith(RobolectricTestRunner.class)
public class ParentMainActivityTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own server, and
     * tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Clearing the property keeps a later test in the same JVM from inheriting this server's
        // URL after the server is shut down.
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void homeworkTabShowsTheDefaultChildsTimeline() throws Exception {
        // The server is started before its URL is read, so the property holds the real bound port.
        server.setDispatcher(SampleData.dispatcher());
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        Context ctx = RuntimeEnvironment.getApplication();
        // setCommonToken runs after the token, role and user id are all stored, so any of them it
        // reads from preferences is already set.
        SharedPreferencesUtil.putString(ctx, "token", "parent1");
        SharedPreferencesUtil.putString(ctx, "ROLE", "ROLE_PARENT");
        SharedPreferencesUtil.putString(ctx, "userId", "u-par1");
        ConnectUtil.setCommonToken(ctx);

        // setup() takes the activity through create, start and resume, so its fragments and first
        // requests are in place on return.
        ParentMainActivity act = Robolectric.buildActivity(ParentMainActivity.class).setup().get();
        ((TbSelector) act.findViewById(R.id.ntb_main)).getChildAt(1).performClick();
        View page = null;
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChildHWFragment) page = f.getView();
        }
        RecyclerView list = page.findViewById(R.id.edu_f_space_list);
        // Polls until the adapter holds three items or 5000 ms pass; on timeout the item-count
        // assertion below is the one that fails.
        for (long end = System.currentTimeMillis() + 5000; list.getAdapter().getItemCount() < 3 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The test never stores ChildId, so this value proves the screen picked the default child
        // from the server's answer and saved it.
        assertEquals("u-stu1", SharedPreferencesUtil.getString(ctx, "ChildId"));
        assertEquals("作业", ((TextView) page.findViewById(R.id.stu_f_homework_title)).getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        assertRow(row(list, 0), "12月\n08日", "语文", "第三课 生字词练习", "5道题", "已批阅");
        // The middle row expects an empty date, while its neighbours show month and day on two
        // lines.
        assertRow(row(list, 1), "", "数学", "第一单元测试", "线上考试", "已录成绩");
        assertRow(row(list, 2), "12月\n01日", "英语", "Unit 2 单词听写", "8道题", "未提交");
    }

    /** Binds row i as the list does when it scrolls there (the rows are taller than the test screen). */
    private static View row(RecyclerView list, int i) {
        // Creating and binding through the adapter runs its own create and bind code, so a row is
        // checked without being laid out on screen.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /**
     * Compares the five text views of one bound row, in the order date, subject, content, kind and
     * state.
     */
    private static void assertRow(View row, String date, String subject, String content, String kind, String state) {
        assertEquals(date, ((TextView) row.findViewById(R.id.edu_i_tv_time)).getText().toString());
        assertEquals(subject, ((TextView) row.findViewById(R.id.edu_i_tv_label)).getText().toString());
        assertEquals(content, ((TextView) row.findViewById(R.id.edu_i_tv_status)).getText().toString());
        assertEquals(kind, ((TextView) row.findViewById(R.id.edu_i_tv_questions)).getText().toString());
        assertEquals(state, ((TextView) row.findViewById(R.id.edu_i_tv_examstatu)).getText().toString());
    }
}
