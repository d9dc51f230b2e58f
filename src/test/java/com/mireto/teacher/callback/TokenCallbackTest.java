/*
 * One Robolectric test posts a password-grant token request through OkGo with TokenCallback to a
 * MockWebServer and checks both sides. Before the call, a leftover Bearer token is placed in
 * OkGo's global common headers; the recorded request must still carry the client's Basic
 * credentials. The response is a JSON token body, and the test polls the main looper until the
 * callback has stored the parsed TokenModel.
 */
package com.mireto.teacher.callback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.common.application.Constant;
import com.mireto.teacher.model.TokenModel;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenCallbackTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        // The common headers belong to the OkGo singleton, so the planted Authorization entry is
        // removed to keep it out of other tests.
        OkGo.getInstance().getCommonHeaders().headersMap.remove("Authorization");
        server.shutdown();
    }

    @Test
    public void tokenRequestAuthenticatesTheClientAndParsesTheToken() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"abc\",\"token_type\":\"bearer\",\"expires_in\":35999}"));
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        // a user's token left from an earlier login must not replace the client's Basic auth
        OkGo.getInstance().getCommonHeaders().put("Authorization", "Bearer old");
        HttpParams params = new HttpParams();
        params.put("username", "stu01");
        // A one-element array lets the anonymous callback hand its result back, since a captured
        // local must be effectively final.
        final TokenModel[] token = new TokenModel[1];

        // The URL names another host, yet the mock server records the call with its path and query
        // unchanged.
        OkGo.<TokenModel>post("https://www.school.example/userauth/oauth/token?grant_type=password")
                .cacheMode(CacheMode.NO_CACHE).params(params).execute(new TokenCallback<TokenModel>() {
                    @Override
                    public void onSuccess(Response<TokenModel> response) {
                        token[0] = response.body();
                    }
                });
        // Polls for up to five seconds and idles the main looper on each pass so a callback posted
        // there can run.
        for (long end = System.currentTimeMillis() + 5000; token[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/userauth/oauth/token?grant_type=password", request.getPath());
        // The Basic header built from the client constant must win over the leftover Bearer value.
        assertEquals("Basic " + Constant.User.CLIENT_INFO_BASIC_AUTH, request.getHeader("Authorization"));
        // The form body holds only the single username parameter.
        assertEquals("username=stu01", request.getBody().readUtf8());
        assertEquals("abc", token[0].getAccess_token());
    }
}
