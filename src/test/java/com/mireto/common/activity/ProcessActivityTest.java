/*
 * Tests the class-selection flow for a student without a class. The dispatcher records each path
 * with its query in asked and keeps the body of the default-class request, then delegates to
 * SampleData's file-backed dispatcher with no extra users. One test logs in as student2 and
 * expects ProcessActivity at the city step, with the login not yet marked successful. The other
 * starts at that step, clicks province, city, area, school and class by their shown text, then
 * checks the request order, the saved class and the start of the student home. Waits alternate
 * short sleeps with advancing the main looper's clock.
 */
package com.mireto.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.student.activity.StudentMainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

/** A student without a class: the login sends it to pick city, school and class, which ends on the student home. */
@RunWith(RobolectricTestRunner.class)
public class ProcessActivityTest {
    private final MockWebServer server = new MockWebServer();
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Filled on the server's thread and read by the test only after waitForStart has seen the last
     * step's result.
     */
    private final List<String> asked = new ArrayList<>();
    /**
     * Null until a default-class request arrives.
     */
    private String defaultClassBody;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // The leading slash is dropped so entries match the expected list in the second
                // test.
                String path = request.getRequestUrl().encodedPath().substring(1);
                String query = request.getRequestUrl().encodedQuery();
                asked.add(path + (query == null ? "" : "?" + query));
                if (path.endsWith("defaultclass")) {
                    // Read through clone so the delegated dispatcher can still read the same body
                    // for a username.
                    defaultClassBody = request.getBody().clone().readUtf8();
                }
                // A fresh SampleData dispatcher per request; it keeps no state, so this costs only
                // the object.
                return SampleData.dispatcher().dispatch(request);
            }
        });
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        // Removes the Authorization header left in OkGo's shared headers by the first test's
        // login.
        OkGo.getInstance().getCommonHeaders().headersMap.remove("Authorization");
        server.shutdown();
    }

    @Test
    public void loginSendsAClasslessStudentToPickACity() throws Exception {
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) act.findViewById(R.id.edu_act_login_user)).setText("student2");
        ((EditText) act.findViewById(R.id.edu_act_login_pwd)).setText("123456");
        act.findViewById(R.id.edu_act_login_submit).performClick();

        Intent started = waitForStart();
        assertEquals(ProcessActivity.class.getName(), started.getComponent().getClassName());
        // The fragment extra names the first step of the flow.
        assertEquals("SetCityFragment", started.getStringExtra("fragment"));
        assertEquals("u-stu2", SharedPreferencesUtil.getString(ctx, "userId"));
        // assertNotEquals rather than an equality check, since the key may hold no value at all.
        assertNotEquals("true", SharedPreferencesUtil.getString(ctx, "loginSucess"));
    }

    @Test
    public void pickCitySchoolAndClassThenLandOnTheStudentHome() throws Exception {
        // Seeds the role and id that the login would have stored, since this test starts mid-flow.
        SharedPreferencesUtil.putString(ctx, "ROLE", "ROLE_STUDENT");
        SharedPreferencesUtil.putString(ctx, "userId", "u-stu2");
        Intent intent = new Intent(ctx, ProcessActivity.class).putExtra("fragment", "SetCityFragment");
        ProcessActivity act = Robolectric.buildActivity(ProcessActivity.class, intent).setup().get();

        // Each row appears only after the previous pick's answer loads; clickText waits for it.
        for (String row : new String[]{"示范省", "示范市", "示范区", "示范小学", "三年级1班"}) {
            clickText(act, row);
        }
        act.findViewById(R.id.edu_f_nj_class_submit).performClick();

        assertEquals(StudentMainActivity.class.getName(), waitForStart().getComponent().getClassName());
        // Each query carries the id chosen one step before: province p1, then city p1c1, area a1
        // and school s1, ending with the default-class post.
        assertEquals(Arrays.asList("api/user/boxue/provinces", "api/user/boxue/cities?provinceId=p1",
                "api/user/boxue/areas?cityId=p1c1", "api/user/boxue/schools?areaId=a1",
                "api/user/boxue/classes?schoolId=s1", "api/user/student/defaultclass"), asked);
        // Checked with contains because the body holds other fields in an order the test does not
        // fix.
        assertTrue(defaultClassBody.contains("userId=u-stu2") && defaultClassBody.contains("classId=c1"));
        assertEquals("三年级1班", SharedPreferencesUtil.getString(ctx, "MyClassName"));
        assertEquals("true", SharedPreferencesUtil.getString(ctx, "loginSucess"));
        assertTrue(act.isFinishing());
    }

    private void idle() throws InterruptedException {
        Thread.sleep(20);
        // idleFor moves the looper's clock 50 ms, so delayed posts due in that window also run,
        // unlike a plain idle().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private Intent waitForStart() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; idle()) {
            // Checks the application's shadow rather than an activity's, so a start from any
            // activity in the flow is seen.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
        }
        throw new AssertionError("nothing started");
    }

    /** Waits for a shown row with this text and clicks it (its first clickable parent). */
    private void clickText(Activity act, String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; idle()) {
            View v = find(act.getWindow().getDecorView(), text);
            // The matched TextView need not be clickable itself; walking up parents reaches the
            // row that handles the click. With no clickable ancestor, the outer loop searches
            // again after idling.
            for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    v.performClick();
                    return;
                }
            }
        }
        fail("no row " + text);
    }

    /**
     * Depth-first, in child order, returning the first match; a hidden view ends its whole
     * subtree, so text in rows of steps no longer shown is not matched.
     */
    private View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
