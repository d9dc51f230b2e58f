/*
 * Checks an area's drill-down in AgentCommonActivity: the school list for area a1, then a school's
 * statistics page opened from it. It reuses serveAgentData and waitForCharts from
 * StatisticsFragmentTest for server setup and for waiting on the three charts. The intent the
 * first activity starts is used to build the second one, so the extras passed between the screens
 * are what is tested.
 */
package com.mireto.manager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.manager.activity.AgentCommonActivity;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An area's drill-down lists its schools; a school opens its own statistics. */
@RunWith(RobolectricTestRunner.class)
public class AgentStatisFragmentTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void listsTheSchoolsOfAnAreaAndOpensOnesStatistics() throws Exception {
        // Starts the sample-data server and seeds the agent login, including CompanyId s1.
        StatisticsFragmentTest.serveAgentData(server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgentCommonActivity.class);
        // These are the same extras that the area row click in AgentActivityTest puts on its
        // intent, here for area a1.
        intent.putExtra("fragment", "AgentCountChildFragment");
        intent.putExtra("type", "4");
        intent.putExtra("id", "a1");
        intent.putExtra("name", "东城区");
        AgentCommonActivity act = Robolectric.buildActivity(AgentCommonActivity.class, intent).setup().get();
        RecyclerView list = act.findViewById(R.id.edu_f_agent_count_list);
        // Polls for up to five seconds until the first school row is laid out.
        for (long end = System.currentTimeMillis() + 5000; list.getChildCount() < 1 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The school list is the only request sent so far, so it is the first one taken; the area
        // id goes out as areaId.
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/stats/user/dist/school", request.getRequestUrl().encodedPath());
        assertEquals("a1", request.getRequestUrl().queryParameter("areaId"));
        // The header title comes from the name extra.
        assertEquals("东城区", ((TextView) act.findViewById(R.id.edu_v_headview_title)).getText().toString());
        assertEquals("示范小学", ((TextView) list.getChildAt(0).findViewById(R.id.edu_v_tv_left)).getText().toString());
        assertEquals("80人", ((TextView) list.getChildAt(0).findViewById(R.id.edu_i_tv_count)).getText().toString());

        list.getChildAt(0).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals("AgentStatisFragment", next.getStringExtra("fragment"));
        assertEquals("s1", next.getStringExtra("id"));
        // Builds the school's page from the intent the click recorded, which names
        // AgentStatisFragment and id s1.
        AgentCommonActivity school = Robolectric.buildActivity(AgentCommonActivity.class, next).setup().get();
        // The page root is reached through the statistics header, so the chart views can be found
        // from it.
        View page = school.findViewById(R.id.edu_f_statis_header).getRootView();
        assertEquals("示范小学", ((TextView) school.findViewById(R.id.edu_v_headview_title)).getText().toString());
        // Four requests are taken: the office children lookup and the three chart calls. The
        // school list was already taken above.
        Map<String, RecordedRequest> byPath = StatisticsFragmentTest.waitForCharts(server, page, 4);
        assertEquals("s1", byPath.get("/api/user/office/children").getRequestUrl().queryParameter("id"));
        // The school id is also passed as the areaId parameter of the chart calls.
        assertEquals("s1", byPath.get("/api/stats/resources").getRequestUrl().queryParameter("areaId"));
        assertEquals("s1", byPath.get("/api/stats/wrongQuestions").getRequestUrl().queryParameter("areaId"));

        // The header's back arrow finishes the activity.
        school.findViewById(R.id.edu_v_headview_back).performClick();
        assertTrue(school.isFinishing());
    }
}
