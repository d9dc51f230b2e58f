/*
 * Opens MDMenuPop over a bare Activity and checks that a single GET for the fixed tags fills the
 * popup. With this data the two level-0 entries become group titles, and the level-1 entries of
 * the same type fill that group's grid. Picking a button adds it to the count in the confirm
 * label, and reset brings the label back.
 */
package com.mireto.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tag filter that the homework and statistics screens open: tags load from the server, grouped. */
@RunWith(RobolectricTestRunner.class)
public class MDMenuPopTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void loadsTagsIntoGroupsAndCountsThePicks() throws Exception {
        server.enqueue(new MockResponse().setBody("[{\"name\":\"学科\",\"type\":\"学科\",\"level\":0},"
                + "{\"name\":\"语文\",\"type\":\"学科\",\"level\":1},{\"name\":\"数学\",\"type\":\"学科\",\"level\":1},"
                + "{\"name\":\"难度\",\"type\":\"难度\",\"level\":0},{\"name\":\"简单\",\"type\":\"难度\",\"level\":1}]"));
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        // A plain Activity is enough because the popup only needs a window to anchor to.
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();

        // The tag request is made while building or showing the popup, so the server is already
        // running here.
        new MDMenuPop(act).showAtLocation(act.getWindow().getDecorView());
        View content = shadowOf(act.getApplication()).getLatestPopupWindow().getContentView();
        ListView groups = content.findViewById(R.id.edu_v_menu_pop_listview);
        // Polls until the group list has rows, for at most five seconds.
        for (long end = System.currentTimeMillis() + 5000; groups.getCount() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("/api/question/getFixedTags", request.getRequestUrl().encodedPath());
        assertEquals(2, groups.getCount());
        // Rows are built straight from the adapter rather than from a laid-out list, so each row
        // has its own grid to inspect.
        View subjects = groups.getAdapter().getView(0, null, groups);
        assertEquals("学科", ((TextView) subjects.findViewById(R.id.edu_v_menu_title)).getText().toString());
        GridView grid = subjects.findViewById(R.id.edu_v_menu_gridview);
        assertEquals(2, grid.getCount());
        View maths = grid.getAdapter().getView(1, null, grid);
        assertEquals("数学", ((TextView) maths.findViewById(R.id.md_tv_menu_btn)).getText().toString());
        View difficulty = groups.getAdapter().getView(1, null, groups);
        assertEquals("难度", ((TextView) difficulty.findViewById(R.id.edu_v_menu_title)).getText().toString());

        TextView confirm = content.findViewById(R.id.edu_v_pop_confirm);
        // Clicks position 1, 数学; the confirm label is in the popup, not the row, so the count
        // reaches it even through a row built outside the list.
        grid.performItemClick(maths, 1, 1);
        assertEquals("确定(1)", confirm.getText().toString());
        content.findViewById(R.id.edu_v_pop_reset).performClick();
        assertEquals("确定", confirm.getText().toString());
    }
}
