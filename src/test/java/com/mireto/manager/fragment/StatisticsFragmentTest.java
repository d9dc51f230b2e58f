/*
 * Checks the statistics tab of the manager home: three charts filled from their endpoints, and a
 * period change that reloads only one. serveAgentData and waitForCharts are static so
 * AgentStatisFragmentTest can reuse them for a school's page. waitForCharts polls until all three
 * charts hold data, then takes a given number of requests and keys them by path, so a caller picks
 * the count that matches what its screen sends. bars and pairs read the chart views' data through
 * reflection.
 */
package com.mireto.manager.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.common.model.DoubleBarDateChartInfo;
import com.mireto.common.model.EmpPositions;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.manager.activity.AgentActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The manager home's statistics tab: three charts from their endpoints; a period change reloads one. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsFragmentTest {
    /**
     * A fresh server for each test instance; tearDown stops it.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    /** Answers from the agent's sample data, a POST from its .POST.json. */
    static void serveAgentData(MockWebServer server) throws Exception {
        // Starts the server before the property is set, because server.url needs the port it was
        // given.
        server.setDispatcher(SampleData.dispatcher());
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.putString(ctx, "token", "agent1");
        SharedPreferencesUtil.putString(ctx, "userId", "u-agt1");
        // CompanyId s1 is sent as the id of the office children lookup.
        SharedPreferencesUtil.putString(ctx, "CompanyId", "s1");
        ConnectUtil.setCommonToken(ctx);
    }

    /** Waits for the three charts to fill and returns the requests by path. */
    static Map<String, RecordedRequest> waitForCharts(MockWebServer server, View page, int requests) throws Exception {
        // Loops until the two bar charts and the pair chart are all non-empty, or for five
        // seconds. Each pass sleeps 20 ms and runs the main looper.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && (bars(page, R.id.edu_f_statis_singleview).isEmpty() || bars(page, R.id.edu_f_stu_answer_statis).isEmpty()
                || pairs(page).isEmpty()); ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Map<String, RecordedRequest> byPath = new HashMap<>();
        // Takes exactly requests requests, each waiting at most one second. Keying them by encoded
        // path means a later request on the same path replaces an earlier one.
        for (int i = 0; i < requests; i++) {
            RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
            byPath.put(request.getRequestUrl().encodedPath(), request);
        }
        List<EmpPositions.ObjectBean> active = bars(page, R.id.edu_f_statis_singleview);
        // Active users: two bars, the first 三年级1班 with 126.
        assertEquals(2, active.size());
        assertEquals("三年级1班", active.get(0).position);
        assertEquals(126, active.get(0).num);
        List<EmpPositions.ObjectBean> visits = bars(page, R.id.edu_f_stu_answer_statis);
        // Resource visits: five bars, the first 人教版语文三年级上册 with 86.
        assertEquals(5, visits.size());
        assertEquals("人教版语文三年级上册", visits.get(0).position);
        assertEquals(86, visits.get(0).num);
        List<DoubleBarDateChartInfo> wrong = pairs(page);
        // Wrong answers: three entries; the third, 填空题, has 64 on the left and 21 on the right.
        assertEquals(3, wrong.size());
        assertEquals("填空题", wrong.get(2).date);
        assertEquals(64, wrong.get(2).left);
        assertEquals(21, wrong.get(2).right);
        RecordedRequest duration = byPath.get("/api/stats/activeDuration");
        assertEquals("POST", duration.getMethod());
        // The body is read from a clone of its buffer, so reading here leaves the recorded body
        // unread for any later reader.
        String body = duration.getBody().clone().readUtf8();
        // The office ids c1 and c2 are joined with a comma, which form encoding writes as %2C.
        assertEquals(true, body.contains("officeId=c1%2Cc2") && body.contains("activeType=day"));
        assertEquals("day", byPath.get("/api/stats/resources").getRequestUrl().queryParameter("activeType"));
        assertEquals("day", byPath.get("/api/stats/wrongQuestions").getRequestUrl().queryParameter("activeType"));
        return byPath;
    }

    /**
     * Reads the list that a bar chart view keeps in its field named objects. Renaming that field
     * breaks this helper at run time, not at compile time.
     */
    static List<EmpPositions.ObjectBean> bars(View page, int id) {
        return ReflectionHelpers.getField(page.findViewById(id), "objects");
    }

    /**
     * Reads the list kept in the pair chart view's field barChartInfos in the same way.
     */
    static List<DoubleBarDateChartInfo> pairs(View page) {
        return ReflectionHelpers.getField(page.findViewById(R.id.edu_f_manager_doublevertical), "barChartInfos");
    }

    @Test
    public void fillsTheThreeChartsAndReloadsOneOnAPeriodChange() throws Exception {
        serveAgentData(server);
        AgentActivity act = Robolectric.buildActivity(AgentActivity.class).setup().get();
        ((ViewPager) act.findViewById(R.id.vp_main)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View page = null;
        // Picks the StatisticsFragment out of all the fragments the activity holds; the loop keeps
        // the last match.
        for (android.support.v4.app.Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f instanceof StatisticsFragment) {
                page = f.getView();
            }
        }

        // the area list of the first tab, then the office ids and the three charts
        Map<String, RecordedRequest> byPath = waitForCharts(server, page, 5);
        assertEquals("s1", byPath.get("/api/user/office/children").getRequestUrl().queryParameter("id"));
        // On the home page the resources chart is sent areaId "1", while on a school's page it is
        // sent the school id.
        assertEquals("1", byPath.get("/api/stats/resources").getRequestUrl().queryParameter("areaId"));

        // Opens the period dropdown. Its list is reached through the latest popup window that
        // Robolectric recorded.
        page.findViewById(R.id.edu_f_statis_imv_drop2).performClick();
        ListView periods = shadowOf(act.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edu_v_dropdown_list);
        // Position 1 selects the second period. The reload is sent with activeType week, and the
        // label then reads 周.
        periods.performItemClick(null, 1, 1);
        RecordedRequest reload = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/stats/resources", reload.getRequestUrl().encodedPath());
        assertEquals("week", reload.getRequestUrl().queryParameter("activeType"));
        assertEquals("周", ((TextView) page.findViewById(R.id.edu_f_statis_tv_drop2)).getText().toString());
        // Waits and runs the looper so that a reload of any other chart would have been sent
        // before the count is read.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Six requests in total: the five from the first load plus the one resources reload, so no
        // other chart was reloaded.
        assertEquals(6, server.getRequestCount());
    }
}
