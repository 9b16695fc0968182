package com.base.apm.network;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络痕迹记录 bean
 * network trace record bean
 */
public class RequestRecordBean {

    // 请求开始时间
    // request start time
    public long callStartTime;
    // dns 耗时
    // dns time consuming
    public long dnsCost;
    // 整体请求耗时
    // overall request time-consuming
    public long totalCost;
    // 连接耗时
    // connection time-consuming
    public long connectCost;
    // 上行耗时=请求头耗时+请求体耗时
    // uplink time = request header time + request body time
    public long upCost;
    // 请求头耗时
    // request header time-consuming
    public long requestHeaderCost;
    // 请求数据耗时
    // request data time-consuming
    public long requestBodyCost;
    // 响应头耗时
    // response header time-consuming
    public long responseHeaderCost;
    // response body 耗时
    // response body time-consuming
    public long responseBodyCost;
    // 下行耗时=响应头耗时+响应体耗时
    // downlink time consuming = response header time+response body time
    public long downCost;
    // 请求是否成功
    // whether the is successful
    public boolean isSuccess;
    // 请求url
    // url
    public String url;
    // 域名
    // domain name
    public String host;
    // url 路径
    // url path
    public String path;
    // 链接在请求的url地址的query参数
    // query parameters of the host requested when the connection
    public String query;
    // 请求的方法
    // request method
    public String method;
    // 是否是https请求
    // is https connect
    public boolean isHttps;
    // 请求头
    // request headers
    public String requestHeaders;
    // 请求协议
    // the protocol of request
    public String protocol;
    // 连接的服务端的域名
    // the host name of server when the connection
    public String hostName;
    // 连接的服务端的完整域名
    // the canonical host name of server when the connection
    public String canonicalHostName;
    // 连接的服务端的ip
    // the ip of host when the connection
    public String hostIp;
    // http返回的错误码
    // http response code
    public int code;
    // http返回的错误信息
    // http response message
    public String message;
    // 异常或错误的时候的错误信息
    // exception error message
    public String errorMsg;
    // 是否发生的重定向
    // is redirect
    public boolean isRedirect;
    // 是否连接失败
    // is connect failed
    public boolean isConnectFailed;
    // 响应头
    // response header
    public String responseHeaders;
    // 请求id
    // request id
    public String requestId;
    // 响应时间
    // response time
    public long responseTime;

    /**
     * 将参数转为 map
     */
    public Map<String, String> toMap() {
        // Timing and basic fields are always present; url, query, headers, code and error fields
        // are added only for failed requests.
        Map<String, String> data = new HashMap<>();
        data.put("isSuccess", String.valueOf(isSuccess));
        data.put("host", host);
        data.put("path", path);
        data.put("method", method);
        data.put("protocol", protocol);
        data.put("requestId", requestId);
        data.put("isRedirect", String.valueOf(isRedirect));
        data.put("isHttps", String.valueOf(isHttps));
        data.put("callStartTime", String.valueOf(callStartTime));
        data.put("totalCost", String.valueOf(totalCost));
        data.put("dnsCost", String.valueOf(dnsCost));
        data.put("requestHeaderCost", String.valueOf(requestHeaderCost));
        data.put("requestBodyCost", String.valueOf(requestBodyCost));
        data.put("upCost", String.valueOf(upCost));
        data.put("responseHeaderCost", String.valueOf(responseHeaderCost));
        // responseTime holds the time response headers began, as a millisecond timestamp, not a
        // duration.
        data.put("responseTime", String.valueOf(responseTime));
        data.put("responseBodyCost", String.valueOf(responseBodyCost));
        data.put("downCost", String.valueOf(downCost));
        data.put("connectCost", String.valueOf(connectCost));
        // Headers and full url are only included for failures, which keeps successful reports
        // smaller.
        if (!isSuccess) {
            data.put("url", url);
            data.put("query", query);
            data.put("requestHeaders", requestHeaders);
            data.put("code", String.valueOf(code));
            data.put("message", message);
            data.put("errorMsg", errorMsg);
            data.put("responseHeaders", responseHeaders);
            data.put("isConnectFailed", String.valueOf(isConnectFailed));
        }
        return data;
    }

    /**
     * 将参数转为 json string
     */
    public String toJsonString() {
        return toJSONObject().toString();
    }

    /**
     * 将参数转为 json 对象
     */
    public JSONObject toJSONObject() {
        // Keys and the success-only rule match toMap, but every value, including booleans and
        // numbers, is written as a string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isSuccess", String.valueOf(isSuccess));
            jsonObject.put("host", host);
            jsonObject.put("path", path);
            jsonObject.put("method", method);
            jsonObject.put("protocol", protocol);
            jsonObject.put("requestId", requestId);
            jsonObject.put("isRedirect", String.valueOf(isRedirect));
            jsonObject.put("isHttps", String.valueOf(isHttps));
            jsonObject.put("callStartTime", String.valueOf(callStartTime));
            jsonObject.put("totalCost", String.valueOf(totalCost));
            jsonObject.put("dnsCost", String.valueOf(dnsCost));
            jsonObject.put("requestHeaderCost", String.valueOf(requestHeaderCost));
            jsonObject.put("requestBodyCost", String.valueOf(requestBodyCost));
            jsonObject.put("upCost", String.valueOf(upCost));
            jsonObject.put("responseHeaderCost", String.valueOf(responseHeaderCost));
            jsonObject.put("responseTime", String.valueOf(responseTime));
            jsonObject.put("responseBodyCost", String.valueOf(responseBodyCost));
            jsonObject.put("downCost", String.valueOf(downCost));
            jsonObject.put("connectCost", String.valueOf(connectCost));
            if (!isSuccess) {
                jsonObject.put("url", url);
                jsonObject.put("query", query);
                jsonObject.put("requestHeaders", requestHeaders);
                jsonObject.put("code", String.valueOf(code));
                jsonObject.put("message", message);
                jsonObject.put("errorMsg", errorMsg);
                jsonObject.put("responseHeaders", responseHeaders);
                jsonObject.put("isConnectFailed", String.valueOf(isConnectFailed));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        // Unlike toMap and toJSONObject, this lists every field, including hostName,
        // canonicalHostName and hostIp, but leaves out requestId and responseTime.
        return "RequestRecordBean{" +
                "callStartTime=" + callStartTime +
                ", totalCost=" + totalCost +
                ", dnsCost=" + dnsCost +
                ", connectCost=" + connectCost +
                ", upCost=" + upCost +
                ", requestHeaderCost=" + requestHeaderCost +
                ", requestBodyCost=" + requestBodyCost +
                ", responseHeaderCost=" + responseHeaderCost +
                ", responseBodyCost=" + responseBodyCost +
                ", downCost=" + downCost +
                ", isSuccess=" + isSuccess +
                ", url='" + url + '\'' +
                ", host='" + host + '\'' +
                ", path='" + path + '\'' +
                ", query='" + query + '\'' +
                ", method='" + method + '\'' +
                ", isHttps=" + isHttps +
                ", requestHeaders='" + requestHeaders + '\'' +
                ", protocol='" + protocol + '\'' +
                ", hostName='" + hostName + '\'' +
                ", canonicalHostName='" + canonicalHostName + '\'' +
                ", hostIp='" + hostIp + '\'' +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", isRedirect=" + isRedirect +
                ", isConnectFailed=" + isConnectFailed +
                ", responseHeaders='" + responseHeaders + '\'' +
                '}';
    }
}
