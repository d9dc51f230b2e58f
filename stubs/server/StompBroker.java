/*
 * Stand-in for the school's classroom message broker (STOMP over a web socket), which can't be
 * had: a small broker on this machine for the start. The app reaches it when the system property
 * stomp.server points at it (see the STOMP client stand-in, ua.naiksoftware.stomp.Stomp).
 *   java -cp <Java-WebSocket 1.3.9 jar> stubs/server/StompBroker.java <port, 0 = any free one>
 * CONNECT is answered with CONNECTED; SUBSCRIBE/UNSUBSCRIBE keep each connection's subscriptions;
 * a SEND is printed and handed as MESSAGE to the subscriptions of its topic: /app/command goes to
 * /topic/common/<classId>, /app/teaching/<kind>/command to /topic/<kind>/<classId> (classId taken
 * from the JSON body), any other destination as it is; DISCONNECT closes. It holds no logic of the
 * school. Listens on 127.0.0.1 only.
 */
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StompBroker extends WebSocketServer {
    private static final Pattern CLASS_ID = Pattern.compile("\"classId\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern APP = Pattern.compile("^/app/(?:teaching/([^/]+)/)?command$");
    /** Connection -> (subscription id -> destination). */
    private final Map<WebSocket, Map<String, String>> subscriptions = new ConcurrentHashMap<>();
    private final AtomicLong messageId = new AtomicLong();

    StompBroker(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
    }

    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("usage: java -cp <Java-WebSocket jar> stubs/server/StompBroker.java <port>");
            System.exit(2);
        }
        new StompBroker(Integer.parseInt(args[0])).start();
    }

    @Override
    public void onStart() {
        System.out.println("stomp broker on ws://127.0.0.1:" + getPort());
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        subscriptions.put(conn, new ConcurrentHashMap<String, String>());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        subscriptions.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("error: " + ex);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        String frame = text.replace("\r", "").replaceFirst("^\n+", "");
        if (frame.isEmpty()) {
            return; // heart-beat
        }
        int headEnd = frame.indexOf("\n\n");
        String[] head = frame.substring(0, headEnd < 0 ? frame.length() : headEnd).split("\n");
        String body = headEnd < 0 ? "" : frame.substring(headEnd + 2).replaceFirst("\u0000.*$", "");
        Map<String, String> headers = new HashMap<>();
        for (int i = head.length - 1; i > 0; i--) {
            int colon = head[i].indexOf(':');
            if (colon > 0) {
                headers.put(head[i].substring(0, colon), head[i].substring(colon + 1));
            }
        }
        String command = head[0];
        String destination = headers.get("destination");
        System.out.println(command + (destination == null ? "" : " " + destination) + (body.isEmpty() ? "" : " " + body));
        Map<String, String> mine = subscriptions.get(conn);
        switch (command) {
            case "CONNECT":
            case "STOMP":
                conn.send("CONNECTED\nversion:1.2\nheart-beat:0,0\n\n\u0000");
                break;
            case "SUBSCRIBE":
                mine.put(headers.get("id"), destination);
                break;
            case "UNSUBSCRIBE":
                mine.remove(headers.get("id"));
                break;
            case "SEND":
                String topic = destination;
                Matcher app = APP.matcher(destination);
                Matcher classId = CLASS_ID.matcher(body);
                if (app.matches() && classId.find()) {
                    topic = "/topic/" + (app.group(1) == null ? "common" : app.group(1)) + "/" + classId.group(1);
                }
                for (Map.Entry<WebSocket, Map<String, String>> entry : subscriptions.entrySet()) {
                    for (Map.Entry<String, String> sub : entry.getValue().entrySet()) {
                        if (topic.equals(sub.getValue()) && entry.getKey().isOpen()) {
                            entry.getKey().send("MESSAGE\ndestination:" + topic + "\nsubscription:" + sub.getKey()
                                    + "\nmessage-id:" + messageId.incrementAndGet() + "\n\n" + body + "\u0000");
                        }
                    }
                }
                break;
            case "DISCONNECT":
                conn.close();
                break;
        }
    }
}
