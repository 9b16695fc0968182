/*
 * Turns an OkHttp Response into a value of type T; any Throwable may escape.
 */
package com.base.trackingdata.http;

import okhttp3.Response;

/**
 *  解析转换Response,
 */

interface Converter<T> {
    T convertResponse(Response response) throws Throwable;
}
