/* Stand-in for OkGo (com.lzy.okgo) 3.x: the result handed to a callback, either a converted body
 * or the exception that stopped the request. */
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
