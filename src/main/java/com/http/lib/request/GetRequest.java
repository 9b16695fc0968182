/*
 * Builds a GET okhttp3.Request from the host, path, params, headers and tag held by the Request
 * base class. There is no body; the params go into the URL instead.
 */
package com.http.lib.request;

import com.http.lib.model.HttpMethod;
import com.http.lib.utils.HttpUtils;

import java.util.List;

import okhttp3.RequestBody;

public class GetRequest extends Request {
    public GetRequest(String host) {
        super(host);
    }

    public GetRequest(String... hosts) {
        super(hosts);
    }

    public GetRequest(List<String> hosts) {
        super(hosts);
    }

    public GetRequest(int appId, String... hosts) {
        super(appId, hosts);
    }

    public GetRequest(int appId, List<String> hosts) {
        super(appId, hosts);
    }

    @Override
    public RequestBody generateRequestBody() {
        // GET carries no body, so generateRequest ignores whatever body it is given.
        return null;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public okhttp3.Request generateRequest(RequestBody body) {
        // 拼接后地址
        final String appendedUrl = mHost + mPath;
        // 最终地址
        final String url = HttpUtils.appendUrlParams(appendedUrl, mParams);
        // 构建头部信息
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        // The URL is mHost and mPath joined with no separator, so any slash must come from one of
        // them; mParams are then appended by HttpUtils.appendUrlParams, and mTag lets callers find
        // the call later.
        builder = HttpUtils.appendHeaders(builder, mHeaders);
        // 构建请求
        return builder.get().url(url).tag(mTag).build();
    }
}
