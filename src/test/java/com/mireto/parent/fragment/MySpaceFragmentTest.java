/*
 * Drives SpaceCommonActivity, opened on the signed-in user's own space, against a MockWebServer
 * that answers from SampleData's dispatcher. The test then opens the followed list and unfollows
 * one entry. takeRequest consumes recorded requests in arrival order, so the asserted paths must
 * match the order the screens send them: home, then the follow list, then the delete. Asynchronous
 * results are awaited by polling: sleep briefly, idle the main looper so posted callbacks run,
 * then check again, giving up after about five seconds.
 */
package com.mireto.parent.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.parent.activity.SpaceCommonActivity;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One's own space: its counts, the list of followed users, and unfollowing one of them. */
@RunWith(RobolectricTestRunner.class)
public class MySpaceFragmentTest {
    /**
     * One server per test instance; it is started inside the test and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // System properties are JVM-wide, so clearing this one keeps the mock server's URL from
        // leaking into tests that run later in the same JVM.
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void showsCountsAndUnfollowsAFollowedUser() throws Exception {
        server.setDispatcher(SampleData.dispatcher());
        server.start();
        // The property is set before the activity is built, because building and setting it up is
        // what triggers the first load.
        System.setProperty("okgo.server", server.url("/").toString());
        // Stores the current user as u-tea1. The assertions below then expect the follow button to
        // be hidden on this space.
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "userId", "u-tea1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpaceCommonActivity.class);
        intent.putExtra("fragment", "MySpaceFragment");
        SpaceCommonActivity act = Robolectric.buildActivity(SpaceCommonActivity.class, intent).setup().get();

        TextView attention = act.findViewById(R.id.edu_f_my_space_attention);
        // Uses the attention counter as the signal that the home data has arrived; the other
        // header fields are checked only after it reads "关注 2".
        waitFor(attention, "关注 2");
        assertEquals("王老师", ((TextView) act.findViewById(R.id.edu_f_my_space_name)).getText().toString());
        assertEquals("粉丝 2", ((TextView) act.findViewById(R.id.edu_f_my_space_fans)).getText().toString());
        assertEquals(View.GONE, act.findViewById(R.id.edu_f_my_space_follow).getVisibility());
        assertEquals("/api/space/user/home", server.takeRequest().getRequestUrl().encodedPath());

        // Clicking the attention count replaces the content with the fragment tagged "B", whose
        // list is polled below.
        attention.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = null;
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // The list is looked up again on every pass rather than once, since the fragment's
            // view is fetched through the fragment manager on each check.
            list = act.getSupportFragmentManager().findFragmentByTag("B").getView().findViewById(R.id.edu_f_space_list);
            if (list.getChildCount() == 2) {
                break;
            }
        }
        assertEquals(2, list.getChildCount());
        assertEquals("/api/space/follow/my", server.takeRequest().getRequestUrl().encodedPath());
        // Row index 1 is the second followed user; its name is checked before the button on that
        // same row is used.
        View parentRow = list.getChildAt(1);
        assertEquals("李明家长", ((TextView) parentRow.findViewById(R.id.edu_i_tv_bookname)).getText().toString());

        // The first click only opens a confirmation popup. The delete request is sent from the
        // popup's right-hand button.
        parentRow.findViewById(R.id.edu_i_bt_default).performClick();
        View pop = shadowOf(act.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.edu_v_normal_pop_right).performClick();
        RecordedRequest del = server.takeRequest();
        assertEquals("/api/space/follow/del", del.getRequestUrl().encodedPath());
        // clone() reads a copy of the recorded body, so the buffer itself is not consumed by the
        // check.
        assertEquals("toUserId=u-par1&type=follow", del.getBody().clone().readUtf8());
        // Polls until the deleted row is gone. The list still holds the view looked up in the
        // earlier loop.
        for (long end = System.currentTimeMillis() + 5000; list.getChildCount() != 1 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getChildCount());

        // Back is pressed through onKeyDown, and the attention counter of the first screen must be
        // visible again afterwards.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(attention.isShown());
    }

    /**
     * contentEquals compares against the CharSequence returned by getText without building a
     * String on each pass. The final assert makes a timeout fail with the expected and actual
     * text.
     */
    private void waitFor(TextView view, String text) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; !text.contentEquals(view.getText()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }
}
