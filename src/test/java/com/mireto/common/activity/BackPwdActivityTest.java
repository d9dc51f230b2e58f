/*
 * Drives the forgot-password flow of BackPwdActivity under Robolectric against a MockWebServer
 * answered by SampleData's file-backed dispatcher, then checks the requests the server recorded,
 * in order. Each test starts the server and sets the okgo.server property to its address before
 * building the activity. It then types into views and clicks, as a user would. Answers are handled
 * off the test thread, so take, started and the inline wait loop alternate short sleeps or polls
 * with idling the main looper, each for at most five seconds. tearDown clears the property and
 * stops the server after every test.
 */
package com.mireto.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.common.fragment.BackPWDParentFragment;
import com.mireto.common.fragment.ResetPWDFragment;
import com.mireto.common.utils.AESCipher;
import com.mireto.common.utils.SharedPreferencesUtil;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Forgot password: account and role, a code to the phone, a new password twice, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class BackPwdActivityTest {
    /**
     * A new server for each test instance, since JUnit builds one instance per test method; each
     * is started at most once.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Cleared first so that the address of a server about to stop is not left set for later
        // test classes in the same JVM.
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void studentResetsThePasswordAndLandsOnTheLogin() throws Exception {
        // No extra users are given, so stub files are looked up only under the bearer token, the
        // username parameter and the top of the data tree.
        server.setDispatcher(SampleData.dispatcher());
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        Context ctx = RuntimeEnvironment.getApplication();
        BackPwdActivity act = Robolectric.buildActivity(BackPwdActivity.class).setup().get();

        // Picking the student role after the account moves the activity to the fragment tagged
        // "H", which is checked once the looper has run.
        type(act, R.id.edu_f_backpwd_general_account, "student1");
        act.findViewById(R.id.edu_f_backpwd_general_student).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.getSupportFragmentManager().findFragmentByTag("H") instanceof BackPWDParentFragment);

        type(act, R.id.edu_f_backpwd_phone, "13800000001");
        act.findViewById(R.id.edu_f_register_get_code).performClick();
        // The code request follows the validation request, and take() keeps idling the main looper
        // so the validation answer is handled and the second request can go out.
        RecordedRequest validate = take();
        assertEquals("/api/user/forgetPasswordValidate", path(validate));
        // Only the start is compared, because further fields follow; the empty boXueNo reflects
        // that no number was typed.
        assertTrue(body(validate).startsWith("userName=student1&boXueNo=&mobile=13800000001&"));
        RecordedRequest send = take();
        assertEquals("/api/user/sendVerificationCode", path(send));
        // The code goes to the phone number, sent as userName, not to the account typed first.
        assertEquals("userName=13800000001&needChecked=1", body(send));

        View next = act.findViewById(R.id.edu_f_backpwd_parent_next);
        // Next stays disabled until a typed code has been checked by the server.
        assertFalse(next.isClickable());
        type(act, R.id.edu_f_register_identify_code, "1234");
        // Setting four digits is enough to send the check, with no click, because setText runs the
        // field's text watchers.
        assertEquals("userName=13800000001&code=1234", body(take()));
        // Waits up to five seconds for the check's answer to enable Next; the test then clicks
        // regardless.
        for (long end = System.currentTimeMillis() + 5000; !next.isClickable() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.getSupportFragmentManager().findFragmentByTag("C") instanceof ResetPWDFragment);

        type(act, R.id.edu_f_reset_pwd, "abc123");
        type(act, R.id.edu_f_reset_pwd_second, "abc124");
        act.findViewById(R.id.edu_f_reset_pwd_next).performClick();
        // The mismatch is caught locally: the count stays at the three requests so far
        // (validation, send, code check).
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.getRequestCount());

        type(act, R.id.edu_f_reset_pwd_second, "abc123");
        act.findViewById(R.id.edu_f_reset_pwd_next).performClick();
        RecordedRequest reset = take();
        assertEquals("/api/user/resetPassword", path(reset));
        // The password travels in its AESCipher-encrypted form, followed by the account from the
        // first step rather than the phone.
        assertEquals("passwd=" + AESCipher.aesEncryptString("abc123") + "&userName=student1", body(reset));
        assertEquals(LoginActivity.class.getName(), started(act).getComponent().getClassName());
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("student1", SharedPreferencesUtil.getString(ctx, "userName"));
    }

    @Test
    public void aResetAnsweredAfterLeavingStillOpensTheLogin() throws Exception {
        server.setDispatcher(SampleData.dispatcher());
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        ActivityController<BackPwdActivity> controller = Robolectric.buildActivity(BackPwdActivity.class).setup();
        BackPwdActivity act = controller.get();
        // Jumps straight to the reset step; setPhone supplies what the earlier steps would have
        // set.
        act.setPhone("13800000001");
        act.switchFragment(3);
        shadowOf(Looper.getMainLooper()).idle();
        type(act, R.id.edu_f_reset_pwd, "abc123");
        type(act, R.id.edu_f_reset_pwd_second, "abc123");
        act.findViewById(R.id.edu_f_reset_pwd_next).performClick();
        // The looper has not been idled since the click, so the answer is handled only after
        // destroy.
        controller.pause().stop().destroy();

        // takeRequest without a timeout blocks until the reset request arrives.
        assertEquals("/api/user/resetPassword", path(server.takeRequest()));
        assertEquals(LoginActivity.class.getName(), started(act).getComponent().getClassName());
    }

    /** The next screen the activity starts, letting the main thread handle the answer that starts it. */
    private static Intent started(BackPwdActivity act) throws InterruptedException {
        // Returns null after five seconds without a start; callers then fail on getComponent().
        Intent started = null;
        for (long end = System.currentTimeMillis() + 5000; started == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(act).getNextStartedActivity();
        }
        return started;
    }

    /** The next request, letting the main thread handle the answers that send it. */
    private RecordedRequest take() throws Exception {
        // Polls 20 ms at a time, so each pass also runs whatever the main looper has queued; null
        // on timeout.
        RecordedRequest request = null;
        for (long end = System.currentTimeMillis() + 5000; request == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            request = server.takeRequest(20, TimeUnit.MILLISECONDS);
        }
        return request;
    }

    private static void type(BackPwdActivity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    private static String path(RecordedRequest request) {
        return request.getRequestUrl().encodedPath();
    }

    /**
     * Reading a clone leaves the recorded buffer whole, so body() can read the same request again;
     * decoding lets fields compare as plain text.
     */
    private static String body(RecordedRequest request) throws Exception {
        return URLDecoder.decode(request.getBody().clone().readUtf8(), "UTF-8");
    }
}
