/*
 * Collects a URL, form parameters or a ready body, headers and a timeout through chained setters,
 * then execute sends them as a POST on OkHttp's async dispatcher. The per-call client is derived
 * from HttpConfig's shared client, with the timeout and TLS settings applied. Results come back
 * through Callback: convertResponse turns the response into an object whose toString is passed to
 * onSuccess, and every failure reaches onError on the main thread.
 */
package com.base.trackingdata.http;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/*
 请求类
 */
public class Request {

    private String url;
    /**
     * Seconds, applied alike to connect, read and write; defaults to 5.
     */
    private transient long customTimeout = 5;
    /**
     * Form fields, ignored when requestBody is set; values are turned into text only when the body
     * is built.
     */
    private Map<String, Object> mParams;
    /**
     * When non-null it is sent as is, and mParams is not used.
     */
    private transient RequestBody requestBody;
    private Map<String, String> mHeaders;


    /**
     * Both maps start empty so setters can be chained at once; the URL is not checked until
     * execute.
     */
    public Request(String url) {
        mParams = new HashMap<>();
        mHeaders = new HashMap<>();
        this.url = url;
    }

    public Request setTimeout(long timeout) {
        this.customTimeout = timeout;
        return this;
    }

    public Request setRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    /**
     * A repeated key overwrites the earlier value; a null or empty value is kept here but dropped
     * when headers are applied.
     */
    public Request setHeaders(String key, String value) {
        mHeaders.put(key, value);
        return this;
    }

    public Request setHeaders(Map<String, String> headers) {
        mHeaders.putAll(headers);
        return this;
    }

    public Request removeHeader(String key) {
        mHeaders.remove(key);
        return this;
    }

    public Request removeAllHeaders() {
        mHeaders.clear();
        return this;
    }

    /**
     * The typed overloads only box the value; all of them end up as text via String.valueOf when
     * the body is built, so 3.5f is sent as "3.5".
     */
    public Request setParams(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public Request setParams(String key, Integer value) {
        mParams.put(key, value);
        return this;
    }

    public Request setParams(String key, Double value) {
        mParams.put(key, value);
        return this;
    }

    public Request setParams(String key, Float value) {
        mParams.put(key, value);
        return this;
    }

    public Request setParams(String key, Long value) {
        mParams.put(key, value);
        return this;
    }

    public Request setParams(String key, Boolean value) {
        mParams.put(key, value);
        return this;
    }

    /**
     * Entries are merged over existing ones with the same key; a null map makes putAll throw.
     */
    public Request setParams(Map<String, Object> params) {
        mParams.putAll(params);
        return this;
    }


    public Request removeParams(String key) {
        mParams.remove(key);
        return this;
    }

    public Request removeAllParams() {
        mParams.clear();
        return this;
    }


    /*
        url不合法时不发起请求也不回调;请求失败或响应异常时回调onError
     */
    public void execute(final Callback callback) {

        // An invalid or empty URL ends the call silently: neither onSuccess nor onError is
        // invoked.
        if (HttpUtils.checkUrl(url) != null) {
            return;
        }

        final okhttp3.Request request = generateRequest(generateRequestBody());

        // newBuilder keeps the shared client's connection pool and dispatcher while overriding the
        // timeouts and socket settings for this call only.
        OkHttpClient okHttpClient = HttpConfig.getInstance().getHttpClient()
                .newBuilder()
                .connectTimeout(customTimeout, TimeUnit.SECONDS)
                .readTimeout(customTimeout, TimeUnit.SECONDS)
                .writeTimeout(customTimeout, TimeUnit.SECONDS)
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getX509TrustManager())
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                .build();//调整超时时间和TLS配置

        Call call = okHttpClient.newCall(request);

        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {

                // A message containing "canceled" is treated as a cancellation and passed through
                // unchanged; any other failure, including one with no message, is reported as a
                // generic Exception("IOException").
                if (TextUtils.isEmpty(e.getMessage()) || !e.getMessage().toLowerCase().contains("canceled")) {
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new Exception("IOException"));
                        }
                    });
                } else {
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }

            }

            @Override
            public void onResponse(Call call, Response response) {
                Object obj = null;
                try {
                    // If convertResponse returns null, toString throws, and the catch below
                    // reports it as "unknown exception".
                    obj = callback.convertResponse(response);
                    final String responseStr = obj.toString();
                    final int httpCode = response.code();

                    // onSuccess is called directly on OkHttp's callback thread, whereas every
                    // onError path is posted to the main thread.
                    if (HttpUtils.httpOk(httpCode)) {
                        callback.onSuccess(responseStr);
                    } else {
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(new Exception("http state error: " + httpCode));
                            }
                        });

                    }

                } catch (final Throwable throwable) {
                    // Any throwable from conversion, from onSuccess itself, or from the null case
                    // above collapses into one generic error, and the original cause is not passed
                    // on.
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new Exception("unknown exception"));
                        }
                    });

                }

            }
        });
    }

    /*
       生成RequestBody
     */
    private RequestBody generateRequestBody() {
        // An explicit body wins; otherwise the params are form-encoded with value encoding turned
        // on.
        if (requestBody != null)
            return requestBody;
        else
            return HttpUtils.generateRequestBody(mParams, true);
    }

    /*
        生成请求
     */
    private okhttp3.Request generateRequest(RequestBody requestBody) {
        // Always a POST; headers are applied first, then the body and the URL.
        return HttpUtils.appendHeaders(new okhttp3.Request.Builder(), mHeaders)
                .post(requestBody)
                .url(url)
                .build();
    }


}
