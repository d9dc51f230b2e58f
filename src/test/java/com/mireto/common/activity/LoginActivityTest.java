/*
 * Tests the login screen against a hand-written dispatcher that mimics an OAuth token endpoint and
 * a user-info endpoint. The token endpoint accepts only the AES-encrypted form of 123456 and
 * returns the user name itself as access_token. Every other path treats the bearer token as the
 * account and answers with that account's role, ids and class, or 401 for an unknown token. setUp
 * starts the server before each test; submit fills the form and clicks; waitForStart idles the
 * main looper until an activity starts or, if asked, a toast shows. tearDown clears the server
 * property and OkGo's Authorization common header so a login does not carry into the next test.
 */
package com.mireto.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.mireto.R;
import com.mireto.common.utils.AESCipher;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.manager.activity.AgentActivity;
import com.mireto.parent.activity.ParentMainActivity;
import com.mireto.student.activity.NoActiveActivity;
import com.mireto.student.activity.StudentMainActivity;
import com.mireto.teacher.activity.TeacherMainActivity;

import java.net.URLDecoder;

import okhttp3.mockwebserver.Dispatcher;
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

/** The launcher: password login against the OAuth token and /userauth/me, then the role's home. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Shared application context; its preferences carry values between the passes of one test.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Computed once, so the dispatcher can compare the password field exactly as the app sends
        // it, already encrypted.
        final String goodPwd = AESCipher.aesEncryptString("123456");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    // getPath includes any query string, so startsWith also matches the token path
                    // followed by parameters.
                    if (request.getPath().startsWith("/userauth/oauth/token")) {
                        String user = "", pwd = "";
                        // Read directly, not through clone, since nothing else reads this body.
                        for (String kv : request.getBody().readUtf8().split("&")) {
                            // Takes everything after the first '='; for example "password=ab%3D"
                            // yields "ab=".
                            String v = URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8");
                            if (kv.startsWith("username=")) user = v;
                            if (kv.startsWith("password=")) pwd = v;
                        }
                        // Any other password, including an empty one, gets 400 invalid_grant,
                        // which the wrong-password test relies on.
                        if (!pwd.equals(goodPwd)) {
                            return new MockResponse().setResponseCode(400).setBody("{\"error\":\"invalid_grant\"}");
                        }
                        // The token equals the user name, so every later request names its account
                        // by the token alone.
                        return new MockResponse().setBody("{\"access_token\":\"" + user + "\",\"token_type\":\"bearer\"}");
                    }
                    // String.valueOf turns a missing header into "null", which names no account
                    // and ends in 401.
                    String token = String.valueOf(request.getHeader("Authorization")).replace("Bearer ", "");
                    // student1 is the default row; a token that matches none of the four names
                    // keeps it and passes only if the token is student1 itself.
                    String[] u = {"student1", "ROLE_STUDENT", "u-stu1", "李明"};
                    if (token.equals("teacher1")) u = new String[]{"teacher1", "ROLE_TEACHER", "u-tea1", "王老师"};
                    if (token.equals("parent1")) u = new String[]{"parent1", "ROLE_PARENT", "u-par1", "李明家长"};
                    if (token.equals("agent1")) u = new String[]{"agent1", "ROLE_AGENT", "u-agt1", "赵经理"};
                    if (token.equals("student3")) u = new String[]{"student3", "ROLE_STUDENT", "u-stu3", "张华"};
                    // For example, token "expired" keeps the student1 row, "expired" differs from
                    // "student1", so the answer is 401.
                    if (!token.equals(u[0])) {
                        return new MockResponse().setResponseCode(401).setBody("{\"error\":\"invalid_token\"}");
                    }
                    // the parent has no class; student3 is not activated yet
                    return new MockResponse().setBody("{\"authorities\":[{\"authority\":\"" + u[1] + "\"}],\"principal\":{\"role\":\""
                            + u[1] + "\",\"user\":{\"id\":\"" + u[2] + "\",\"loginName\":\"" + u[0] + "\",\"name\":\"" + u[3]
                            + "\",\"mobile\":\"13800000001\",\"company\":{\"id\":\"s1\",\"name\":\"示范小学\"},"
                            + (u[0].equals("parent1") ? "" : "\"office\":{\"id\":\"c1\",\"name\":\"三年级1班\",\"type\":\"3\"},")
                            + (u[0].equals("student3") ? "" : "\"activeDate\":\"2025-09-01 08:00:00\",")
                            + "\"bookTagId\":\"m1\",\"bookTagName\":\"人教版语文三年级上册\","
                            + "\"expiredDate\":\"2099-12-31 00:00:00\"}},\"authenticated\":true}");
                } catch (Exception e) {
                    // Any failure while reading or decoding the body ends in a bare 500.
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        // Must be set before an activity is built, since each test builds its activities after
        // setUp.
        System.setProperty("okgo.server", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        // Removes the token header the login put into OkGo's shared headers, which would otherwise
        // go out with the next test's requests.
        OkGo.getInstance().getCommonHeaders().headersMap.remove("Authorization");
        server.shutdown();
    }

    /**
     * Returns right after the click; answers are handled only when a caller idles the main looper.
     */
    private LoginActivity submit(String user, String pwd) {
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) act.findViewById(R.id.edu_act_login_user)).setText(user);
        ((EditText) act.findViewById(R.id.edu_act_login_pwd)).setText(pwd);
        act.findViewById(R.id.edu_act_login_submit).performClick();
        return act;
    }

    /**
     * With orToast, a toast ends the wait early and the result is null; without it, only a started
     * activity or the five-second limit ends it.
     */
    private Intent waitForStart(LoginActivity act, boolean orToast) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(act).getNextStartedActivity();
            if (started != null || (orToast && ShadowToast.getTextOfLatestToast() != null)) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void eachRoleLandsOnItsHome() throws Exception {
        // student3 has no activeDate, so its home is the not-activated screen; parent1 has no
        // class.
        String[][] roles = {{"student1", StudentMainActivity.class.getName()}, {"student3", NoActiveActivity.class.getName()},
                {"parent1", ParentMainActivity.class.getName()}, {"teacher1", TeacherMainActivity.class.getName()},
                {"agent1", AgentActivity.class.getName()}};
        for (String[] role : roles) {
            // Reset on every pass so the launcher does not take the previous account's stored
            // login and go home before this login is submitted.
            SharedPreferencesUtil.putString(ctx, "loginSucess", "false");
            LoginActivity act = submit(role[0], "123456");
            Intent started = waitForStart(act, false);
            assertEquals(role[1], started.getComponent().getClassName());
            assertTrue(act.isFinishing());
            // The token stored is the access_token the dispatcher returned, which equals the user
            // name.
            assertEquals(role[0], SharedPreferencesUtil.getString(ctx, "token"));
            assertEquals(role[0], SharedPreferencesUtil.getString(ctx, "userName"));
            // a class is stored with its type; an account without one leaves none of the last account's
            assertEquals(role[0].equals("parent1") ? "" : "3", SharedPreferencesUtil.getString(ctx, "MyOfficeType"));
            assertEquals(role[0].equals("parent1") ? "" : "三年级1班", SharedPreferencesUtil.getString(ctx, "MyClassName"));
        }
        // After the loop the stored values are those of the last account, agent1.
        assertEquals("ROLE_AGENT", SharedPreferencesUtil.getString(ctx, "ROLE"));
        assertEquals("u-agt1", SharedPreferencesUtil.getString(ctx, "userId"));
        assertEquals("true", SharedPreferencesUtil.getString(ctx, "loginSucess"));
        // The password is kept encrypted; decrypting it gives back the typed value.
        assertEquals("123456", AESCipher.aesDecryptString(SharedPreferencesUtil.getString(ctx, "password")));
        assertEquals("s1", SharedPreferencesUtil.getString(ctx, "CompanyId"));
        assertEquals("c1", SharedPreferencesUtil.getString(ctx, "DefaultClass"));
        assertEquals("m1", SharedPreferencesUtil.getString(ctx, "DefaultMaterial"));
        // The expiry "2099-12-31 00:00:00" is stored reformatted as a year, month and day date
        // with no time.
        assertEquals("2099年12月31日", SharedPreferencesUtil.getString(ctx, "expiredDate"));
        // parentName holds the account's display name whatever the role, here the agent's.
        assertEquals("赵经理", SharedPreferencesUtil.getString(ctx, "parentName"));
    }

    @Test
    public void emptyPasswordIsRefusedWithoutARequest() {
        // Refused before any network call: the server count stays at zero and nothing starts.
        LoginActivity act = submit("student1", "");
        assertEquals("账号和密码不允许为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordToastsAndStays() throws Exception {
        LoginActivity act = submit("student1", "654321");
        // The error toast ends the wait with no activity started.
        assertNull(waitForStart(act, true));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        assertEquals("", SharedPreferencesUtil.getString(ctx, "token"));
    }

    @Test
    public void storedLoginGoesHomeUnlessItsTokenExpired() throws Exception {
        // A stored successful login with the teacher1 token; the launcher checks the token with
        // the server before going home.
        SharedPreferencesUtil.putString(ctx, "loginSucess", "true");
        SharedPreferencesUtil.putString(ctx, "token", "teacher1");
        SharedPreferencesUtil.putString(ctx, "password", "x");
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(TeacherMainActivity.class.getName(), waitForStart(act, false).getComponent().getClassName());

        // "expired" names no account, so the user-info check answers 401.
        SharedPreferencesUtil.putString(ctx, "token", "expired");
        act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(waitForStart(act, false));
        assertFalse(act.isFinishing());
        // Discards the first recorded request, made by the first activity's check, so the next one
        // is the second activity's.
        server.takeRequest();
        assertEquals("Bearer expired", server.takeRequest().getHeader("Authorization"));
    }
}
