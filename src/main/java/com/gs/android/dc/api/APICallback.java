package com.gs.android.dc.api;

/** Result of one data-collection request: the response body, or what went wrong. */
public interface APICallback {
    void onSuccess(String result);

    void onFail(Throwable tr);
}
