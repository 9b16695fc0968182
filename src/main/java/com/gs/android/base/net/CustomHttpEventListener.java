/*
 * Times OkHttp calls whose url starts with a login or pay host entry and reports each duration to
 * CollectionApi. callStart stores the start time keyed by the full url, and callEnd or callFailed
 * works out the elapsed milliseconds, reports success or failure, and drops the entry. Any other
 * url maps to an empty key and is ignored. FACTORY builds a new listener per call, so when
 * installed through it each cache holds at most that call's url.
 */
package com.gs.android.base.net;

import android.text.TextUtils;

import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;

public  class CustomHttpEventListener extends EventListener {

    private final String TAG = CustomHttpEventListener.class.getSimpleName();

    /**
     * 请求开始的url 缓存map, OkHttp 里面只要是请求了数据的都会触发回调，所以排除其他请求，
     * 比如 图片加载等。
     * 避免造成 mRequestCache 的膨胀（释放的不及时反而内存泄漏）
     */
    private final HashMap<String, Long> mRequestCache = new HashMap<>();

    /**
     * Pass to OkHttpClient.Builder.eventListenerFactory so start and end times of concurrent calls
     * never share one map.
     */
    public static final Factory FACTORY = new Factory() {
        @Override
        public EventListener create(Call call) {
            //每个请求 都分配一个新的事件监听器
            return new CustomHttpEventListener();
        }
    };

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        // An empty key means the url matches no login or pay host, so no timing is kept.
        String cacheUrl = getCacheUrl(call);
        if (!TextUtils.isEmpty(cacheUrl)) {
            requestStart(cacheUrl);
        }
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        String cacheUrl = getCacheUrl(call);
        if (!TextUtils.isEmpty(cacheUrl)) {
            requestEnd(cacheUrl);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        String cacheUrl = getCacheUrl(call);
        if (!TextUtils.isEmpty(cacheUrl)) {
            requestFail(cacheUrl);
        }
    }


    /**
     * 获取缓存 key，只有登录和支付域名的请求返回完整 url，其他返回空字符串
     */
    private String getCacheUrl(Call call) {

        // A missing request or url yields the empty key, which makes every callback skip it.
        if (call == null ||
                call.request() == null ||
                call.request().url() == null) {
            return "";
        }

        String url = call.request().url().toString();

        // A host list entry may carry a port or a path suffix, so the url is matched by prefix.
        if (Host.loginHost!=null && !Host.loginHost.isEmpty()   && startsWithAny(url, Host.loginHost)) {
            return url;
        }

        // Host lists are static and can be replaced by Host.updateHost, so a call may match at
        // start but not at end; the end is then not reported.
        if (Host.payHost != null && !Host.payHost.isEmpty()
                && startsWithAny(url, Host.payHost)) {
            return url;
        }

        return "";

    }

    /**
     * Empty entries are skipped because every url starts with "", which would track every request;
     * an empty resource string splits into one such entry.
     */
    private static boolean startsWithAny(String url, List<String> hosts) {
        for (String host : hosts) {
            if (!TextUtils.isEmpty(host) && url.startsWith(host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 请求开始回调，做上报时间的缓存
     * @param url 请求url 地址
     */
     private synchronized void requestStart(String url) {

        // If the same url starts again before it ends, the first start time is kept.
        if (mRequestCache != null && !mRequestCache.containsKey(url)) {
            mRequestCache.put(url, System.currentTimeMillis());
            LogUtils.d(TAG,"request start ,put in cache ");

        }
    }


    /**
     * 请求成功，获取缓存的时间，上报时间
     * @param url 请求的 url 地址
     */
    private synchronized  void requestEnd(String url) {

        // Runs under this listener's lock, like requestStart, so the read and removal of the entry
        // cannot interleave with a start.
        reportToCollection(true,url);
    }

    /**
     * 请求失败，获取缓存的时间，上报时间
     * @param url 请求的 url 地址
     */
    private synchronized  void requestFail(String url) {

        reportToCollection(false,url);
    }


    /**
     * 上报请求结果给 CollectionApi
     * @param isSuccess true 请求成功， false 请求失败
     * @param url 请求的地址
     */
    private void reportToCollection(boolean isSuccess,String url) {
        // Nothing is reported when no start was recorded for this url; otherwise the entry is
        // removed after reporting, so a second end or failure for it reports nothing.
        if (mRequestCache != null && mRequestCache.containsKey(url)) {
            Long startTime = mRequestCache.get(url);
            if (startTime!= null) {
                long endTime =  System.currentTimeMillis();
                // Example: start at 1000 ms and end at 1250 ms gives costTime 250.
                long costTime = endTime - startTime;
                CollectionApi.newIntervalTime(isSuccess, url, costTime);

                LogUtils.d(TAG,"request finish ,url  " + url);
                LogUtils.d(TAG,"request finish ,cost  " + costTime);

            }
            //清除临时缓存
            mRequestCache.remove(url);

        }
    }

}
