/*
 * Lazily created singleton that holds a main-thread Handler for delivering callbacks, plus a
 * static factory for Request objects.
 */
package com.base.trackingdata.http;

import android.os.Handler;
import android.os.Looper;

/*
   OkHttp工具类
 */
public class HttpClientUtils {
    private static HttpClientUtils mInstance;
    private Handler mDelivery;

    public static synchronized HttpClientUtils getInstance() {
        if (mInstance == null) {
            mInstance = new HttpClientUtils();
        }
        return mInstance;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    /**
     * Must run before any request can report an error, because HttpUtils.runOnUiThread posts to
     * this Handler and would otherwise hit null.
     */
    public void init() {
        mDelivery= new Handler(Looper.getMainLooper());
    }

    public static Request doRequest(String url) {
        return new Request(url);
    }

}
