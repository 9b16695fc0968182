package com.http.lib.utils;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

/** Sends OkHttp's request/response log to Logcat. */
public class HttpLogger implements HttpLoggingInterceptor.Logger {
    private static final String TAG = "HttpLib";

    @Override
    public void log(String message) {
        Log.d(TAG, message);
    }
}
