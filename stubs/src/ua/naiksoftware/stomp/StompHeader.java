// Stand-in for StompProtocolAndroid's StompHeader: one "key:value" header of a STOMP frame.
package ua.naiksoftware.stomp;

public class StompHeader {
    private final String key;
    private final String value;

    public StompHeader(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
