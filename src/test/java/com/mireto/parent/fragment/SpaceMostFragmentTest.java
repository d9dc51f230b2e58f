/*
 * Hosts SpaceMostFragment directly in a plain FragmentActivity and checks that the feed's first
 * page is requested and its first post rendered. The data comes from SampleData's dispatcher on a
 * MockWebServer. setInfo supplies the name and company after the fragment's view exists. The test
 * then polls the main looper until the adapter holds three items. Each field of row 0 is asserted,
 * including the comment preview that joins each comment as "name：text" on its own line.
 */
package com.mireto.parent.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.SampleData;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The space tab loads the feed from its endpoint and shows the posts. */
@RunWith(RobolectricTestRunner.class)
public class SpaceMostFragmentTest {
    /**
     * Started in the test, shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Cleared so other tests in the same JVM do not inherit the mock server URL.
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void showsThePostsOfTheFeed() throws Exception {
        server.setDispatcher(SampleData.dispatcher());
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SpaceMostFragment fragment = new SpaceMostFragment();
        // commitNow attaches the fragment and creates its view synchronously, so the list lookup
        // below does not depend on a pending transaction.
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The second argument is what edu_f_space_company is later expected to show.
        fragment.setInfo("李明", "示范小学");

        RecyclerView list = act.findViewById(R.id.edu_f_space_list);
        View row = null;
        // Polls until the adapter reports three items, then keeps row 0. A null row after five
        // seconds makes the row assertions fail.
        for (long end = System.currentTimeMillis() + 5000; row == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (list.getAdapter().getItemCount() == 3) {
                row = list.getChildAt(0);
            }
        }

        RecordedRequest request = server.takeRequest();
        assertEquals("/api/space/msg/page", request.getRequestUrl().encodedPath());
        // The feed is expected to ask for page 1 first.
        assertEquals("1", request.getRequestUrl().queryParameter("pageNo"));
        assertEquals("示范小学", ((TextView) act.findViewById(R.id.edu_f_space_company)).getText().toString());
        assertEquals("王老师", ((TextView) row.findViewById(R.id.edu_i_tv_user_name)).getText().toString());
        assertEquals("三年级1班本周的古诗背诵比赛圆满结束，同学们表现都很棒！",
                ((TextView) row.findViewById(R.id.edu_i_tv_content)).getText().toString());
        // The like count is shown as the bare number, while the comment count carries the "评论"
        // prefix.
        assertEquals("12", ((TextView) row.findViewById(R.id.edu_i_tv_like)).getText().toString());
        assertEquals("评论 2", ((TextView) row.findViewById(R.id.edu_i_tv_comment)).getText().toString());
        assertEquals("李明家长：孩子回家一直在背《静夜思》\n李明：谢谢王老师！",
                ((TextView) row.findViewById(R.id.edu_i_tv_comments)).getText().toString());
    }
}
