/*
 * Switches a parent's default child from end to end. The home's me tab opens MeSettingActivity for
 * a result with ChildListFragment. The second child is made default through a confirm popup, and
 * the result is fed back to the home, which must then ask for homework for the new child. An
 * inline dispatcher answers only the children list and the set-default call, with 404 for every
 * other path.
 */
package com.mireto.parent.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.view.TbSelector;
import com.mireto.parent.activity.ParentMainActivity;
import com.mireto.student.fragment.StuMeFragment;
import com.mireto.teacher.activity.MeSettingActivity;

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
import org.robolectric.shadows.ShadowActivity;

/** 学生信息 from the parent's "me" page: make another child the default one; the home gets 201 to refresh. */
@RunWith(RobolectricTestRunner.class)
public class ChildListFragmentTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void switchesTheDefaultChild() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Paths are matched exactly, so a query string on either request would get the 404
                // answer.
                if (request.getPath().equals("/api/user/getAllChildrenOfParent")) {
                    return new MockResponse().setBody("[{\"id\":\"u-stu1\",\"name\":\"李明\",\"ifDefault\":true},{\"id\":\"u-stu2\",\"name\":\"张华\",\"ifDefault\":false}]");
                } else if (request.getPath().equals("/api/user/setDefaultStudentOfParent")) {
                    return new MockResponse().setBody("{\"status\":200,\"message\":\"设置成功\"}");
                }
                return new MockResponse().setResponseCode(404).setBody("{\"error\":\"not_found\"}");
            }
        });
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.putString(ctx, "ROLE", "ROLE_PARENT");
        SharedPreferencesUtil.putString(ctx, "userId", "u-par1");
        // u-stu1 starts as the stored default, so the later check for u-stu2 shows a real change.
        SharedPreferencesUtil.putString(ctx, "ChildId", "u-stu1");

        // The "me" page of the parent's home opens the list for a result.
        ParentMainActivity home = Robolectric.buildActivity(ParentMainActivity.class).setup().get();
        ((TbSelector) home.findViewById(R.id.ntb_main)).getChildAt(4).performClick();
        // Idling lets the me page attach its view before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        View row = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof StuMeFragment) row = f.getView().findViewById(R.id.edu_f_me_child);
        }
        assertEquals("学生信息", ((TextView) row.findViewById(R.id.edu_v_me_text)).getText().toString());
        row.performClick();
        // The shadow records the start for a result instead of launching it; the same intent is
        // handed back later with the result.
        ShadowActivity.IntentForResult forResult = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MeSettingActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals("ChildListFragment", forResult.intent.getStringExtra("fragment"));

        MeSettingActivity act = Robolectric.buildActivity(MeSettingActivity.class, forResult.intent).setup().get();
        ListView list = act.findViewById(R.id.edu_f_stu_gen_list);
        // Waits up to 5000 ms for both children to be listed.
        for (long end = System.currentTimeMillis() + 5000; list.getCount() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Row 1 is built fresh through getView with no convertView.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("张华", ((TextView) second.findViewById(R.id.edu_i_child_name)).getText().toString());
        // each tap area holds its icon and word; the bind button has its word
        assertEquals("设为默认", ((TextView) second.findViewById(R.id.edu_i_ll_default).findViewById(R.id.edu_i_tv_default)).getText().toString());
        // The remove area's word is its child at index 1, after the icon.
        assertEquals("解绑", ((TextView) ((ViewGroup) second.findViewById(R.id.edu_i_ll_remove)).getChildAt(1)).getText().toString());
        assertEquals("绑定孩子", ((TextView) act.findViewById(R.id.edu_f_pa_tv_bind)).getText().toString());
        second.findViewById(R.id.edu_i_ll_default).performClick();
        shadowOf(act.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edu_v_normal_pop_right).performClick();
        RecordedRequest request;
        // Skips earlier requests, such as the list load, until the set-default call arrives; each
        // wait lasts up to 5 s.
        do {
            request = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
        } while (!request.getPath().equals("/api/user/setDefaultStudentOfParent"));
        for (long end = System.currentTimeMillis() + 5000; !act.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("/api/user/setDefaultStudentOfParent", request.getPath());
        // The body is read once and not cloned, because nothing reads it again.
        assertEquals("parentId=u-par1&childId=u-stu2", request.getBody().readUtf8());
        assertEquals("u-stu2", SharedPreferencesUtil.getString(ctx, "ChildId"));
        assertTrue(act.isFinishing());
        // A result code of 201 with the refresh extra tells the home to reload.
        assertEquals(201, shadowOf(act).getResultCode());
        Intent result = shadowOf(act).getResultIntent();
        assertTrue(result.getBooleanExtra("refresh", false));

        // Back home, the homework tab reloads for the new default child.
        shadowOf(home).receiveResult(forResult.intent, 201, result);
        // startsWith is used because the homework path carries the new child's id in its query
        // string.
        do {
            request = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
        } while (!request.getPath().startsWith("/api/student/getHomeworkAndExamListByStudent?userId=u-stu2"));
    }
}
