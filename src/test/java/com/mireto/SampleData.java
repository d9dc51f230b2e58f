package com.mireto;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Answers requests from stubs/server/data as the backend stand-in (stubs/server/StubServer.java) looks them up:
 * under @token/ (Authorization: Bearer), @username/ (query or form body), then the users given here, then the top;
 * there <path>/<name=value>.json for a query parameter first, then a POST's <path>.POST.json, <path>.json, <path>.
 * The server hands a request to the test before this reads its body, so tests read bodies through clone().
 */
public final class SampleData {
    private SampleData() {
    }

    public static Dispatcher dispatcher(final String... users) {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    String path = request.getRequestUrl().encodedPath().substring(1);
                    String query = request.getRequestUrl().encodedQuery();
                    List<String> roots = new ArrayList<>();
                    String auth = request.getHeader("Authorization");
                    if (auth != null && auth.startsWith("Bearer ")) roots.add("@" + auth.substring(7).trim() + "/");
                    String user = param(query, "username");
                    if (user == null) user = param(request.getBody().clone().readUtf8(), "username");
                    if (user != null) roots.add("@" + user + "/");
                    for (String u : users) roots.add("@" + u + "/");
                    roots.add("");
                    List<String> names = new ArrayList<>();
                    for (String root : roots) {
                        for (String pair : query == null ? new String[0] : query.split("&")) {
                            names.add(root + path + "/" + URLDecoder.decode(pair, "UTF-8") + ".json");
                        }
                    }
                    for (String root : roots) {
                        if ("POST".equals(request.getMethod())) names.add(root + path + ".POST.json");
                        names.add(root + path + ".json");
                        names.add(root + path);
                    }
                    for (String name : names) {
                        File f = new File("stubs/server/data/" + name);
                        if (f.isFile()) return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(f.toPath())));
                    }
                    return new MockResponse().setResponseCode(404).setBody("{\"error\":\"not_found\"}");
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        };
    }


    private static String param(String s, String name) throws Exception {
        for (String pair : s == null ? new String[0] : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
        }
        return null;
    }
}
