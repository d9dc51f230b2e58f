/*
 * Signs in as the owner of a public space with the teacher1 sample data and drives
 * SpaceManagerActivity through two tasks: adding an administrator from the fans and deleting a
 * file. Screens are fragments found by the tags B, C and E in the activity's fragment manager.
 * Each step clicks a view, idles the main looper and waits with waitFor for text or rows to
 * appear. takePost picks out the next POST and skips other requests.
 */
package com.mireto.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.common.utils.SharedPreferencesUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The owner of a public space adds an administrator from its fans and deletes one of its files. */
@RunWith(RobolectricTestRunner.class)
public class SpaceManagerActivityTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void addsAnAdministratorAndDeletesAFile() throws Exception {
        server.setDispatcher(SampleData.dispatcher("teacher1"));
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "userId", "u-tea1");
        // The intent picks the manage fragment and the space, whose publicId must appear in the
        // first request.
        Intent intent = new Intent().putExtra("fragment", "SpaceManageFragment").putExtra("publicId", "pub1");
        final SpaceManagerActivity act = Robolectric.buildActivity(SpaceManagerActivity.class, intent).setup().get();

        final TextView tv_group = act.findViewById(R.id.edu_f_space_manage_group);
        // The label reads 管理员（2） once the space info loads; the count 2 matches the two admin rows
        // checked next.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "管理员（2）".equals(tv_group.getText().toString());
            }
        });
        assertEquals("pub1", server.takeRequest().getRequestUrl().queryParameter("publicId"));
        tv_group.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View group = act.getSupportFragmentManager().findFragmentByTag("B").getView();
        final RecyclerView admins = group.findViewById(R.id.edu_f_space_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getChildCount counts rows laid out on screen, not the adapter's items.
                return admins.getChildCount() == 2;
            }
        });
        group.findViewById(R.id.edu_v_headview_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View add = act.getSupportFragmentManager().findFragmentByTag("C").getView();
        final RecyclerView fans = add.findViewById(R.id.edu_f_space_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Three fans in the adapter, and at least two laid out, because row 1 is read with
                // getChildAt.
                return fans.getAdapter().getItemCount() == 3 && fans.getChildCount() >= 2;
            }
        });
        assertEquals("李明", ((TextView) fans.getChildAt(1).findViewById(R.id.edu_i_tv_user_name)).getText().toString());
        // Selects that fan, then the header's right button submits the selection.
        fans.getChildAt(1).findViewById(R.id.edu_i_bt_setdefault).performClick();
        add.findViewById(R.id.edu_v_headview_right).performClick();
        RecordedRequest request = takePost();
        assertEquals("/api/space/public/admin/add", request.getRequestUrl().encodedPath());
        // The exact body holds just the one selected user id.
        assertEquals("publicId=pub1&userIds=u-stu1", request.getBody().clone().readUtf8());
        // The add screen is hidden, not removed, once the add succeeds.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return act.getSupportFragmentManager().findFragmentByTag("C").isHidden();
            }
        });

        group.findViewById(R.id.edu_v_headview_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        act.findViewById(R.id.edu_f_space_manage_file).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View files = act.getSupportFragmentManager().findFragmentByTag("E").getView();
        final RecyclerView list = files.findViewById(R.id.edu_f_space_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        View row = list.getChildAt(0);
        assertEquals("秋季运动会安排", ((TextView) row.findViewById(R.id.edu_i_tv_res_name)).getText().toString());
        // Edit opens the row's options, del asks for confirmation, and the popup's right button
        // confirms.
        row.findViewById(R.id.edu_i_tv_res_edit).performClick();
        row.findViewById(R.id.edu_v_pic_pop_del).performClick();
        shadowOf(act.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edu_v_normal_pop_right).performClick();
        request = takePost();
        assertEquals("/api/space/public/res/del", request.getRequestUrl().encodedPath());
        assertEquals("ids=pr1", request.getBody().clone().readUtf8());
    }

    private RecordedRequest takePost() throws InterruptedException {
        // Waits up to 5 s for each request and drops non-POST ones; returns null once 5 s pass
        // with no request.
        for (RecordedRequest r; (r = server.takeRequest(5, TimeUnit.SECONDS)) != null; ) {
            if ("POST".equals(r.getMethod())) {
                return r;
            }
        }
        return null;
    }

    /**
     * Sleeps 20 ms and idles the main looper before each check. After 5000 ms it asserts one last
     * check, so a timeout fails with the message timed out.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
        }
        assertTrue("timed out", done.call());
    }
}
