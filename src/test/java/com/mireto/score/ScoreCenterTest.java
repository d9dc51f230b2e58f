/*
 * Walks the points flow through three separate activities: the centre, the store and a goods
 * detail. Each is built by hand from the Intent the previous one recorded as started, since
 * Robolectric does not launch activities itself. The auth token is stored and applied before the
 * first activity, and the final exchange POST is checked for that token. Lists are awaited by
 * polling the main looper until an AdapterView reaches the expected count.
 */
package com.mireto.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Points: the centre shows the account, its store lists the goods, a goods detail exchanges one. */
@RunWith(RobolectricTestRunner.class)
public class ScoreCenterTest {
    /**
     * Started in the test, shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Cleared so later tests in the same JVM do not reach this server.
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void centreToStoreToDetailExchanges() throws Exception {
        server.setDispatcher(SampleData.dispatcher());
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.putString(ctx, "token", "student1");
        // The token is written to preferences before setCommonToken is called. The exchange
        // request later must carry it as "Bearer student1".
        ConnectUtil.setCommonToken(ctx);

        ScoreCenter centre = Robolectric.buildActivity(ScoreCenter.class).setup().get();
        waitFor((AdapterView) centre.findViewById(R.id.scoreLV), 3);
        assertEquals("260", text(centre, R.id.score_total));
        assertEquals("勤学好问", text(centre, R.id.levelDscr));
        assertEquals("15", text(centre, R.id.score_all));

        // The store link is found by its visible text and clicked through the view tree.
        click(centre.getWindow().getDecorView(), "云朵商城");
        Intent toStore = shadowOf(centre).getNextStartedActivity();
        // The score handed to the store comes from the intent extra; it is asserted as "120",
        // separately from the total shown on the centre.
        assertEquals("120", toStore.getStringExtra("score"));
        ScoreStore store = Robolectric.buildActivity(ScoreStore.class, toStore).setup().get();
        GridView grid = store.findViewById(R.id.scoreStoreGV);
        waitFor(grid, 3);
        // Builds a fresh view for item 2, the sold-out goods, from the grid's adapter.
        View soldOut = grid.getAdapter().getView(2, null, grid);
        assertEquals("该商品已售完", ((TextView) soldOut.findViewById(R.id.storeItem_status)).getText().toString());

        // Clicking item 0 records the detail Intent, which is then used to build ScoreStoreDetail.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ScoreStoreDetail detail = Robolectric.buildActivity(ScoreStoreDetail.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        assertEquals("卡通笔记本", text(detail, R.id.scoreDetail_name));
        // The price is shown with the "云朵：" prefix.
        assertEquals("云朵：50", text(detail, R.id.scoreDetail_value));
        detail.findViewById(R.id.scoreDetail_btn).performClick();
        // The exchange is complete when the detail activity finishes itself, so the test polls
        // isFinishing.
        for (long end = System.currentTimeMillis() + 5000; !detail.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(detail.isFinishing());
        RecordedRequest request;
        // The activities also make GET calls, so recorded requests are skipped until the first
        // POST. takeRequest blocks if no POST was ever sent.
        do {
            request = server.takeRequest();
        } while (!request.getMethod().equals("POST"));
        assertEquals("/bonus/user/point/exchangeOrder/save", request.getRequestUrl().encodedPath());
        assertEquals("goodsId=g1&goodsNum=1", request.getBody().clone().readUtf8());
        assertEquals("Bearer student1", request.getHeader("Authorization"));
    }

    /**
     * Polls while the count is still below the target; the final assert checks for an exact match,
     * so a list that overshoots also fails.
     */
    private static void waitFor(AdapterView list, int count) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; list.getCount() < count && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getCount());
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** Clicks the view showing this text, as a user taps the button (its onClick is set in the layout). */
    private static boolean click(View v, String label) {
        // The label must match the whole text exactly. If the matching view has no click listener,
        // performClick returns false and the search goes on.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        // Depth-first over the children in index order, stopping at the first click that was
        // handled.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), label)) return true;
            }
        }
        return false;
    }
}
