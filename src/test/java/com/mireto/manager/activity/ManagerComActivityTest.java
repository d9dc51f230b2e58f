/*
 * Checks the teacher's help screen in ManagerComActivity: the FAQ list, the switch to the feedback
 * records, one record's detail, Back, and the return to the FAQ. One test walks these steps in
 * order against the sample-data server. Fragments are looked up by container id or by tag ("A" for
 * the records, "C" for the detail), and their hidden state is checked at each step. waitForRows
 * pumps the main looper until a fragment's list has the expected number of rows.
 */
package com.mireto.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.manager.fragment.MaSugNormalListFragment;
import com.mireto.manager.fragment.MaSuggestInfoFragment;
import com.mireto.manager.fragment.MaSuggestListFragment;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The teacher's "常见问题" row: FAQ list, then the feedback records, one record, and back to the FAQ. */
@RunWith(RobolectricTestRunner.class)
public class ManagerComActivityTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void showsTheFaqThenTheFeedbackRecordsAndBack() throws Exception {
        // Serves every endpoint from the shared sample data; no per-test replies are set.
        server.setDispatcher(SampleData.dispatcher());
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        Context ctx = RuntimeEnvironment.getApplication();
        // No ROLE is stored here, unlike the agent tests; only the token and the user id are
        // seeded.
        SharedPreferencesUtil.putString(ctx, "token", "teacher1");
        SharedPreferencesUtil.putString(ctx, "userId", "u-tea1");
        ConnectUtil.setCommonToken(ctx);

        // The extras pick which fragment the activity opens with. The test then finds
        // MaSugNormalListFragment in the content container.
        Intent intent = new Intent(ctx, ManagerComActivity.class);
        intent.putExtra("fragment", "MaSugNormalListFragment");
        intent.putExtra("flag", true);
        ManagerComActivity act = Robolectric.buildActivity(ManagerComActivity.class, intent).setup().get();
        Fragment faq = act.getSupportFragmentManager().findFragmentById(R.id.edu_content);
        assertTrue(faq instanceof MaSugNormalListFragment);
        RecyclerView faqList = waitForRows(faq, 3);
        // The FAQ list is the first request, so takeRequest with no timeout returns it at once now
        // that the rows are shown.
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/sys/help/list", request.getRequestUrl().encodedPath());
        assertEquals("u-tea1", request.getRequestUrl().queryParameter("userId"));
        assertEquals("1、忘记密码怎么办？", text(faqList.getChildAt(0), R.id.edu_i_tv_question));

        // Index 1 brings up the records fragment under tag "A"; the looper is idled so the
        // fragment transaction completes before the lookup.
        act.switchFragment(1);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment records = act.getSupportFragmentManager().findFragmentByTag("A");
        assertTrue(records instanceof MaSuggestListFragment);
        RecyclerView recordList = waitForRows(records, 2);
        // The FAQ fragment is hidden, not removed, so the same instance can be checked again at
        // the end.
        assertTrue(faq.isHidden());
        // The second record has no reply yet, so its status reads 未回复.
        assertEquals("批改作业页面的图片加载较慢。", text(recordList.getChildAt(1), R.id.edu_i_tv_suggest_content));
        assertEquals("未回复", text(recordList.getChildAt(1), R.id.edu_i_tv_suggest_status));

        // Clicking the first record adds the detail fragment under tag "C", with its header title
        // 联系客服 and the record's reply text.
        recordList.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment info = act.getSupportFragmentManager().findFragmentByTag("C");
        assertTrue(info instanceof MaSuggestInfoFragment);
        assertEquals("联系客服", text(info.getView(), R.id.edu_v_headview_title));
        assertEquals("感谢建议，知识点筛选已在题库中加入。", text(info.getView(), R.id.edu_f_tv_suggest_reply));
        // Back is sent straight to onKeyDown. Afterwards the records must be visible again and the
        // detail hidden.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(records.isHidden());
        assertTrue(info.isHidden());

        // Index 4 shows the FAQ again and hides the records.
        act.switchFragment(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(faq.isHidden());
        assertTrue(records.isHidden());
        // Reads the FAQ list held since the start, so this checks that the same fragment still has
        // its three items.
        assertEquals(3, faqList.getAdapter().getItemCount());
    }

    /**
     * Runs pending main-looper work first so the fragment's view exists. Then it polls for up to
     * five seconds, 20 ms at a time, and asserts the exact row count, so extra rows fail too.
     */
    private RecyclerView waitForRows(Fragment fragment, int rows) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = fragment.getView().findViewById(R.id.edu_f_suggest_list);
        for (long end = System.currentTimeMillis() + 5000; list.getChildCount() < rows && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rows, list.getChildCount());
        return list;
    }

    /**
     * Casts the view found under id to TextView and returns its text; a missing id or a view that
     * is not a TextView makes the test fail.
     */
    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
