package com.base.trackingdata.http;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The response body as text ("" without a body).
 */
class StringConvert implements Converter<String> {

    @Override
    public String convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? "" : body.string();
    }
}
