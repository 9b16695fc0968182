/*
 * Builds the POST request that fetches the cloud-archive server configuration for one game. Both
 * constructors let the base class take the given path or paths, then set the fixed
 * "/config/getConfig" endpoint and the shared probe path from CSConfig. generateRequest builds a
 * fresh multipart body and hands it to the base class to wrap into an OkHttp Request.
 */
package com.gs.cloudstorage.model.request;

import android.text.TextUtils;

import com.gs.cloudstorage.CSConfig;

import java.util.List;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 获取云存档的服务器配置请求
 */
public class ArchiveConfigRequest extends BaseArchivePostRequest {
    private String gameId;

    public ArchiveConfigRequest(String requestPath, String gameId) {
        super(requestPath);
        setRequestPath("/config/getConfig");
        setProbePath(CSConfig.probePath);
        this.gameId = gameId;
    }

    public ArchiveConfigRequest(List<String> requestPathLis, String gameId) {
        super(requestPathLis);
        setRequestPath("/config/getConfig");
        setProbePath(CSConfig.probePath);
        this.gameId = gameId;
    }

    @Override
    public RequestBody generateRequestBody() {
        // Each call creates a new random requestId, so two requests built from one instance carry
        // different ids. A null or empty gameId is sent as "".
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .addFormDataPart("lang", generateLang())
                .addFormDataPart("requestId", UUID.randomUUID().toString())
                .addFormDataPart("gameId",TextUtils.isEmpty(gameId)?"":gameId);

        return builder.build();
    }

    public Request generateRequest() {
        return super.generateRequest(generateRequestBody());
    }
}
