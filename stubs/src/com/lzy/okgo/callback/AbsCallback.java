/* Stand-in for OkGo (com.lzy.okgo) 3.x: request callback. convertResponse runs on the network
 * thread; the other methods are called on the main thread. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.BaseRequest;

public abstract class AbsCallback<T> {

    /** Called before the request is sent, on the caller's thread: it may still add headers. */
    public void onStart(BaseRequest<T, ?> request) {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    /** Never called here: no request is cached (CacheMode.NO_CACHE). */
    public void onCacheSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
    }

    public void uploadProgress(Progress progress) {
    }
}
