/* Stand-in for OkGo (com.lzy.okgo) 3.x: a POST request; the params are sent as a form body, and
 * uploadProgress is called once the body is written. */
package com.lzy.okgo.request;

import android.os.Handler;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Progress;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Sends the params as a form POST and wraps the body so that uploadProgress fires once, at full
 * size, after the write ends; OkGo itself reports progress repeatedly while writing.
 */
public class PostRequest<T> extends BaseRequest<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    okhttp3.Request.Builder build(HttpUrl.Builder url, final Handler main, final AbsCallback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            form.add(p.getKey(), p.getValue());
        }
        final RequestBody body = form.build();
        RequestBody counted = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                body.writeTo(sink);
                final long size = body.contentLength();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.uploadProgress(new Progress(size, size));
                    }
                });
            }
        };
        return new okhttp3.Request.Builder().url(url.build()).post(counted);
    }
}
