// Stand-in for StompProtocolAndroid's Stomp (RxJava 1 flavour): makes a STOMP client that speaks
// over Java-WebSocket.
package ua.naiksoftware.stomp;

import ua.naiksoftware.stomp.client.StompClient;

public class Stomp {

    /** The class names the web socket kind; org.java_websocket's WebSocket is the only one here. */
    public static StompClient over(Class clazz, String uri) {
        return new StompClient(uri);
    }
}
