package com.http.lib.callback;

import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Callbacks of one request: all on the main thread except convertResponse and onSuccessAsync,
 * which run on the OkHttp thread.
 */
public interface Callback<T> {
    void onStart();

    void onFinish();

    void onError(Request request, HttpException e);

    void onSuccess(Request request, T t);

    void onSuccessAsync(Request request, T t);

    void uploadProgress(int progress);

    void downloadProgress(int progress);

    void switchLines(List<String> hosts, SwitchState state);

    T convertResponse(Response response) throws Throwable;
}
