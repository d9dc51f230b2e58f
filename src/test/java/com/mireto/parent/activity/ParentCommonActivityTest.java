/*
 * Checks the parent's path from the home page's homework tab into one homework and on to a
 * question preview. ParentMainActivity is built first and its tab is switched. The first timeline
 * item is clicked, and the intent this records is used to build ParentCommonActivity. List rows
 * are created and bound by hand through the adapters, so the test does not depend on rows being
 * laid out on screen.
 */
package com.mireto.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.view.TbSelector;
import com.mireto.parent.fragment.ChildHWFragment;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The parent taps the default child's homework on the home page, sees its questions and opens one. */
@RunWith(RobolectricTestRunner.class)
public class ParentCommonActivityTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void showsTheChildsHomeworkAndOpensAQuestion() throws Exception {
        // Serves everything from the shared sample data and seeds a parent login before the home
        // page is built.
        server.setDispatcher(SampleData.dispatcher());
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.putString(ctx, "token", "parent1");
        SharedPreferencesUtil.putString(ctx, "ROLE", "ROLE_PARENT");
        SharedPreferencesUtil.putString(ctx, "userId", "u-par1");
        ConnectUtil.setCommonToken(ctx);

        ParentMainActivity home = Robolectric.buildActivity(ParentMainActivity.class).setup().get();
        ((TbSelector) home.findViewById(R.id.ntb_main)).getChildAt(1).performClick();
        View page = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChildHWFragment) page = f.getView();
        }
        RecyclerView timeline = page.findViewById(R.id.edu_f_space_list);
        // Waits on the adapter's item count, not on laid-out children, until three timeline items
        // have loaded.
        for (long end = System.currentTimeMillis() + 5000; timeline.getAdapter().getItemCount() < 3 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Creates and binds a holder for item 0 directly, so the click goes through the adapter's
        // own listener even if that row was never laid out.
        RecyclerView.ViewHolder holder = timeline.getAdapter().createViewHolder(timeline, timeline.getAdapter().getItemViewType(0));
        timeline.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ParentCommonActivity.class.getName(), opened.getComponent().getClassName());

        // Builds the homework screen from the intent the click recorded.
        ParentCommonActivity act = Robolectric.buildActivity(ParentCommonActivity.class, opened).setup().get();
        ListView list = act.findViewById(R.id.edu_f_stu_gen_list);
        for (long end = System.currentTimeMillis() + 5000; list.getCount() < 3 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecordedRequest request;
        // Other requests are taken and dropped until the homework request, which must carry
        // hid=hw1 and sid=u-stu1 in that order.
        do {
            request = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
        } while (!request.getPath().startsWith("/api/homework/getStudentHomework"));
        assertEquals("/api/homework/getStudentHomework?hid=hw1&sid=u-stu1", request.getPath());
        // The header's right text shows the homework's status, 已提交.
        assertEquals("已提交", ((TextView) act.findViewById(R.id.edu_v_headview_right)).getText().toString());
        assertEquals("第三课 生字词练习", ((TextView) act.findViewById(R.id.edu_f_hw_general_content)).getText().toString());
        assertEquals(3, list.getCount());

        // getView builds row 1 without a parent layout pass; its label is numbered from one, so
        // position 1 reads "2.填空题".
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2.填空题", ((TextView) row.findViewById(R.id.edu_i_student_answer_type)).getText().toString());
        row.performClick();
        Intent preview = shadowOf(act).getNextStartedActivity();
        assertEquals(QuestionPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("hw1", preview.getStringExtra("hid"));
        // The preview gets the row's zero-based position 1 and status 2.
        assertEquals(1, preview.getIntExtra("position", -1));
        assertEquals(2, preview.getIntExtra("status", -1));
    }
}
