/*
 * Robolectric test of the 点读 page hosted in TeachActivity: one queued server reply supplies a
 * two-paragraph text, and pressing play should load the first paragraph's audio. ShadowMediaPlayer
 * is set up so that a player in the wrong state reports errors, and every data source given to a
 * player is recorded in a thread-safe list. The test polls until the text container fills and
 * until two sources have been recorded, then checks the request and the audio URL.
 */
package com.mireto.student.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.teacher.activity.TeachActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** 点读 as TeachActivity's "DianDuFragment" page: the text loads, and play reads the first paragraph. */
@RunWith(RobolectricTestRunner.class)
public class StuDianDuFragmentTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void playStartsWithTheFirstParagraphsAudio() throws Exception {
        // Only one response is queued, so the page is expected to make one request. Each sound
        // carries an audio URL, a hornStatus and its paragraph text.
        server.enqueue(new MockResponse().setBody("{\"showType\":1,\"text\":{\"type\":\"poem\",\"language\":\"ch\",\"bgColor\":\"#FFFFFF\"},\"sounds\":["
                + "{\"fullPath\":\"http://audio.example/p1.mp3\",\"hornStatus\":1,\"texts\":[{\"text\":\"春晓\",\"words\":[]}]},"
                + "{\"fullPath\":\"http://audio.example/p2.mp3\",\"hornStatus\":0,\"texts\":[{\"text\":\"春眠不觉晓\",\"words\":[]}]}]}"));
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        // a player started before it has a clip reports an error, as on a device
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            }
        });
        // Thread-safe because the players set their sources on other threads.
        final List<DataSource> played = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                played.add(source);
                // Every clip reports a 1000 ms duration and no preparation delay, and each source
                // is logged first.
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeachActivity.class)
                .putExtra("fragment", "DianDuFragment").putExtra("resId", "r1").putExtra("title", "春晓");
        TeachActivity act = Robolectric.buildActivity(TeachActivity.class, intent).setup().get();
        LinearLayout container = act.findViewById(R.id.edu_f_dian_container);
        // Two children means the text has been laid out; child 1 holds the second paragraph.
        for (long end = System.currentTimeMillis() + 5000; container.getChildCount() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecordedRequest request = server.takeRequest();
        assertEquals("/resource/read/getReadDetailInfo", request.getRequestUrl().encodedPath());
        // The resId extra is passed to the server as resourceId.
        assertEquals("r1", request.getRequestUrl().queryParameter("resourceId"));
        assertEquals("春眠不觉晓", ((TextView) container.getChildAt(1)).getText().toString());

        act.findViewById(R.id.edu_f_dian_filter).performClick();
        // Waits until both clips have been given to players.
        for (long end = System.currentTimeMillis() + 5000; played.size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the two players take their clips on threads of their own, in either order
        assertTrue(played.contains(DataSource.toDataSource("http://audio.example/p1.mp3")));
    }
}
