// Stand-in for StompProtocolAndroid's StompMessage: one STOMP 1.2 frame
// ("COMMAND\nheader:value\n...\n\nbody\0"), written and read as web socket text.
package ua.naiksoftware.stomp.client;

import java.util.ArrayList;
import java.util.List;

import ua.naiksoftware.stomp.StompHeader;

public class StompMessage {
    private final String command;
    private final List<StompHeader> headers;
    private final String payload;

    public StompMessage(String command, List<StompHeader> headers, String payload) {
        this.command = command;
        this.headers = headers;
        this.payload = payload;
    }

    public String getCommand() {
        return command;
    }

    public String getPayload() {
        return payload;
    }

    /** Value of the first header with that key (STOMP: the first one wins), or null. */
    public String findHeader(String key) {
        for (StompHeader header : headers) {
            if (header.getKey().equals(key)) {
                return header.getValue();
            }
        }
        return null;
    }

    public String compile() {
        // STOMP escapes header text in every frame but CONNECT.
        boolean escape = !"CONNECT".equals(command);
        StringBuilder sb = new StringBuilder(command).append('\n');
        for (StompHeader header : headers) {
            sb.append(escape ? escape(header.getKey()) : header.getKey()).append(':')
                    .append(escape ? escape(header.getValue()) : header.getValue()).append('\n');
        }
        sb.append('\n');
        if (payload != null) {
            sb.append(payload);
        }
        return sb.append('\0').toString();
    }

    /** Parses a frame; a text of only end-of-lines (a heart-beat) gives null. */
    public static StompMessage from(String data) {
        int start = 0;
        while (start < data.length() && (data.charAt(start) == '\n' || data.charAt(start) == '\r')) {
            start++;
        }
        if (start == data.length()) {
            return null;
        }
        // The head ends at the first empty line ("\n\n", or "\n\r\n" with CR LF line ends).
        int bodyAt = data.indexOf("\n\n", start);
        int sep = 2;
        int crlf = data.indexOf("\n\r\n", start);
        if (crlf >= 0 && (bodyAt < 0 || crlf < bodyAt)) {
            bodyAt = crlf;
            sep = 3;
        }
        String head = data.substring(start, bodyAt < 0 ? data.length() : bodyAt).replace("\r", "");
        String body = bodyAt < 0 ? "" : data.substring(bodyAt + sep);
        int end = body.indexOf('\0');
        if (end >= 0) {
            body = body.substring(0, end);
        }
        String[] lines = head.split("\n");
        List<StompHeader> headers = new ArrayList<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.add(new StompHeader(unescape(lines[i].substring(0, colon)), unescape(lines[i].substring(colon + 1))));
            }
        }
        return new StompMessage(lines[0], headers, body);
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c");
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n == 'c' ? ':' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
