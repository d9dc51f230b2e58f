package com.mireto.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;

import java.io.File;
import java.nio.file.Files;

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
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void showsTheAreasAndOpensOne() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String user = String.valueOf(request.getHeader("Authorization")).replace("Bearer ", "");
                File file = new File("stubs/server/data/@" + user + request.getRequestUrl().encodedPath() + ".json");
                try {
                    return new MockResponse().setBody(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(404).setBody("{\"error\":\"not_found\"}");
                }
            }
        });
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.putString(ctx, "token", "agent1");
        SharedPreferencesUtil.putString(ctx, "ROLE", "ROLE_AGENT");
        SharedPreferencesUtil.putString(ctx, "userId", "u-agt1");
        ConnectUtil.setCommonToken(ctx);

        AgentActivity act = Robolectric.buildActivity(AgentActivity.class).setup().get();
        RecyclerView list = act.findViewById(R.id.edu_f_agent_count_list);
        for (long end = System.currentTimeMillis() + 5000; list.getChildCount() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        RecordedRequest request = server.takeRequest();
        assertEquals("/api/stats/user/dist/dispatch", request.getRequestUrl().encodedPath());
        assertEquals("", request.getRequestUrl().queryParameter("filterName"));
        assertEquals("128", ((TextView) act.findViewById(R.id.edu_f_agent_tv_num)).getText().toString());
        assertEquals(2, list.getChildCount());
        assertEquals("东城区", ((TextView) list.getChildAt(0).findViewById(R.id.edu_v_tv_left)).getText().toString());
        assertEquals("80人", ((TextView) list.getChildAt(0).findViewById(R.id.edu_i_tv_count)).getText().toString());
        assertEquals("西城区", ((TextView) list.getChildAt(1).findViewById(R.id.edu_v_tv_left)).getText().toString());

        list.getChildAt(1).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(AgentCommonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AgentCountChildFragment", next.getStringExtra("fragment"));
        assertEquals("a2", next.getStringExtra("id"));
        assertEquals("西城区", next.getStringExtra("name"));
        assertEquals("4", next.getStringExtra("type"));
    }
}
