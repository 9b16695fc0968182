/*
 * Hands each response to a new JsonConverter and returns its result as T.
 */
package com.http.lib.callback;

import com.http.lib.convert.JsonConverter;

import okhttp3.Response;

public class JsonCallback<T> extends AbsCallback<T> {
    @Override
    public T convertResponse(Response response) {
        return new JsonConverter<T>().convertResponse(response);
    }
}
