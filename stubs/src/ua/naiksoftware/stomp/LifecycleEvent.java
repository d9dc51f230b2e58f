// Stand-in for StompProtocolAndroid's LifecycleEvent: the web socket opened, failed or closed.
package ua.naiksoftware.stomp;

public class LifecycleEvent {

    public enum Type {
        OPENED, ERROR, CLOSED
    }

    private final Type type;
    private final Exception exception;

    public LifecycleEvent(Type type, Exception exception) {
        this.type = type;
        this.exception = exception;
    }

    public Type getType() {
        return type;
    }

    /** The failure of an ERROR event, else null. */
    public Exception getException() {
        return exception;
    }
}
