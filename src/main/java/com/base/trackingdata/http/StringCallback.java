/*
 * Callback base that reads the response body as a String and closes the response; subclasses
 * supply only onSuccess and onError.
 */
package com.base.trackingdata.http;

import okhttp3.Response;

/**
 * 包含数据异步转换的Callback
 */

public abstract class StringCallback implements Callback {


    @Override
    public Object convertResponse(Response response) throws Throwable {
        StringConvert convert = new StringConvert();
        String s = convert.convertResponse(response);
        // Runs only after the string has been read, so closing frees the response without losing
        // data.
        response.close();
        return s;
    }

    @Override
    public abstract void onSuccess(String responseStr);


    @Override
    public abstract void onError(Exception e);

}
