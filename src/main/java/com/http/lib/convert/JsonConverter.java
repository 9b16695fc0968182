package com.http.lib.convert;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses the body into Gson's generic tree (maps, lists, numbers, strings); T is erased, so the
 * caller's type must be one of those.
 */
public class JsonConverter<T> {
    @SuppressWarnings("unchecked")
    public T convertResponse(Response response) {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        try {
            return (T) new Gson().fromJson(body.charStream(), Object.class);
        } finally {
            response.close();
        }
    }
}
