package com.http.lib.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.http.lib.HttpClientUtils;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Request building helpers and the main-thread hop used by the requests. */
public class HttpUtils {

    public static void runOnUiThread(Runnable runnable) {
        HttpClientUtils.getInstance().getDelivery().post(runnable);
    }

    /** 2xx except 204 and 205 (no content to hand to a callback). */
    public static boolean httpOk(int code) {
        return code >= 200 && code < 300 && code != 204 && code != 205;
    }

    /** null when OkHttp can parse the url (ws/wss read as http/https), else the reason. */
    public static Exception checkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return new NullPointerException("url == null");
        }
        String httpUrl = url;
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            httpUrl = "http:" + url.substring(3);
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            httpUrl = "https:" + url.substring(4);
        }
        if (HttpUrl.parse(httpUrl) == null) {
            return new IllegalArgumentException("unexpected url: " + httpUrl);
        }
        return null;
    }

    /** Adds the params as a query; values are encoded here. */
    public static String appendUrlParams(String url, Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.indexOf('?') < 0 ? '?' : '&');
        boolean first = true;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(String.valueOf(entry.getValue())));
        }
        return sb.toString();
    }

    public static okhttp3.Request.Builder appendHeaders(okhttp3.Request.Builder reqBuilder, Map<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            Headers.Builder headerBuilder = new Headers.Builder();
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                if (!TextUtils.isEmpty(value)) {
                    headerBuilder.add(key, value);
                }
            }
            reqBuilder.headers(headerBuilder.build());
        }
        return reqBuilder;
    }

    /** Form body; alreadyEncoded values go in as they are, others are encoded first. */
    public static RequestBody generateRequestBody(Map<String, Object> params, boolean alreadyEncoded) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        if (params != null) {
            for (String key : params.keySet()) {
                String value = String.valueOf(params.get(key));
                bodyBuilder.addEncoded(key, alreadyEncoded ? value : Uri.encode(value));
            }
        }
        return bodyBuilder.build();
    }

    /** Multipart form: the params as fields and each existing file as part "file". */
    public static RequestBody generateMultipartRequestBody(Map<String, Object> params, boolean alreadyEncoded, String[] filePaths) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (String key : params.keySet()) {
                String value = String.valueOf(params.get(key));
                builder.addFormDataPart(key, value);
            }
        }
        if (filePaths != null) {
            for (String path : filePaths) {
                File file = new File(path);
                if (file.isFile()) {
                    builder.addFormDataPart("file", file.getName(),
                            RequestBody.create(file, MediaType.parse("application/octet-stream")));
                }
            }
        }
        return builder.build();
    }
}
