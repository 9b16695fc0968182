package com.base.trackingdata.http;

/**
 * Result of a tracking request: the converted body on success (2xx), else the error.
 */
public interface Callback extends Converter<Object> {

    void onSuccess(String responseStr);

    void onError(Exception e);
}
