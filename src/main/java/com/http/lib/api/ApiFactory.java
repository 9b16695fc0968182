package com.http.lib.api;

import com.http.lib.config.HttpConfig;

import okhttp3.OkHttpClient;

/**
 * What HttpClientUtils.config() hands out: takes the client the SDK built and makes it the one
 * every request of the default tag uses.
 */
public class ApiFactory {
    private static final ApiFactory INSTANCE = new ApiFactory();

    public static ApiFactory getInstance() {
        return INSTANCE;
    }

    public ApiFactory setHttpClient(OkHttpClient client) {
        if (client != null) {
            HttpConfig.mHttpClients.put(HttpConfig.DEFAULT_TAG, client);
        }
        return this;
    }
}
