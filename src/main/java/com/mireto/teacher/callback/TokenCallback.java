package com.mireto.teacher.callback;

import android.app.Activity;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;
import com.mireto.common.application.Constant;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Callback of the OAuth token request (/userauth/oauth/token): parses the answer into T, e.g.
 * TokenModel.
 */
public abstract class TokenCallback<T> extends AbsCallback<T> {

    public TokenCallback() {
    }

    /**
     * @param activity the screen that asks for the token
     */
    public TokenCallback(Activity activity) {
    }

    /** The token request authenticates the client with Basic auth instead of the user's Bearer token. */
    @Override
    public void onStart(BaseRequest<T, ?> request) {
        request.headers("Authorization", "Basic " + Constant.User.CLIENT_INFO_BASIC_AUTH);
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        if (response == null || response.body() == null) {
            throw new IllegalStateException(EduCallback.DEFAULT_ERROR_MESSAGE);
        }
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(response.body().string(), type);
    }
}
