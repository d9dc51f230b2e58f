/*
 * Runs a user search in SpaceCommonActivity as user u-tea1 and follows the first result. It then
 * presses back and returns to the search field. Results land in a ListView filled once
 * SampleData's dispatcher answers. Rows are inspected by asking the adapter for a new view, so
 * each check reflects the adapter's current data rather than a view that may be out of date.
 * Requests are taken in order: the search, then the follow.
 */
package com.mireto.parent.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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

/** Search the space for users, follow one from the results, and go back to the search. */
@RunWith(RobolectricTestRunner.class)
public class SpaceSearchFragmentTest {
    /**
     * Started in the test, shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Cleared so later tests in the same JVM do not send requests to a stopped server.
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void searchesUsersAndFollowsOne() throws Exception {
        server.setDispatcher(SampleData.dispatcher());
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        // Sets the current user before the activity is built.
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "userId", "u-tea1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpaceCommonActivity.class);
        intent.putExtra("fragment", "SpaceSearchFragment");
        SpaceCommonActivity act = Robolectric.buildActivity(SpaceCommonActivity.class, intent).setup().get();

        ((EditText) act.findViewById(R.id.edu_f_space_search_et)).setText("李");
        // The user-search button sends the text typed above; the request's name parameter must
        // equal it.
        act.findViewById(R.id.edu_f_space_search_user).performClick();
        ListView list = waitForRows(act, 3);

        RecordedRequest search = server.takeRequest();
        assertEquals("/api/space/search/user", search.getRequestUrl().encodedPath());
        assertEquals("李", search.getRequestUrl().queryParameter("name"));
        // getView with a null convertView builds a fresh row from the adapter's data at index 0,
        // not the row currently on screen.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李明(10001)", ((TextView) row.findViewById(R.id.edu_i_tv_user_name)).getText().toString());
        // Before following, the follow button is visible. After the follow succeeds, the other
        // button (edu_i_bt_default) is expected to show instead.
        View follow = row.findViewById(R.id.edu_i_bt_setdefault);
        assertEquals(View.VISIBLE, follow.getVisibility());

        follow.performClick();
        // takeRequest blocks until the follow request arrives, so it is taken before polling for
        // the row to change.
        RecordedRequest add = server.takeRequest();
        // Each pass builds a new row from the adapter, so the loop ends once the adapter's data
        // shows the user as followed.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && list.getAdapter().getView(0, null, list).findViewById(R.id.edu_i_bt_default).getVisibility() != View.VISIBLE; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("/api/space/follow/add", add.getRequestUrl().encodedPath());
        // The body carries the followed user's id and the type; clone() leaves the recorded buffer
        // unread.
        assertEquals("toUserId=u-stu1&type=follow", add.getBody().clone().readUtf8());
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.edu_i_bt_default).getVisibility());

        // Back from the results must bring the search field back into view.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.findViewById(R.id.edu_f_space_search_et).isShown());
    }

    /**
     * findViewById can return null until the results list is in the hierarchy, which is why the
     * check is guarded. The loop stops at exactly n items, and the assert turns a timeout into a
     * count failure.
     */
    private ListView waitForRows(SpaceCommonActivity act, int n) throws Exception {
        ListView list = null;
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list = act.findViewById(R.id.edu_f_space_search_list);
            if (list != null && list.getAdapter().getCount() == n) {
                break;
            }
        }
        assertEquals(n, list.getAdapter().getCount());
        return list;
    }
}
