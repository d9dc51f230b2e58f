// Stand-in for StompProtocolAndroid's Stomp (RxJava 1 flavour): makes a STOMP client that speaks
// over Java-WebSocket. When the system property stomp.server is set (e.g. ws://127.0.0.1:8766),
// the client goes to that server with the URI's path and query kept, as okgo.server does for HTTP.
package ua.naiksoftware.stomp;

import java.net.URI;

import ua.naiksoftware.stomp.client.StompClient;

public class Stomp {

    /** The class names the web socket kind; org.java_websocket's WebSocket is the only one here. */
    public static StompClient over(Class clazz, String uri) {
        String server = System.getProperty("stomp.server");
        if (server != null && !server.isEmpty()) {
            URI u = URI.create(uri);
            uri = server.replaceAll("/+$", "") + u.getRawPath() + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
        }
        return new StompClient(uri);
    }
}
