/*
 * Stand-in for the school's server, which can't be had: a small HTTP server on this machine that
 * answers each request from files under a data folder. It holds no logic of the school; the person
 * running it writes the data.
 *   java stubs/server/StubServer.java <port, 0 = any free one> <data dir>
 * A request for /a/b is answered with <data>/a/b.json (a POST first tries <data>/a/b.POST.json),
 * else with the file <data>/a/b itself (images, audio, pdf ...), else 404 with a JSON body.
 * Per-user data: a request carrying "Authorization: Bearer <t>" first looks under <data>/@<t>/,
 * one whose query or form body has username=<u> first under <data>/@<u>/.
 * Listens on 127.0.0.1 only and prints each request (method, path, query, body) to stdout.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class StubServer {
    private static final Map<String, String> TYPES = Map.ofEntries(
            Map.entry("json", "application/json; charset=utf-8"), Map.entry("txt", "text/plain; charset=utf-8"),
            Map.entry("html", "text/html; charset=utf-8"), Map.entry("png", "image/png"),
            Map.entry("jpg", "image/jpeg"), Map.entry("jpeg", "image/jpeg"), Map.entry("gif", "image/gif"),
            Map.entry("mp3", "audio/mpeg"), Map.entry("wav", "audio/wav"), Map.entry("mp4", "video/mp4"),
            Map.entry("pdf", "application/pdf"));

    private static Path data;

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java stubs/server/StubServer.java <port> <data dir>");
            System.exit(2);
        }
        data = Paths.get(args[1]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", StubServer::answer);
        server.start();
        System.out.println("stub server on http://127.0.0.1:" + server.getAddress().getPort() + " serving " + data);
    }

    private static void answer(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(method + " " + path + (query == null ? "" : " ?" + query)
                + (body.isEmpty() ? "" : " body: " + (body.length() > 500 ? body.substring(0, 500) + "..." : body)));

        List<String> roots = new ArrayList<>();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            roots.add("@" + auth.substring(7).trim() + "/");
        }
        String user = param(query, "username");
        if (user == null) {
            user = param(body, "username");
        }
        if (user != null) {
            roots.add("@" + user + "/");
        }
        roots.add("");

        Path found = null;
        // <path>/<name=value>.json (one query parameter) first, then <path>.POST.json, <path>.json, <path>
        List<String> names = new ArrayList<>();
        for (String root : roots) {
            for (String pair : query == null ? new String[0] : query.split("&")) {
                names.add(root + path.replaceFirst("^/+", "") + "/" + URLDecoder.decode(pair, StandardCharsets.UTF_8) + ".json");
            }
        }
        for (String root : roots) {
            String base = root + path.replaceFirst("^/+", "");
            names.addAll(Arrays.asList("POST".equals(method) ? base + ".POST.json" : null, base + ".json", base));
        }
        for (String name : names) {
            Path p = name == null ? null : data.resolve(name).normalize();
            if (found == null && p != null && p.startsWith(data) && Files.isRegularFile(p)) {
                found = p;
            }
        }

        byte[] out;
        int code = 200;
        String type;
        if (found != null) {
            out = Files.readAllBytes(found);
            String n = found.getFileName().toString();
            type = TYPES.getOrDefault(n.substring(n.lastIndexOf('.') + 1).toLowerCase(), "application/octet-stream");
            System.out.println("  -> " + data.relativize(found));
        } else {
            code = 404;
            type = TYPES.get("json");
            out = ("{\"error\":\"not_found\",\"message\":\"" + path.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            System.out.println("  -> 404");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The value of name in a query string or form body (a=1&b=2), or null. */
    private static String param(String s, String name) {
        if (s == null) {
            return null;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
