package com.mireto.teacher.callback;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Parses the JSON answer into T, the full generic type the anonymous subclass names, e.g.
 * new PageCallback<PageModel<List<GradeModel>>>() { ... }, so the list holds GradeModel objects.
 */
public abstract class PageCallback<T> extends AbsCallback<T> {

    @Override
    public T convertResponse(Response response) throws Throwable {
        if (response == null || response.body() == null) {
            throw new IllegalStateException(EduCallback.DEFAULT_ERROR_MESSAGE);
        }
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(response.body().string(), type);
    }
}
