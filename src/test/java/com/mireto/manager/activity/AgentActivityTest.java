/*
 * Drives the area manager's home activity against a local MockWebServer and checks the area list
 * it shows. Each test starts the server, points the "okgo.server" system property at it, builds
 * AgentActivity through Robolectric, then pumps the main looper until the list fills, since
 * replies come back from a network thread. takeAreaRequest skips the other requests the home page
 * sends at the same time, so the assertions only look at the area-list call. tearDown clears the
 * property and stops the server after every test.
 */
package com.mireto.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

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

/** The area manager's home: user counts by area, a row opens that area's drill-down. */
@RunWith(RobolectricTestRunner.class)
public class AgentActivityTest {
    /**
     * JUnit 4 makes a new test instance for each test method, so each test gets its own server on
     * its own port.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // The property is global to the JVM, so leaving it set would point later tests at this
        // server's port after it is shut down.
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void showsTheAreasAndOpensOne() throws Exception {
        // The shared sample-data dispatcher answers every call the home page makes, including the
        // statistics tab's chart requests that takeAreaRequest skips.
        server.setDispatcher(SampleData.dispatcher());
        server.start();
        // This must be set before the activity is built, because setup() already sends the first
        // area request.
        System.setProperty("okgo.server", server.url("/").toString());
        Context ctx = RuntimeEnvironment.getApplication();
        // Seeds a stored agent login, with user id u-agt1, before the activity exists.
        SharedPreferencesUtil.putString(ctx, "token", "agent1");
        SharedPreferencesUtil.putString(ctx, "ROLE", "ROLE_AGENT");
        SharedPreferencesUtil.putString(ctx, "userId", "u-agt1");
        ConnectUtil.setCommonToken(ctx);

        // setup() runs the activity through create, start and resume, so the area request is
        // already in flight when it returns.
        AgentActivity act = Robolectric.buildActivity(AgentActivity.class).setup().get();
        RecyclerView list = act.findViewById(R.id.edu_f_agent_count_list);
        // Waits up to five seconds of wall-clock time. Each pass sleeps 20 ms and then runs what
        // the network thread has posted to the paused main looper. It stops as soon as two rows
        // are laid out; on timeout the assertions below fail with the real values.
        for (long end = System.currentTimeMillis() + 5000; list.getChildCount() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        RecordedRequest request = takeAreaRequest();
        // OkHttp's queryParameter returns "" for "filterName=" and null when the parameter is
        // absent, so this checks that the first load sends an empty filter rather than no filter.
        assertEquals("", request.getRequestUrl().queryParameter("filterName"));
        assertEquals("128", ((TextView) act.findViewById(R.id.edu_f_agent_tv_num)).getText().toString());
        assertEquals(2, list.getChildCount());
        assertEquals("东城区", ((TextView) list.getChildAt(0).findViewById(R.id.edu_v_tv_left)).getText().toString());
        // The row shows the area's count with a "人" suffix, so a count of 80 reads "80人".
        assertEquals("80人", ((TextView) list.getChildAt(0).findViewById(R.id.edu_i_tv_count)).getText().toString());
        assertEquals("西城区", ((TextView) list.getChildAt(1).findViewById(R.id.edu_v_tv_left)).getText().toString());

        // Robolectric records the started intent instead of launching the activity, so it can be
        // read back below.
        list.getChildAt(1).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(AgentCommonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AgentCountChildFragment", next.getStringExtra("fragment"));
        assertEquals("a2", next.getStringExtra("id"));
        assertEquals("西城区", next.getStringExtra("name"));
        // Each extra comes from the clicked row's own fields: id a2, name 西城区 and type "4".
        assertEquals("4", next.getStringExtra("type"));
    }

    @Test
    public void searchesAreasByName() throws Exception {
        // This dispatcher only answers the area-list path. Every other path gets a 404, so nothing
        // else the home page loads can put rows into this list.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().startsWith("/api/stats/user/dist/dispatch")) {
                    return new MockResponse().setResponseCode(404).setBody("{\"error\":\"not_found\"}");
                }
                // If filterName is anything but 西城, including empty or absent, the reply has both
                // areas and total 128. With 西城 it has only 西城区 and total 48.
                return new MockResponse().setBody(!"西城".equals(request.getRequestUrl().queryParameter("filterName"))
                        ? "{\"total\":128,\"datas\":[{\"id\":\"a1\",\"name\":\"东城区\",\"type\":\"4\",\"count\":80},{\"id\":\"a2\",\"name\":\"西城区\",\"type\":\"4\",\"count\":48}]}"
                        : "{\"total\":48,\"datas\":[{\"id\":\"a2\",\"name\":\"西城区\",\"type\":\"4\",\"count\":48}]}");
            }
        });
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        // No login is seeded here; the dispatcher never looks at headers.
        AgentActivity act = Robolectric.buildActivity(AgentActivity.class).setup().get();
        RecyclerView list = act.findViewById(R.id.edu_f_agent_count_list);
        // The first load is taken off the queue here, so the next takeAreaRequest returns the
        // search request.
        assertEquals("", takeAreaRequest().getRequestUrl().queryParameter("filterName"));

        ((EditText) act.findViewById(R.id.edu_f_count_search)).setText("西城");
        // Moves the paused main looper's clock forward 500 ms, so any task that the text change
        // posted with a delay of up to 500 ms runs before the request is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecordedRequest search = takeAreaRequest();
        assertEquals("西城", search.getRequestUrl().queryParameter("filterName"));
        TextView count = act.findViewById(R.id.edu_f_agent_tv_num);
        // Waits for the header to read 48, the filtered reply's total. The header is the signal
        // that the second reply has been applied.
        for (long end = System.currentTimeMillis() + 5000; !"48".contentEquals(count.getText()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getChildCount());
        assertEquals("西城区", ((TextView) list.getChildAt(0).findViewById(R.id.edu_v_tv_left)).getText().toString());
    }

    /** The next area-list request; the home's statistics tab loads its charts alongside. */
    private RecordedRequest takeAreaRequest() throws InterruptedException {
        RecordedRequest request;
        do {
            request = server.takeRequest(5, TimeUnit.SECONDS);
        } while (!"/api/stats/user/dist/dispatch".equals(request.getRequestUrl().encodedPath()));
        return request;
    }
}
