/*
 * Drives RegisterActivity under Robolectric through the student, parent and teacher sign-up paths
 * by clicking views and typing into fields, then checks the requests that reached a local
 * MockWebServer and the final switch to LoginActivity. setUp starts the server with the dispatcher
 * from SampleData and points the "okgo.server" property at it before building the activity, and
 * tearDown clears the property and stops the server. The helpers take, waitFor and assertLogin
 * each poll for up to five seconds. Each pass sleeps 20 ms and drains the main looper, because
 * server answers arrive on other threads and their callbacks run only when the looper is idled.
 */
package com.mireto.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.common.fragment.RegisterLoginFragment;
import com.mireto.common.fragment.RegisterPGFragment;
import com.mireto.common.fragment.RegisterPGIdentifyFragment;
import com.mireto.common.fragment.RegisterPInfoFragment;
import com.mireto.common.fragment.RegisterStudentFragment;
import com.mireto.common.fragment.RegisterTeaConfirmFragment;
import com.mireto.common.fragment.RegisterTeaPhoneFragment;
import com.mireto.common.utils.AESCipher;
import com.mireto.common.utils.SharedPreferencesUtil;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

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

/** Registration from the login's link: student 1→2, parent 1→3→4→5→6→7, teacher 1→8→9, each ending on the login. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * JUnit 4 makes a new test instance per test method, so each test gets its own server and
     * request count.
     */
    private final MockWebServer server = new MockWebServer();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private RegisterActivity act;

    @Before
    public void setUp() throws Exception {
        // A dispatcher chooses each response from the request itself, so no responses are queued
        // and requests may come in any order.
        server.setDispatcher(SampleData.dispatcher());
        server.start();
        // Set before the activity is built so that nothing is started against an unset address;
        // tearDown clears it again.
        System.setProperty("okgo.server", server.url("/").toString());
        // setup() takes the activity through create, start and resume, so findViewById works right
        // after this line.
        act = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("fragment", "RegisterGeneralFragment")).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void studentRegistersAndGetsABoXueNo() throws Exception {
        click(R.id.edu_f_register_general_student, RegisterStudentFragment.class);
        type(R.id.edu_f_register_student_name, "张小明");
        type(R.id.edu_f_register_student_pwd, "abc123");
        type(R.id.edu_f_register_student_pwds, "abc124");
        act.findViewById(R.id.edu_f_register_student_submit).performClick();
        assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());
        // A count of zero proves that the password mismatch is caught before anything is sent.
        assertEquals(0, server.getRequestCount());

        // Only the confirmation field is retyped; the name and first password keep their earlier
        // values.
        type(R.id.edu_f_register_student_pwds, "abc123");
        act.findViewById(R.id.edu_f_register_student_submit).performClick();
        RecordedRequest reg = take();
        assertEquals("/api/user/registerOfStudent", reg.getRequestUrl().encodedPath());
        assertEquals("name=张小明&passwd=" + AESCipher.aesEncryptString("abc123"), body(reg));
        // The stored user name is the number from the server's answer, not the typed name 张小明; the
        // toast below shows the same number.
        assertLogin("20190001");
        assertEquals("注册成功，博学号：20190001", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parentLogsInTheChildThenRegistersWithACode() throws Exception {
        // No fragment class is waited for here, so click only idles the looper once before the
        // next button is used.
        click(R.id.edu_f_register_general_parent, null);
        click(R.id.edu_f_register_way1, RegisterLoginFragment.class);
        type(R.id.edu_f_register_login_id, "student1");
        type(R.id.edu_f_register_login_pwd, "123456");
        act.findViewById(R.id.edu_f_register_login_next).performClick();
        assertEquals("/userauth/oauth/token", take().getRequestUrl().encodedPath());
        waitFor(RegisterPGFragment.class);
        // The child's login id is kept on the activity and is sent later as childName in the bind
        // request.
        assertEquals("student1", act.getChildBxId());

        type(R.id.edu_f_register_pg_phone, "13800000002");
        type(R.id.edu_f_register_pg_pwd, "pa5566");
        type(R.id.edu_f_register_pg_pwds, "pa5566");
        click(R.id.edu_f_register_pg_next, RegisterPGIdentifyFragment.class);
        act.findViewById(R.id.edu_f_register_get_code).performClick();
        // Three requests follow in this order: send the code, check the code, then register with
        // the password.
        assertEquals("userName=13800000002&needChecked=0", body(take()));
        // Typing alone sends the check request because setText runs the field's text watchers at
        // once, with no button click.
        type(R.id.edu_f_register_identify_code, "1234");
        assertEquals("userName=13800000002&code=1234", body(take()));
        assertEquals("passwd=" + AESCipher.aesEncryptString("pa5566") + "&userName=13800000002", body(take()));
        View next = act.findViewById(R.id.edu_f_register_parent_login);
        // Waits up to five seconds for the login button to become clickable; the loop does not
        // fail by itself, and a timeout only shows up at the following waitFor.
        for (long end = System.currentTimeMillis() + 5000; !next.isClickable() && System.currentTimeMillis() < end; ) {
            idle();
        }
        click(R.id.edu_f_register_parent_login, RegisterPInfoFragment.class);

        type(R.id.edu_f_register_pinfo_name, "张爸爸");
        act.findViewById(R.id.edu_f_register_pinfo_submit).performClick();
        RecordedRequest bind = take();
        assertEquals("/api/user/bindChildOfParent", bind.getRequestUrl().encodedPath());
        // relation is never set by the test, so "father" is the value the info screen starts with.
        assertEquals("userName=13800000002&parentName=张爸爸&childName=student1&relation=father", body(bind));
        assertLogin("13800000002");
    }

    @Test
    public void teacherConfirmsThePhoneThenRegisters() throws Exception {
        click(R.id.edu_f_register_general_teacher, RegisterTeaPhoneFragment.class);
        type(R.id.edu_f_register_tea_phone, "1380000");
        act.findViewById(R.id.edu_f_register_tea_get_code).performClick();
        // A seven-digit number gets a format toast here, and the take below returns the send-code
        // request for the eleven-digit number.
        assertEquals("手机号码格式有误", ShadowToast.getTextOfLatestToast());
        type(R.id.edu_f_register_tea_phone, "13800000003");
        act.findViewById(R.id.edu_f_register_tea_get_code).performClick();
        assertEquals("/api/user/sendVerificationCode", take().getRequestUrl().encodedPath());
        View next = act.findViewById(R.id.edu_f_register_tea_next);
        // Next stays disabled until the typed code has been checked by the server.
        assertFalse(next.isClickable());
        type(R.id.edu_f_register_tea_code, "1234");
        assertEquals("userName=13800000003&code=1234", body(take()));
        for (long end = System.currentTimeMillis() + 5000; !next.isClickable() && System.currentTimeMillis() < end; ) {
            idle();
        }
        click(R.id.edu_f_register_tea_next, RegisterTeaConfirmFragment.class);

        type(R.id.edu_f_register_tea_confirm_name, "刘老师");
        type(R.id.edu_f_register_tea_confirm_pwd, "te7788");
        type(R.id.edu_f_register_tea_confirm_pwds, "te7788");
        act.findViewById(R.id.edu_f_register_tea_confirm_submit).performClick();
        // The password is encrypted with the same AESCipher call, so the expected body is built
        // from it rather than written out.
        assertEquals("userName=13800000003&name=刘老师&passwd=" + AESCipher.aesEncryptString("te7788") + "&roleName=ROLE_TEACHER",
                body(take()));
        assertLogin("13800000003");
    }

    @Test
    public void teacherCannotGoOnWithAPhoneChangedAfterTheCode() throws Exception {
        click(R.id.edu_f_register_general_teacher, RegisterTeaPhoneFragment.class);
        type(R.id.edu_f_register_tea_phone, "13800000003");
        act.findViewById(R.id.edu_f_register_tea_get_code).performClick();
        assertEquals("/api/user/sendVerificationCode", take().getRequestUrl().encodedPath());
        View next = act.findViewById(R.id.edu_f_register_tea_next);
        type(R.id.edu_f_register_tea_code, "1234");
        assertEquals("userName=13800000003&code=1234", body(take()));
        for (long end = System.currentTimeMillis() + 5000; !next.isClickable() && System.currentTimeMillis() < end; ) {
            idle();
        }

        // The phone changes after the code was checked for 13800000003, and clicking next must
        // then not leave this screen.
        type(R.id.edu_f_register_tea_phone, "13800000004");
        click(R.id.edu_f_register_tea_next, null);
        // isShown is true only while the button and all its ancestors are visible and attached,
        // meaning the phone screen is still showing.
        assertTrue("the unverified number must not go on to registration", next.isShown());
        assertEquals("请重新验证手机号", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks, optionally waits for the given fragment, then idles once more so that work posted
     * while the fragment appeared also runs.
     */
    private void click(int id, Class<? extends Fragment> shown) throws Exception {
        act.findViewById(id).performClick();
        if (shown != null) {
            waitFor(shown);
        }
        idle();
    }

    /**
     * A fragment counts as shown only when it is an instance of the class, is not hidden and
     * already has its view, since a fragment that is added but not yet inflated has no fields to
     * type into.
     */
    private void waitFor(Class<? extends Fragment> shown) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            idle();
            for (Fragment f : act.getSupportFragmentManager().getFragments()) {
                if (shown.isInstance(f) && !f.isHidden() && f.getView() != null) {
                    return;
                }
            }
        }
        throw new AssertionError(shown.getSimpleName() + " not shown");
    }

    /**
     * getNextStartedActivity consumes the recorded intent, so each call sees a new one; if none
     * starts within five seconds, started stays null and the check below throws a
     * NullPointerException.
     */
    private void assertLogin(String userName) throws Exception {
        Intent started = null;
        for (long end = System.currentTimeMillis() + 5000; started == null && System.currentTimeMillis() < end; ) {
            idle();
            started = shadowOf(act).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(act.isFinishing());
        assertEquals(userName, SharedPreferencesUtil.getString(ctx, "userName"));
    }

    /** The next request; the main looper runs meanwhile, as some requests leave from an earlier answer's callback. */
    private RecordedRequest take() throws Exception {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            // The 20 ms timeout returns null when nothing has arrived, letting the loop idle the
            // looper between polls.
            RecordedRequest request = server.takeRequest(20, TimeUnit.MILLISECONDS);
            if (request != null) {
                return request;
            }
            idle();
        }
        throw new AssertionError("no request");
    }

    private void type(int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    private static void idle() throws InterruptedException {
        // The sleep gives the network threads time to deliver; idle() then runs every main-looper
        // task that is already due.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String body(RecordedRequest request) throws Exception {
        // clone() reads a copy of the buffer so the recorded body stays readable, and decoding
        // lets Chinese names and ciphertext compare as plain text.
        return URLDecoder.decode(request.getBody().clone().readUtf8(), "UTF-8");
    }
}
