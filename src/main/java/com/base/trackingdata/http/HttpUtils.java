/*
 * Static helpers behind Request: they build a form body from parameters, attach headers, validate
 * a URL before a call is made, classify status codes, and post work to the main thread through
 * HttpClientUtils.
 */
package com.base.trackingdata.http;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

/*
    Okhttp 辅助类
 */
class HttpUtils {
    
    /**
     * Depends on HttpClientUtils.init having run; the runnable executes later on the main looper,
     * not inline.
     */
    public static void runOnUiThread(Runnable runnable) {
        HttpClientUtils.getInstance().getDelivery().post(runnable);
    }

    /*
         构建请求body
     */
    public static RequestBody generateRequestBody(Map<String, Object> params, boolean encode) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                // Keys are always added as given. With encode set, each value is first
                // percent-encoded and then added without further encoding, so "a b" becomes
                // "a%20b". A null value becomes the text "null".
                if (!encode)
                    bodyBuilder.addEncoded(key, String.valueOf(params.get(key)));
                else
                    bodyBuilder.addEncoded(key, Uri.encode(String.valueOf(params.get(key))));
            }
        }
        return bodyBuilder.build();
    }

    /*
        拼接请求Header
     */
    public static okhttp3.Request.Builder appendHeaders(okhttp3.Request.Builder reqBuilder, Map<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            Headers.Builder headerBuilder = new Headers.Builder();
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                if (!TextUtils.isEmpty(value))
                    headerBuilder.add(key, value);
            }
            // Replaces any headers already on the builder; entries with null or empty values are
            // dropped, and a null or empty map leaves the builder untouched.
            reqBuilder.headers(headerBuilder.build());
        }
        return reqBuilder;
    }

    /*
      检查Url合法性
    */
    public static Exception checkUrl(String url) {
        // Returns null for a usable URL; otherwise the problem comes back as a returned exception
        // rather than being thrown.
        IllegalArgumentException result = null;
        if (url == null || TextUtils.isEmpty(url)) {
            return new NullPointerException("url == null");
        }
        String lowerCaseUrl = null;
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            lowerCaseUrl = "http:" + url.substring(3);
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            lowerCaseUrl = "https:" + url.substring(4);
        }
        HttpUrl httpUrl = HttpUrl.parse(lowerCaseUrl != null ? lowerCaseUrl : url);
        if (httpUrl == null) {
            result = new IllegalArgumentException("unexpected url: " + (lowerCaseUrl != null ? lowerCaseUrl : url));
            return result;
        }
        return result;
    }

    /*
        检查响应状态是否正常
    */
    public static boolean httpOk(int code) {
        // Any 2xx counts as success except 204 and 205; for example 200 is true, while 204 and 301
        // are false.
        return code >= 200 && code < 300 && code != 204 && code != 205;
    }

}
