/*
 * Checks whether a server answers by sending one asynchronous HEAD request to host plus a probe
 * path, then reporting true or false through a ProbeCallback. Set the callback with
 * setProbeCallback before calling probe(). Without a callback, no result is reported.
 */
package com.http.lib.request;

import android.text.TextUtils;

import com.http.lib.config.HttpConfig;
import com.http.lib.utils.HttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 探测请求类。外部调用传入服务器地址，本类以异步的方式发起请求，并获取结果。
 * 结果通过回调返回。
 */
public class ProbeRequest {

    public String host;
    public String probePath;
    public ProbeCallback mCallback;

    public ProbeRequest(String host, String probePath) {
        this.host = host;
        this.probePath = probePath;
    }

    /**
     * 开始探测
     */
    @SuppressWarnings("ConstantConditions")
    public void probe() {
        // 构建请求
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        // 检查地址的合法性
        Exception checkResult = HttpUtils.checkUrl(host);
        // A host failing HttpUtils.checkUrl reports false and returns at once, but only when a
        // callback is set.
        if (checkResult != null && mCallback != null) {
            mCallback.onCallback(false);
            return;
        }

        // HEAD fetches headers only; an empty or null probePath falls back to the shared
        // HttpConfig.probePath.
        builder = builder
                .head()
                .url(host + (TextUtils.isEmpty(probePath) ? HttpConfig.probePath : probePath));

        // enqueue returns at once, and OkHttp runs the callback on its own dispatcher thread, not
        // the caller's.
        HttpConfig.getInstance()
                .getHttpClient()
                .newCall(builder.build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Any network failure counts as not reachable.
                        if (mCallback != null) {
                            mCallback.onCallback(false);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (mCallback != null) {
                            // Reachability depends only on the status code as judged by
                            // HttpUtils.httpOk; the body is never read.
                            final boolean ping = HttpUtils.httpOk(response.code());
                            mCallback.onCallback(ping);
                        }
                    }
                });
    }

    public ProbeRequest setProbeCallback(ProbeCallback callback) {
        this.mCallback = callback;
        return this;
    }

    public interface ProbeCallback {
        void onCallback(boolean ok);
    }
}
