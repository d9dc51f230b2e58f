/*
 * Robolectric tests for the password-change screen, reached from the settings screen through its
 * account entry. setUp starts a MockWebServer, stores a user id and the saved password old123, and
 * clicks through to the form; each test fills the three fields and saves. A successful change
 * posts to the modify-password endpoint, clears the saved password, starts the login activity and
 * finishes this screen. When the two new passwords differ, a toast refuses the change, nothing is
 * sent and the saved password stays old123.
 */
package com.mireto.teacher.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mireto.R;
import com.mireto.common.activity.LoginActivity;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.teacher.activity.MeSettingActivity;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 设置 → 账号与安全 → 修改密码: a change ends on the login screen; two new passwords that differ are refused. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPwdFragmentTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * The application context is used both for the preferences and as the base of the launch
     * intent.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private MeSettingActivity act;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        SharedPreferencesUtil.putString(ctx, "userId", "u-tea1");
        // This saved value is what the refused case expects to find unchanged, and what the
        // success case expects to be cleared.
        SharedPreferencesUtil.putString(ctx, "password", "old123");
        Intent intent = new Intent(ctx, MeSettingActivity.class).putExtra("fragment", "MeSettingFragment");
        act = Robolectric.buildActivity(MeSettingActivity.class, intent).setup().get();
        // Each click opens the next settings page, and idle() lets that fragment change finish
        // before the next view lookup.
        act.findViewById(R.id.edu_f_me_setting_account).performClick();
        idle();
        act.findViewById(R.id.edu_f_set_account_pwd).performClick();
        idle();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void aChangedPasswordEndsOnTheLogin() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":200,\"message\":\"修改密码成功\"}"));
        type("old123", "new456", "new456");

        Intent started = null;
        // The idle() in the loop's update clause advances the main looper until a started activity
        // appears, for up to five seconds.
        for (long end = System.currentTimeMillis() + 5000; started == null && System.currentTimeMillis() < end; idle()) {
            started = shadowOf(act.getApplication()).getNextStartedActivity();
        }
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/user/modifyPassword", request.getPath());
        // Only the leading id parameter and the password key are checked; the rest of the body is
        // not compared.
        assertTrue(request.getBody().readUtf8().startsWith("id=u-tea1&password="));
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // After a successful change the saved password is an empty string, not a missing key.
        assertEquals("", SharedPreferencesUtil.getString(ctx, "password"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void twoNewPasswordsThatDifferAreRefused() throws Exception {
        type("old123", "new456", "new457");

        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        // The mismatch is caught before any request, so the server never counts one.
        assertEquals(0, server.getRequestCount());
        assertNull(shadowOf(act.getApplication()).getNextStartedActivity());
        assertEquals("old123", SharedPreferencesUtil.getString(ctx, "password"));
    }

    /**
     * Fills the old, new and confirm fields in that order, then presses save and lets queued work
     * run.
     */
    private void type(String old, String fresh, String again) throws InterruptedException {
        ((EditText) act.findViewById(R.id.edu_f_modify_pwd_old)).setText(old);
        ((EditText) act.findViewById(R.id.edu_f_modify_pwd_new)).setText(fresh);
        ((EditText) act.findViewById(R.id.edu_f_modify_pwd_new_sure)).setText(again);
        act.findViewById(R.id.edu_f_modify_pwd_save).performClick();
        idle();
    }

    /**
     * The short sleep gives background threads time to post, and idleFor also moves the looper
     * clock 50 ms so delayed tasks fire.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
