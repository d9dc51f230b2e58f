/* Stand-in for OkGo (com.lzy.okgo) 3.x: a GET request; the params are appended to the query. */
package com.lzy.okgo.request;

import android.os.Handler;

import com.lzy.okgo.callback.AbsCallback;

import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends BaseRequest<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    okhttp3.Request.Builder build(HttpUrl.Builder url, Handler main, AbsCallback<T> callback) {
        for (Map.Entry<String, String> p : params.entrySet()) {
            url.addQueryParameter(p.getKey(), p.getValue());
        }
        return new okhttp3.Request.Builder().url(url.build()).get();
    }
}
