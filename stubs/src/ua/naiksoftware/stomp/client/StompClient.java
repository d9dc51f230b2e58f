// Stand-in for StompProtocolAndroid's StompClient (RxJava 1 flavour): STOMP 1.2 over a
// Java-WebSocket client. connect() opens the socket and sends CONNECT with the given headers;
// each subscriber of topic() gets its own SUBSCRIBE (sent once CONNECTED arrives) and its
// MESSAGE frames, and an UNSUBSCRIBE when it unsubscribes; send() sends a SEND frame when
// subscribed. Frames come and go on the socket's thread.
package ua.naiksoftware.stomp.client;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subjects.PublishSubject;
import rx.subscriptions.Subscriptions;
import ua.naiksoftware.stomp.LifecycleEvent;
import ua.naiksoftware.stomp.StompHeader;

/**
 * Keeps each topic() subscriber in a map under an id taken from a counter. That lets SUBSCRIBE
 * frames for subscribers that came before CONNECTED be sent from onConnected, and lets MESSAGE
 * frames be routed by their subscription header. mConnected is read and written only while holding
 * the client's monitor, so a new subscriber cannot fall between setting the flag and the resend
 * loop, and get no SUBSCRIBE or two. send() fails with IllegalStateException until connected.
 */
public class StompClient {
    private final String mUri;
    private final PublishSubject<LifecycleEvent> mLifecycle = PublishSubject.create();
    /** Subscription id -> its destination and subscriber. */
    private final Map<String, Topic> mTopics = new ConcurrentHashMap<>();
    private final AtomicInteger mNextId = new AtomicInteger();
    private WebSocketClient mSocket;
    /** True between the CONNECTED frame and the end of the socket. */
    private boolean mConnected;

    private static class Topic {
        final String destination;
        final Subscriber<? super StompMessage> subscriber;

        Topic(String destination, Subscriber<? super StompMessage> subscriber) {
            this.destination = destination;
            this.subscriber = subscriber;
        }
    }

    public StompClient(String uri) {
        mUri = uri;
    }

    public Observable<LifecycleEvent> lifecycle() {
        return mLifecycle;
    }

    public void connect(final List<StompHeader> connectHeaders) {
        final URI uri = URI.create(mUri);
        mSocket = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                mLifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED, null));
                List<StompHeader> headers = new ArrayList<>();
                headers.add(new StompHeader("accept-version", "1.2"));
                headers.add(new StompHeader("host", uri.getHost()));
                // No heart-beats either way.
                headers.add(new StompHeader("heart-beat", "0,0"));
                headers.addAll(connectHeaders);
                send(new StompMessage("CONNECT", headers, null).compile());
            }

            @Override
            public void onMessage(String text) {
                StompMessage message = StompMessage.from(text);
                if (message == null) {
                    return;
                }
                switch (message.getCommand()) {
                    case "CONNECTED":
                        onConnected();
                        break;
                    case "MESSAGE":
                        Topic topic = mTopics.get(String.valueOf(message.findHeader("subscription")));
                        if (topic != null && !topic.subscriber.isUnsubscribed()) {
                            topic.subscriber.onNext(message);
                        }
                        break;
                    case "ERROR":
                        mLifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR,
                                new IOException("STOMP ERROR " + message.findHeader("message") + ": " + message.getPayload())));
                        break;
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                synchronized (StompClient.this) {
                    mConnected = false;
                }
                mLifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED, null));
            }

            @Override
            public void onError(Exception ex) {
                mLifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR, ex));
            }
        };
        mSocket.connect();
    }

    private synchronized void onConnected() {
        mConnected = true;
        for (Map.Entry<String, Topic> entry : mTopics.entrySet()) {
            sendSubscribe(entry.getKey(), entry.getValue().destination);
        }
    }

    private void sendSubscribe(String id, String destination) {
        mSocket.send(new StompMessage("SUBSCRIBE", Arrays.asList(new StompHeader("id", id),
                new StompHeader("destination", destination), new StompHeader("ack", "auto")), null).compile());
    }

    public Observable<StompMessage> topic(final String destination) {
        return Observable.create(new Observable.OnSubscribe<StompMessage>() {
            @Override
            public void call(Subscriber<? super StompMessage> subscriber) {
                final String id = String.valueOf(mNextId.getAndIncrement());
                synchronized (StompClient.this) {
                    mTopics.put(id, new Topic(destination, subscriber));
                    if (mConnected) {
                        sendSubscribe(id, destination);
                    }
                }
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        synchronized (StompClient.this) {
                            mTopics.remove(id);
                            if (mConnected) {
                                mSocket.send(new StompMessage("UNSUBSCRIBE",
                                        Arrays.asList(new StompHeader("id", id)), null).compile());
                            }
                        }
                    }
                }));
            }
        });
    }

    public Observable<Void> send(final String destination, final String data) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                synchronized (StompClient.this) {
                    if (!mConnected) {
                        subscriber.onError(new IllegalStateException("STOMP not connected"));
                        return;
                    }
                    try {
                        mSocket.send(new StompMessage("SEND",
                                Arrays.asList(new StompHeader("destination", destination)), data).compile());
                    } catch (RuntimeException e) {
                        subscriber.onError(e);
                        return;
                    }
                }
                subscriber.onCompleted();
            }
        });
    }

    /** Sends DISCONNECT (when connected) and closes the socket. */
    public synchronized void disconnect() {
        if (mSocket == null) {
            return;
        }
        if (mConnected) {
            mSocket.send(new StompMessage("DISCONNECT", new ArrayList<StompHeader>(), null).compile());
            mConnected = false;
        }
        mSocket.close();
    }
}
