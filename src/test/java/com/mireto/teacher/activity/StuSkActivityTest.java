/*
 * Drives StuSkActivity under Robolectric against a MockWebServer whose dispatcher records every
 * POST body by path and returns an empty homework list until the pushed flag is set, then answers
 * from SampleData. The test logs in as a student, starts the classroom and checks the first list
 * request. It then sets the flag and posts a CommentEvent on EventBus, waits for two homework
 * rows, and opens the first row. Finally it picks the first option of the first question and
 * decodes the committed form body to check hid and answers.
 */
package com.mireto.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.parent.entity.CommentEvent;
import com.mireto.teacher.fragment.shouke.Command;

import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The student's classroom: a homework the teacher pushes appears in the list and the student answers it. */
@RunWith(RobolectricTestRunner.class)
public class StuSkActivityTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Written on MockWebServer's thread and read by the test thread, hence a concurrent map; keyed
     * by encoded path, so a second POST to the same path replaces the first.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    /**
     * Gate read by the dispatcher: false keeps getListByStudent empty, true lets SampleData supply
     * the homework list.
     */
    private final AtomicBoolean pushed = new AtomicBoolean();

    @After
    public void tearDown() throws Exception {
        // Cleared so later tests in the same JVM do not keep the address of a server that is shut
        // down here.
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void receivesAPushedHomeworkAndAnswersIt() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Reads the body from a copy of its buffer, so the recorded request still has its
                // body for the dispatcher that answers.
                if ("POST".equals(request.getMethod())) bodies.put(request.getRequestUrl().encodedPath(), request.getBody().clone().readUtf8());
                if (request.getRequestUrl().encodedPath().endsWith("getListByStudent") && !pushed.get()) return new MockResponse().setBody("{\"count\":0,\"list\":[]}");
                return SampleData.dispatcher().dispatch(request);
            }
        });
        server.start();
        // The URL carries the port chosen by start(), so it is only known after the server starts.
        System.setProperty("okgo.server", server.url("/").toString());
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.putString(ctx, "token", "student1");
        SharedPreferencesUtil.putString(ctx, "userId", "u-stu1");
        SharedPreferencesUtil.putString(ctx, "ROLE", "ROLE_STUDENT");
        ConnectUtil.setCommonToken(ctx);

        Intent start = new Intent(ctx, StuSkActivity.class).putExtra("classRoomId", "room1").putExtra("classId", "c1");
        final StuSkActivity act = Robolectric.buildActivity(StuSkActivity.class, start).setup().get();
        final RecyclerView homework = act.findViewById(R.id.edu_f_rv_sk_general);
        // Waits for the first request; takeRequest then returns the oldest recorded one, which
        // must be the list call built from the userId preference and the classRoomId extra.
        await(new Callable<Boolean>() { public Boolean call() { return server.getRequestCount() > 0; } });
        assertEquals("/api/classroom/getListByStudent?userId=u-stu1&classroomId=room1&type=100&pageNo=1&pageSize=-1",
                server.takeRequest().getPath());

        // the teacher's command reaches the screen as the event SpaceUtil posts for classroom messages
        pushed.set(true);
        // The flag is set before the post, so any list reload the event causes gets the two sample
        // homeworks rather than the empty list.
        EventBus.getDefault().post(new CommentEvent(new Command("PC", "ROLE_TEACHER", System.currentTimeMillis(), "class", "assign")));
        await(new Callable<Boolean>() { public Boolean call() { return homework.getAdapter().getItemCount() == 2; } });
        // Lays out the refreshed list; without this findViewHolderForAdapterPosition(0) can return
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        homework.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("skhw1", act.getHid());
        shadowOf(Looper.getMainLooper()).idle();

        final ListView questions = act.findViewById(R.id.edu_f_stu_gen_list);
        await(new Callable<Boolean>() { public Boolean call() { return questions.getCount() == 5; } });
        questions.getAdapter().getView(0, null, questions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ViewPager pager = act.findViewById(R.id.edu_f_stu_viewpager);
        await(new Callable<Boolean>() { public Boolean call() { return pager.getChildCount() > 0; } });
        ListView options = pager.getChildAt(0).findViewById(R.id.edu_i_hwq_options);
        // Choosing option 0 of the first question page is what produces the commitQuestions POST
        // awaited below.
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);

        await(new Callable<Boolean>() { public Boolean call() { return bodies.containsKey("/api/homework/commitQuestions"); } });
        Map<String, String> saved = form(bodies.get("/api/homework/commitQuestions"));
        assertEquals("skhw1", saved.get("hid"));
        assertEquals("[{\"questionId\":\"q1\",\"answer\":[{\"answerItemId\":\"i11\",\"answerIndex\":1,\"answerContent\":\"李白\"}]}]", saved.get("answers"));
    }

    /**
     * Polls up to 8000 ms, draining the main looper every 20 ms so network callbacks posted there
     * run; on timeout it returns quietly and the next assertion fails instead.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 8000; !done.call() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Splits on '&' and only the first '=', so "a=b=c" gives key a and value "b=c"; a later
     * duplicate key wins, and a pair without '=' (including an empty body) throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> map = new ConcurrentHashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return map;
    }
}
