/*
 * One Robolectric test follows the holiday-reading flow from the book list to its guide and then
 * to the audio player. Two queued MockWebServer responses are served in order: first the tag tree
 * holding one book resource, then that resource's combined detail with a text key and a voice key.
 * The test builds each next activity from the intent the previous one recorded, waits for the
 * content to load, and checks the rendered rows and the extras passed along.
 */
package com.mireto.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 假期读书 from the study tab's app (SpaceUtil.setExtra): a book row opens its guide, whose voice value opens the player. */
@RunWith(RobolectricTestRunner.class)
public class VacaBookActivityTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    /**
     * Polls every 20 ms for up to five seconds and returns quietly on timeout; the assertions that
     * follow catch a view that never changed.
     */
    private void waitFor(View v, int visibility) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; v.getVisibility() != visibility && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aBookOpensItsGuide() throws Exception {
        // The tree has a level-0 node a6 and a level-1 child that carries the single resource vb1.
        server.enqueue(new MockResponse().setBody("[{\"id\":\"a6\",\"name\":\"假期读书\",\"level\":0},"
                + "{\"id\":\"a6-1\",\"name\":\"三年级暑假\",\"level\":1,\"resources\":[{\"id\":\"vb1\",\"origName\":\"小猪唏哩呼噜\",\"type\":\"standard_combine\"}]}]"));
        // Resource detail for vb1: a Text key with one value and a Voice key whose value points at
        // an mp3 sound resource.
        server.enqueue(new MockResponse().setBody("[{\"id\":\"vb1\",\"type\":\"standard_combine\",\"origName\":\"小猪唏哩呼噜\",\"combineVo\":{\"keys\":["
                + "{\"name\":\"内容简介\",\"valueType\":\"Text\",\"values\":[{\"value\":\"小猪离开家去闯世界。\",\"resource\":null}]},"
                + "{\"name\":\"名家朗读\",\"valueType\":\"Voice\",\"values\":[{\"value\":\"\",\"resourceId\":\"s1\",\"resource\":"
                + "{\"id\":\"s1\",\"type\":\"sound\",\"ext\":\"mp3\",\"origName\":\"第一章.mp3\",\"fullPath\":\"https://res.edu.example/s1.mp3\"}}]}]}}]"));
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeachActivity.class)
                .putExtra("fragment", "VacaBookFragment").putExtra("itemId", "a6").putExtra("title", "假期读书")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TeachActivity act = Robolectric.buildActivity(TeachActivity.class, intent).setup().get();

        RecyclerView list = act.findViewById(R.id.edu_f_vaca_book_list);
        // Each takeRequest consumes requests in order, so this first one must be the tag-content
        // fetch for itemId a6.
        assertEquals("/api/teacher/getBookTagContent?itemId=a6", server.takeRequest().getPath());
        // Waits until position 0 reports view type 0, which is when the book row can be read.
        for (long end = System.currentTimeMillis() + 5000; list.getAdapter().getItemViewType(0) != 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Measuring and laying out the list makes it create holders; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("小猪唏哩呼噜", ((TextView) row.findViewById(R.id.edu_i_vaca_book_name)).getText().toString());
        row.performClick();

        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(VacaBookActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("GuideFragment", next.getStringExtra("fragment"));
        assertEquals("vb1", next.getStringExtra("comboId"));
        VacaBookActivity guide = Robolectric.buildActivity(VacaBookActivity.class, next).setup().get();
        waitFor(guide.findViewById(R.id.edu_f_guide_hint), View.GONE);
        // encodedPath ignores any query string, so only the endpoint itself is compared.
        assertEquals("/resource/resourceController/getResourcesDetailInfo", server.takeRequest().getRequestUrl().encodedPath());

        LinearLayout content = guide.findViewById(R.id.edu_f_guide_content);
        assertEquals("小猪唏哩呼噜", ((TextView) guide.findViewById(R.id.edu_v_headview_title)).getText().toString());
        // Each key adds a name row and a value row; the voice value shows as "▶ " plus the file
        // name without .mp3, so 第一章.mp3 becomes "▶ 第一章".
        assertEquals(4, content.getChildCount());
        assertEquals("内容简介", ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals("小猪离开家去闯世界。", ((TextView) content.getChildAt(1)).getText().toString());
        assertEquals("▶ 第一章", ((TextView) content.getChildAt(3)).getText().toString());
        content.getChildAt(3).performClick();
        // The player is started through the application context, so its intent is recorded on the
        // application's shadow, not the activity's.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VoicePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://res.edu.example/s1.mp3", play.getStringExtra("url"));
    }
}
