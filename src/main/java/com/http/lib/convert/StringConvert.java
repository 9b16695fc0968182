package com.http.lib.convert;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class StringConvert {
    /** The body as text; null when there is no body. */
    public String convertResponse(Response response) throws IOException {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
