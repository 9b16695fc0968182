package com.gs.android.dc.net;

import com.http.lib.model.HttpMethod;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/** Builds one OkHttp request: POST sends the parameters as a form, GET as the query. */
public class RequestBuilder {
    private String baseUrl;
    private HttpMethod method = HttpMethod.GET;
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private final Request.Builder builder = new Request.Builder();

    public RequestBuilder baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public RequestBuilder method(HttpMethod method) {
        this.method = method;
        return this;
    }

    public RequestBuilder parameters(Map<String, String> parameters) {
        if (parameters != null) {
            this.parameters.putAll(parameters);
        }
        return this;
    }

    public void addHeader(String name, String value) {
        builder.addHeader(name, value);
    }

    public Request build() {
        HttpUrl url = HttpUrl.get(baseUrl);
        if (method == HttpMethod.POST) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return builder.url(url).post(form.build()).build();
        }
        HttpUrl.Builder query = url.newBuilder();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            query.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.url(query.build()).get().build();
    }
}
