package com.base.trackingdata.http;

import okhttp3.OkHttpClient;

/**
 * The tracker's own bare client. It must not be the SDK's client, whose common-params interceptor
 * would replace the JSON report body with a form.
 */
class HttpConfig {

    private static HttpConfig instance;
    private final OkHttpClient httpClient = new OkHttpClient();

    static synchronized HttpConfig getInstance() {
        if (instance == null) {
            instance = new HttpConfig();
        }
        return instance;
    }

    OkHttpClient getHttpClient() {
        return httpClient;
    }
}
