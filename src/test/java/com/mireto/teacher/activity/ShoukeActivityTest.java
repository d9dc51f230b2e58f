/*
 * Exercises the live classroom with two local servers. A MockWebServer answers HTTP from the
 * sample data and keeps each POST body by path. A small STOMP-over-WebSocket broker acknowledges
 * CONNECT, counts SUBSCRIBEs and queues every SEND. setUp starts the broker and waits for it,
 * publishes both addresses through the stomp.server and okgo.server system properties, and seeds
 * the teacher's login. Tests open a classroom, wait until it has subscribed, act on the UI, then
 * take the next queued SEND with frame and check its destination, classroom and command JSON.
 */
package com.mireto.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.view.LoopView;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The teacher's live classroom: joining it, pushing homework, timers and answer cards over STOMP. */
@RunWith(RobolectricTestRunner.class)
public class ShoukeActivityTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Holds the raw, still URL-encoded POST body per path. A second POST to the same path replaces
     * the first.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final Broker broker = new Broker();
    private Context ctx;

    /** A test broker: answers CONNECT, counts SUBSCRIBEs, keeps each SEND as {destination, body}. */
    static class Broker extends WebSocketServer {
        /**
         * Each entry is {destination, body}. The broker's socket thread fills the queue and frame
         * drains it.
         */
        final BlockingQueue<String[]> sent = new LinkedBlockingQueue<>();
        /**
         * Released by onStart, so setUp can wait until the port is bound and getPort has a value.
         */
        final CountDownLatch started = new CountDownLatch(1);
        /**
         * Volatile because the socket thread writes it while the test polls it. openClassroom only
         * compares it with zero.
         */
        volatile int subscribed;

        Broker() {
            // Port 0 lets the operating system pick a free port, which is read back later with
            // getPort.
            super(new InetSocketAddress("127.0.0.1", 0));
        }

        @Override public void onStart() { started.countDown(); }
        @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }
        @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
        @Override public void onError(WebSocket conn, Exception ex) { }

        @Override
        public void onMessage(WebSocket conn, String frame) {
            // A STOMP frame is a command line, header lines, a blank line, then a body ended by
            // NUL. Splitting at the first blank line keeps a body that contains blank lines whole.
            String[] parts = frame.split("\n\n", 2);
            String[] head = parts[0].split("\n");
            // CONNECTED with version 1.2 and an empty NUL-terminated body is the reply a STOMP
            // client waits for before it subscribes.
            if (head[0].equals("CONNECT")) conn.send("CONNECTED\nversion:1.2\n\n\0");
            if (head[0].equals("SUBSCRIBE")) subscribed++;
            // Takes head[1] as the destination, so the destination must be the first header after
            // SEND. The NUL is stripped from the body. Example:
            // "SEND\ndestination:/app/x\n\n{…}\0" queues {"/app/x", "{…}"}.
            if (head[0].equals("SEND")) sent.add(new String[]{head[1].replace("destination:", ""), parts[1].replace("\0", "")});
        }
    }

    @Before
    public void setUp() throws Exception {
        broker.start();
        broker.started.await(5, TimeUnit.SECONDS);
        // The app is pointed at the broker's chosen port through this property, before any screen
        // is built.
        System.setProperty("stomp.server", "ws://127.0.0.1:" + broker.getPort());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Only POST bodies are kept, keyed by encoded path. The body is cloned so the
                // sample dispatcher can still read it.
                if ("POST".equals(request.getMethod())) bodies.put(request.getRequestUrl().encodedPath(), request.getBody().clone().readUtf8());
                return SampleData.dispatcher().dispatch(request);
            }
        });
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        ctx = RuntimeEnvironment.getApplication();
        // A token, user id and role are enough for these screens. The user id u-tea1 shows up in
        // the classroom list request.
        SharedPreferencesUtil.putString(ctx, "token", "teacher1");
        SharedPreferencesUtil.putString(ctx, "userId", "u-tea1");
        SharedPreferencesUtil.putString(ctx, "ROLE", "ROLE_TEACHER");
        ConnectUtil.setCommonToken(ctx);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        System.clearProperty("stomp.server");
        server.shutdown();
        // Stopping the broker closes its socket, so the next test instance can bind a fresh port.
        broker.stop();
    }

    @Test
    public void opensAClassroomAndPushesAHomeworkToIt() throws Exception {
        // The bookId extra m1 reaches the request as textbookId=m1, next to the user id taken from
        // the preferences.
        Intent list = new Intent(ctx, SKCommonActivity.class).putExtra("fragment", "SKGeneralFragment").putExtra("bookId", "m1");
        SKCommonActivity general = Robolectric.buildActivity(SKCommonActivity.class, list).setup().get();
        RecyclerView rooms = general.findViewById(R.id.edu_f_rv_sk_general);
        awaitRows(rooms, 1);
        assertEquals("/api/classroom/getClassroomsByTeacher?userId=u-tea1&textbookId=m1", server.takeRequest().getPath());
        // Clicking the first room starts ShoukeActivity carrying classRoomId room1. openClassroom
        // builds it from that recorded intent.
        rooms.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(general).getNextStartedActivity();
        assertEquals("room1", open.getStringExtra("classRoomId"));

        ShoukeActivity act = openClassroom(open);
        RecyclerView homework = act.findViewById(R.id.edu_f_rv_sk_general);
        awaitRows(homework, 2);
        // Clicking a homework row sends an "open" command for room1 whose remarks carry the
        // homework id. The activity then reports that id from getHid.
        homework.findViewHolderForAdapterPosition(0).itemView.performClick();
        JsonObject command = frame("/app/teaching/homework/command", "room1");
        assertEquals("open", command.get("action").getAsString());
        assertEquals("skhw1", command.getAsJsonObject("remarks").get("homeworkId").getAsString());
        assertEquals("skhw1", act.getHid());
    }

    @Test
    public void theTimerAndTheCountdownSendTheirCommands() throws Exception {
        ShoukeActivity act = openClassroom(classroom());
        // Menu item 0 shows the count-up timer popup. Its start button sends subType countUp with
        // action start.
        View timer = tool(act, 0);
        timer.findViewById(R.id.edu_v_common_pop_scd).performClick();
        JsonObject command = frame("/app/teaching/timer/command", "room1");
        assertEquals("countUp", command.get("subType").getAsString());
        assertEquals("start", command.get("action").getAsString());

        View countdown = tool(act, 1);
        ((LoopView) countdown.findViewById(R.id.loop_data_second)).setCurrentItem(5);
        countdown.findViewById(R.id.edu_v_common_pop_scd).performClick();
        command = frame("/app/teaching/timer/command", "room1");
        assertEquals("countDown", command.get("subType").getAsString());
        assertEquals("start", command.get("action").getAsString());
        assertEquals("00:00:05", command.get("time").getAsString());
    }

    @Test
    public void buildsAndPublishesAnAnswerCard() throws Exception {
        ShoukeActivity act = openClassroom(classroom());
        act.findViewById(R.id.edu_f_sk_tv_card).performClick();
        // The card opens first, and the idle lets its views appear before the publish button is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        act.findViewById(R.id.edu_f_sk_ans_public).performClick();
        await(new Callable<Boolean>() { public Boolean call() { return bodies.containsKey("/api/homework/assignClassroomHomework"); } });
        String form = URLDecoder.decode(bodies.get("/api/homework/assignClassroomHomework"), "UTF-8");
        // The form carries the classroomId and tagId from the intent extras (room1, t1), plus an
        // items string with three options A, B and C, none of them marked right. The form itself
        // is passed as the message if this fails.
        assertTrue(form, form.contains("classroomId=room1") && form.contains("tagId=t1")
                && form.contains("itemsString=[{\"type\":1,") && form.contains("\"answerItems\":[{\"itemIndex\":1,\"itemContent\":\"A\",\"ifRight\":0},"
                + "{\"itemIndex\":2,\"itemContent\":\"B\",\"ifRight\":0},{\"itemIndex\":3,\"itemContent\":\"C\",\"ifRight\":0}]"));
        // After the POST, the assign command for room1 follows on the broker with homeworkId
        // skhw3.
        JsonObject command = frame("/app/teaching/homework/command", "room1");
        assertEquals("assign", command.get("action").getAsString());
        assertEquals("skhw3", command.getAsJsonObject("remarks").get("homeworkId").getAsString());
    }

    private Intent classroom() {
        // These are the extras the classroom screen reads. room1 is checked in every frame, and t1
        // in the answer-card form.
        return new Intent(ctx, ShoukeActivity.class).putExtra("classRoomId", "room1").putExtra("classId", "c1")
                .putExtra("subject", "语文").putExtra("tagId", "t1");
    }

    /** Opens the classroom and waits until it has joined the broker. */
    private ShoukeActivity openClassroom(Intent intent) throws Exception {
        ShoukeActivity act = Robolectric.buildActivity(ShoukeActivity.class, intent).setup().get();
        // Waiting for a SUBSCRIBE means the STOMP session is up before the test clicks anything
        // that sends. The wait returns quietly after 8 s even if none came.
        await(new Callable<Boolean>() { public Boolean call() { return broker.subscribed > 0; } });
        return act;
    }

    /** Picks a tool from the classroom menu; gives the content of the pop it shows. */
    private View tool(ShoukeActivity act, int position) {
        act.findViewById(R.id.edu_v_headview_right).performClick();
        RecyclerView menu = shadowOf(act.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edu_act_rv_menu);
        // The popup gets no layout pass here, and without one the RecyclerView binds no view
        // holders, so findViewHolderForAdapterPosition would return null. The manual 1000×200
        // layout gives it room for its rows.
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 200);
        menu.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.edu_i_tv_content).performClick();
        // Picking a tool opens a new popup, and that popup is now the latest one.
        return shadowOf(act.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The next SEND the broker got: its destination and classroom are checked, its command returned. */
    private JsonObject frame(String destination, String classRoomId) throws Exception {
        // poll gives null after 5 s without a SEND, and reading that null fails with a
        // NullPointerException.
        String[] frame = broker.sent.poll(5, TimeUnit.SECONDS);
        assertEquals(destination, frame[0]);
        // The body is JSON holding the classroom id as classId and the command as a nested object.
        JsonObject echo = new JsonParser().parse(frame[1]).getAsJsonObject();
        assertEquals(classRoomId, echo.get("classId").getAsString());
        return echo.getAsJsonObject("command");
    }

    private static void awaitRows(final RecyclerView list, final int rows) throws Exception {
        // The item count must match exactly and the last row must be bound. That row must also
        // lack the empty-state view, so a placeholder row does not pass as loaded data.
        await(new Callable<Boolean>() { public Boolean call() { return list.getAdapter().getItemCount() == rows
                && list.findViewHolderForAdapterPosition(rows - 1) != null
                && list.findViewHolderForAdapterPosition(rows - 1).itemView.findViewById(R.id.edu_v_space_tv_empty) == null; } });
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls for up to 8 s and returns quietly on timeout, leaving the failure to the
        // assertions that follow. idle() runs only the main-looper tasks that are due now.
        for (long end = System.currentTimeMillis() + 8000; !done.call() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
