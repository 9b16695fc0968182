package com.base.apm.network;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.FormBody;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Collects timings and request details for one OkHttp call into a single RequestRecordBean and
 * hands it to ReportHelper when the call ends or fails. Each cost field first holds a start
 * timestamp from System.currentTimeMillis and is replaced by the elapsed milliseconds in the
 * matching end callback, so correct values depend on the start callback running before the end
 * one. One instance carries one bean, which is why SkynetEventListenerFactory builds a new
 * listener for each call.
 */
public class SkynetEventListener extends EventListener {
    private static String TAG = "SkynetEventListener";

    /**
     * Filled in across callbacks; isSuccess stays false unless responseHeadersEnd sees a
     * successful response, so a call that fails earlier is reported as a failure.
     */
    RequestRecordBean recordBean = new RequestRecordBean();

    @Override
    public void callStart(Call call) {
        try {
            recordBean.method = call.request().method();
            recordBean.host = call.request().url().host();
            recordBean.url = call.request().url().url().toString();
            recordBean.path = call.request().url().encodedPath();
        } catch (Exception e) {
            // If reading the request throws, url is cleared so that reportResult tries to read it
            // again at the end.
            recordBean.url = null;
        }
        // Start time for totalCost, which callEnd and callFailed get by subtracting it from the
        // current time.
        recordBean.callStartTime = System.currentTimeMillis();
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        recordBean.dnsCost = System.currentTimeMillis();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        // A start stamp of 2000 and an end of 2015 leave dnsCost at 15 ms.
        recordBean.dnsCost = System.currentTimeMillis() - recordBean.dnsCost;
    }

    @Override
    public void secureConnectStart(Call call) {
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        recordBean.connectCost = System.currentTimeMillis();
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        recordBean.connectCost = System.currentTimeMillis() - recordBean.connectCost;
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                              Protocol protocol,
                              IOException ioe) {
        // A failed attempt still gets its elapsed time and sets isConnectFailed, which toMap and
        // toJSONObject only emit for failed records.
        recordBean.connectCost = System.currentTimeMillis() - recordBean.connectCost;
        recordBean.isConnectFailed = true;
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        if (connection != null) {
            // Keeps the protocol name of the connection actually used, such as http/1.1 or h2.
            recordBean.protocol = connection.protocol() != null ? connection.protocol().toString() : null;
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {

    }

    @Override
    public void requestHeadersStart(Call call) {
        // Both fields start from the same stamp: with headers sent from 1000 to 1004 both become
        // 4, and requestBodyEnd adds body time to upCost only, so a body from 1004 to 1010 leaves
        // requestBodyCost 6 and upCost 10.
        recordBean.requestHeaderCost = recordBean.upCost = System.currentTimeMillis();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        recordBean.requestHeaderCost = recordBean.upCost = System.currentTimeMillis() - recordBean.requestHeaderCost;
        try {
            // For a POST, the id is looked up only in a form body, by encoded name request_id or
            // requestId, and the first match wins. For other methods it comes from the query,
            // trying requestId before request_id. Multipart bodies leave it unset.
            if (request.method().equalsIgnoreCase("POST")) {
                RequestBody requestBody = request.body();
                if (requestBody instanceof FormBody) {
                    FormBody formBody = (FormBody) requestBody;
                    if (requestBody != null) {
                        int paramsCount = formBody.size();
                        for (int i = 0; i < paramsCount; i++) {
                            if ("request_id".equals(formBody.encodedName(i)) || "requestId".equals(formBody.encodedName(i))) {
                                recordBean.requestId = formBody.encodedValue(i);
                                break;
                            }
                        }
                    }
                } else if (requestBody instanceof MultipartBody) {}
            } else {
                HttpUrl httpUrl = request.url();
                recordBean.requestId = httpUrl.queryParameter("requestId");
                if (TextUtils.isEmpty(recordBean.requestId)) {
                    recordBean.requestId = httpUrl.queryParameter("request_id");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        recordBean.requestBodyCost = System.currentTimeMillis();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        recordBean.requestBodyCost = System.currentTimeMillis() - recordBean.requestBodyCost;
        recordBean.upCost += recordBean.requestBodyCost;
    }

    @Override
    public void responseHeadersStart(Call call) {
        // One stamp starts three values: responseHeaderCost becomes the header time, downCost runs
        // on to the end of the body, and responseTime keeps this stamp as a time of day.
        recordBean.downCost
                = recordBean.responseHeaderCost
                = recordBean.responseTime
                = System.currentTimeMillis();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        recordBean.responseHeaderCost = System.currentTimeMillis() - recordBean.responseHeaderCost;
        // isSuccessful is true only for codes 200 to 299; only failed responses also keep code,
        // message, query and both header sets.
        recordBean.isSuccess = response.isSuccessful();
        recordBean.isHttps = response.request() != null ? response.request().isHttps() : false;
        if (!recordBean.isSuccess) {
            recordBean.code = response.code();
            recordBean.message = response.message();
            Request request = response.request();
            if (request != null) {
                HttpUrl httpUrl = request.url();
                recordBean.query = httpUrl != null ? httpUrl.encodedQuery() : null;
                recordBean.requestHeaders = request.headers() != null ? request.headers().toString() : null;
            }
            recordBean.responseHeaders = response.headers() != null ? response.headers().toString() : null;
        }
        recordBean.isRedirect = response.isRedirect();
    }

    @Override
    public void responseBodyStart(Call call) {
        recordBean.responseBodyCost = System.currentTimeMillis();
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        long now = System.currentTimeMillis();
        recordBean.responseBodyCost = now - recordBean.responseBodyCost;
        // downCost spans from the header start to the body end, so it already includes
        // responseHeaderCost and responseBodyCost.
        recordBean.downCost = now - recordBean.downCost;
    }

    @Override
    public void callEnd(Call call) {
        recordBean.totalCost = System.currentTimeMillis() - recordBean.callStartTime;
        reportResult(call);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        recordBean.errorMsg = ioe.getMessage();
        recordBean.totalCost = System.currentTimeMillis() - recordBean.callStartTime;
        reportResult(call);
    }

    private void reportResult(Call call) {
        // Fills the url only if callStart could not; a url already read is kept.
        if (call != null && TextUtils.isEmpty(recordBean.url)) {
            try {
                recordBean.url = call.request().url().url().toString();
            } catch (Exception e) {
                recordBean.url = null;
            }
        }
        ReportHelper.report(recordBean);
    }
}
