/*
 * OkHttp interceptor that adds the headers a subclass returns from buildHeaders() to every
 * outgoing request. A null or empty map lets the request through untouched; otherwise the original
 * headers are copied and the new pairs appended.
 */
package com.http.lib.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public abstract class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        final Map<String, String> headers = buildHeaders();
        // Nothing to add, so the original request goes on unchanged.
        if (headers == null || headers.isEmpty()) {
            return chain.proceed(original);
        }

        Headers newHeader = buildHeaders(original, headers);

        Request request;
        // A null merged header set keeps the original request.
        if (newHeader != null) {
            request = original.newBuilder()
                    .headers(newHeader)
                    .build();
            return chain.proceed(request);
        } else {
            return chain.proceed(original);
        }

    }

    /**
     * 在此方法里面，将需要添加的头部信息构建成一个Map
     * @return 头部信息的Map
     */
    public abstract Map<String, String> buildHeaders();

    /**
     * 组装新的头部信息
     *
     * @param original 原来的请求
     * @param headers  新的头部信息
     * @return 新的头部信息
     */
    @SuppressWarnings("ConstantConditions")
    private Headers buildHeaders(Request original, Map<String, String> headers) {
        Headers head = original.headers();
        if (head == null || headers == null) {
            return null;
        }
        Headers.Builder builder = head.newBuilder();
        for (String key : headers.keySet()) {
            String val = headers.get(key);
            if (!TextUtils.isEmpty(val)) {
                // Headers.Builder.add appends rather than replaces, so a name already on the
                // request ends up with two values; null or empty values are skipped.
                builder.add(key, val);
            }
        }
        return builder.build();
    }
}
