/* Stand-in for OkGo (com.lzy.okgo) 3.x: the shared part of GET and POST requests. Sends through
 * OkGo's one okhttp3 client with the common headers, then this request's headers. When the system
 * property okgo.server is set (e.g. http://127.0.0.1:8765) the request goes to that server with
 * its path and query kept. Callbacks are delivered on the main thread. */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;

public abstract class BaseRequest<T, R extends BaseRequest<T, R>> {
    protected final String url;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    private Object tag;

    BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    /** Accepted for the callers' sake; nothing is cached. */
    public R cacheMode(CacheMode cacheMode) {
        return self();
    }

    /** Accepted for the callers' sake; nothing is cached. */
    public R cacheKey(String cacheKey) {
        return self();
    }

    public R params(HttpParams httpParams) {
        params.putAll(httpParams.urlParamsMap);
        return self();
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /** Builds the method, body and query of the okhttp3 request. */
    abstract okhttp3.Request.Builder build(HttpUrl.Builder url, Handler main, AbsCallback<T> callback);

    public void execute(final AbsCallback<T> callback) {
        callback.onStart(this);
        HttpUrl.Builder target = HttpUrl.get(url).newBuilder();
        String server = System.getProperty("okgo.server");
        if (server != null && !server.isEmpty()) {
            HttpUrl s = HttpUrl.get(server);
            target.scheme(s.scheme()).host(s.host()).port(s.port());
        }
        final Handler main = new Handler(Looper.getMainLooper());
        okhttp3.Request.Builder builder = build(target, main, callback).tag(tag);
        for (Map.Entry<String, String> h : OkGo.getInstance().getCommonHeaders().headersMap.entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        for (Map.Entry<String, String> h : headers.entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    deliver(main, callback, null, e);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                T body = null;
                Throwable error = null;
                try {
                    if (!raw.isSuccessful()) {
                        throw new IOException("HTTP " + raw.code() + " " + raw.message());
                    }
                    body = callback.convertResponse(raw);
                } catch (Throwable t) {
                    error = t;
                } finally {
                    raw.close();
                }
                deliver(main, callback, body, error);
            }
        });
    }

    private void deliver(Handler main, final AbsCallback<T> callback, T body, Throwable error) {
        final Response<T> response = new Response<>(body, error);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
