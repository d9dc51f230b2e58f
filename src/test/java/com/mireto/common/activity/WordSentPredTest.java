/*
 * Runs WordSentPred with the pass extras, records and stops once, and checks that the reading
 * reached the local server and that the JSON answer fills the score views. The test registers
 * itself on EventBus's default bus so that onRefresh catches the RefreshVoiceEvent. Because that
 * bus outlives the test, tearDown unregisters it along with clearing "okgo.server" and stopping
 * the server.
 */
package com.mireto.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.parent.entity.RefreshVoiceEvent;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pass read aloud: the recording goes to the scoring stand-in, whose answer is the score shown. */
@RunWith(RobolectricTestRunner.class)
public class WordSentPredTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Null until an event is posted; if none arrives, the final isRefresh() call throws a
     * NullPointerException.
     */
    private RefreshVoiceEvent event;

    /**
     * Without a thread mode EventBus delivers on the posting thread, so the field is set during
     * post.
     */
    @Subscribe
    public void onRefresh(RefreshVoiceEvent e) {
        event = e;
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void recordsSendsTheReadingAndShowsTheScoreItGets() throws Exception {
        // A single queued answer; its overall score of 82 is what the score label shows below.
        server.enqueue(new MockResponse().setBody("{\"refText\":\"Good morning.\",\"result\":{\"overall\":82,\"integrity\":100,"
                + "\"accuracy\":80,\"pron\":81,\"fluency\":{\"overall\":85},\"rhythm\":{\"overall\":76},\"details\":["
                + "{\"char\":\"Good\",\"score\":92,\"beginindex\":0,\"endindex\":3,\"phone\":[{\"char\":\"g\",\"score\":95},\"d\"]}]}}"));
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        Application app = RuntimeEnvironment.getApplication();
        // Recording permission is granted before the activity exists, so the first click can start
        // recording.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Registered before the activity is built, so an event posted at any point in the flow is
        // caught.
        EventBus.getDefault().register(this);
        Intent intent = new Intent(app, WordSentPred.class).putExtra("passId", "p2").putExtra("refText", "Good morning.")
                .putExtra("sort", 2).putStringArrayListExtra("infoList", new ArrayList<>(Arrays.asList("p1", "p2", "p3")));
        WordSentPred act = Robolectric.buildActivity(WordSentPred.class, intent).setup().get();

        TextView record = act.findViewById(R.id.edu_act_word_record);
        // The first click starts recording and relabels the button to stop; the second click stops
        // it and sends the reading.
        record.performClick();
        assertEquals("停止录音", record.getText().toString());
        record.performClick();
        View result = act.findViewById(R.id.edu_act_word_result);
        // Polls until the result view becomes visible, for at most five seconds.
        for (long end = System.currentTimeMillis() + 5000; result.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        RecordedRequest request = server.takeRequest();
        assertEquals("/chivox/score", request.getPath());
        // Only the reference text is checked, since the rest of the body holds recorded audio.
        assertTrue(request.getBody().readUtf8().contains("Good morning."));
        assertEquals("82分 良", ((TextView) act.findViewById(R.id.edu_act_word_score)).getText().toString());
        assertEquals(View.VISIBLE, act.findViewById(R.id.edu_act_word_chart).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.edu_act_word_phone_chart).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.edu_act_word_replay).getVisibility());
        assertTrue(event.isRefresh());
    }
}
