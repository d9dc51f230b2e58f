/*
 * OkGo callback base whose conversion step returns the raw response body text cast to T, with no
 * JSON parsing, leaving subclasses to handle the result.
 */
package com.mireto.teacher.callback;

import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Response;

public abstract class EduCallback<T> extends AbsCallback<T> {
    public static final String DEFAULT_ERROR_MESSAGE = "抱歉，请求失败，请重试";

    /**
     * 这里返回的数据为要解析的对象的json数据
     *
     * @param response 响应
     * @return 响应对应的数据
     * @throws Throwable
     */
    @Override
    public T convertResponse(Response response) throws Throwable {
        // A missing response or body fails the request with the default message instead of a null
        // pointer.
        if(response == null || response.body() == null){
            throw new IllegalStateException(DEFAULT_ERROR_MESSAGE);
        }
        // An OkHttp body can be read only once, so this call consumes it.
        String res = response.body().string();
        T data = (T)res;
        return data;
    }

}
