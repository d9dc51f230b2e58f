/*
 * Generic single-method callback that delivers one value of type T to onSuccess.
 */
package com.mireto.teacher.callback;

public interface TextCallBackListener<T> {
    void onSuccess(T t);
}
