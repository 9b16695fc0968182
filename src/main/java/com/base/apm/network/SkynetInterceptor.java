/*
 * Times each request around chain.proceed and, when tracing is enabled in the NetworkPlugin
 * config, builds a RequestRecordBean and passes it to ReportHelper. Successful responses are
 * recorded when success tracing is on. The other branch is taken whenever the first one is not and
 * failure tracing is on, and it adds query, headers, code and message. The host, path, method and
 * connection fields come from getRecordBean.
 */
package com.base.apm.network;

import com.base.apm.Skynet;

import java.io.IOException;
import java.net.InetAddress;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * skynet 拦截器，可配合 skynet event listener 一起使用
 * skynet interceptor, can be used with skynet event listener
 */
public class SkynetInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The clock starts before proceed, so totalCost covers every later interceptor and the
        // network exchange; if proceed throws, the exception propagates and nothing is recorded.
        long starTime = System.currentTimeMillis();
        Response originalResponse = chain.proceed(request);
        // Without an installed Skynet or a configured plugin, the response is returned untouched.
        if (Skynet.isInstalled()) {
            NetworkPlugin networkPlugin = Skynet.with().getPluginByClass(NetworkPlugin.class);
            if (networkPlugin == null || networkPlugin.getNetworkTraceConfig() == null) {
                return originalResponse;
            }
            NetworkTraceConfig networkTraceConfig = networkPlugin.getNetworkTraceConfig();
            // 成功的结果将会上报
            if (networkTraceConfig.traceNetSuccessEnable
                    && originalResponse != null && originalResponse.isSuccessful()) {
                RequestRecordBean recordBean = getRecordBean(chain);
                recordBean.isSuccess = true;
                recordBean.isRedirect = originalResponse.isRedirect();
                // totalCost here is the whole chain time, not split into phases as the event
                // listener does.
                recordBean.totalCost = System.currentTimeMillis() - starTime;
                ReportHelper.report(recordBean);
            } else if (networkTraceConfig.traceNetFailEnable) {
                // 失败和异常的结果将会上报
                RequestRecordBean recordBean = getRecordBean(chain);
                recordBean.isSuccess = false;
                recordBean.query = request.url().encodedQuery();
                Headers requestHeaders = request.headers();
                if (requestHeaders != null) {
                    recordBean.requestHeaders = requestHeaders.toString();
                }
                if (originalResponse != null) {
                    recordBean.code = originalResponse.code();
                    recordBean.message = originalResponse.message();
                    recordBean.isRedirect = originalResponse.isRedirect();
                    recordBean.protocol = originalResponse.protocol().toString();
                    Headers responseHeaders = originalResponse.headers();
                    if (responseHeaders != null) {
                        recordBean.responseHeaders = responseHeaders.toString();
                    }
                } else {
                    // A null response is recorded with code -1 instead of the field's default of
                    // 0.
                    recordBean.code = -1;
                }
                recordBean.totalCost = System.currentTimeMillis() - starTime;
                ReportHelper.report(recordBean);
            }
        }
        return originalResponse;
    }

    /**
     * create a simple record bean
     */
    private RequestRecordBean getRecordBean(Chain chain) {
        Request request = chain.request();
        RequestRecordBean recordBean = new RequestRecordBean();
        HttpUrl httpUrl = request.url();
        recordBean.host = httpUrl.host();
        recordBean.path = httpUrl.encodedPath();
        recordBean.method = request.method();
        recordBean.isHttps = request.isHttps();
        // chain.connection() is null when this runs as an application interceptor, so protocol and
        // address fields are only filled when it is added as a network interceptor.
        Connection connection = chain.connection();
        if (connection != null) {
            Protocol protocol = connection.protocol();
            recordBean.protocol = protocol != null ? connection.protocol().toString() : null;
            if (connection.socket() != null) {
                InetAddress inetAddress = connection.socket().getInetAddress();
                recordBean.hostIp = inetAddress != null ? inetAddress.getHostAddress() : null;
                // getHostName and getCanonicalHostName may do a reverse name lookup, on the thread
                // running the request.
                recordBean.hostName = inetAddress != null ? inetAddress.getHostName() : null;
                recordBean.canonicalHostName = inetAddress != null ? inetAddress.getCanonicalHostName() : null;
            }
        }
        return recordBean;
    }
}
