/*
 * Builds a POST okhttp3.Request whose body is either one set in advance or one made from the
 * params. The URL is only host plus path, without params.
 */
package com.http.lib.request;

import com.http.lib.model.HttpMethod;
import com.http.lib.utils.HttpUtils;

import java.util.List;

import okhttp3.RequestBody;

public class PostRequest extends Request {
    public PostRequest(String host) {
        super(host);
    }

    public PostRequest(String... hosts) {
        super(hosts);
    }

    public PostRequest(List<String> hosts) {
        super(hosts);
    }

    public PostRequest(int appId, String... hosts) {
        super(appId, hosts);
    }

    public PostRequest(int appId, List<String> hosts) {
        super(appId, hosts);
    }

    @Override
    public RequestBody generateRequestBody() {
        // A preset requestBody takes priority, and mParams are then not sent at all.
        if (requestBody != null) {
            return requestBody;
        }
        // alreadyEncoded is passed through so HttpUtils knows whether the params still need
        // encoding.
        return HttpUtils.generateRequestBody(mParams, alreadyEncoded);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public okhttp3.Request generateRequest(RequestBody body) {
        // 构建请求
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder = HttpUtils.appendHeaders(builder, mHeaders);
        // The body passed in is posted as is, to mHost concatenated with mPath.
        return builder.post(body).url(mHost + mPath).tag(mTag).build();
    }
}
