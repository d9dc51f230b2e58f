/*
 * Checks that PolyvPlayerActivity, opened with a resource id, asks the server for that resource's
 * details and hands the returned fullPath to its player view, showing the title extra in the
 * header. The server holds one queued answer instead of a dispatcher, so the activity's first
 * request gets the detail list. The test polls the main looper until the player's data source is
 * set, then inspects the recorded request.
 */
package com.mireto.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.fragment.MyJzvdStd;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A video resource opens as SpaceUtil.jumpToChild starts it: its file URL is looked up and handed to the player. */
@RunWith(RobolectricTestRunner.class)
public class PolyvPlayerActivityTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void playsTheResourcesVideo() throws Exception {
        // A JSON array holding the single resource r2 with its file URL.
        server.enqueue(new MockResponse().setBody("[{\"id\":\"r2\",\"type\":\"video\",\"origName\":\"古诗朗读\","
                + "\"fullPath\":\"https://res.edu.example/files/r2.mp4\"}]"));
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        // "v2" goes in through newIntent while resId is "r2"; the assertion on the query shows the
        // lookup uses resId.
        Intent intent = PolyvPlayerActivity.newIntent(RuntimeEnvironment.getApplication(), PolyvPlayerActivity.PlayMode.portrait, "v2")
                .putExtra("resId", "r2").putExtra("title", "古诗朗读");
        PolyvPlayerActivity act = Robolectric.buildActivity(PolyvPlayerActivity.class, intent).setup().get();
        MyJzvdStd player = act.findViewById(R.id.edu_f_videoplayer);
        // Waits up to five seconds for the answer to reach the player on the main thread.
        for (long end = System.currentTimeMillis() + 5000; player.jzDataSource == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // By now the request has arrived, so takeRequest returns at once.
        RecordedRequest detail = server.takeRequest();
        assertEquals("/resource/resourceController/getResourcesDetailInfo", detail.getRequestUrl().encodedPath());
        assertEquals("r2", detail.getRequestUrl().queryParameter("ids"));
        assertEquals("https://res.edu.example/files/r2.mp4", player.jzDataSource.getCurrentUrl().toString());
        assertEquals("古诗朗读", ((TextView) act.findViewById(R.id.edu_v_headview_title)).getText().toString());
    }
}
