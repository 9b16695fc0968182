/*
 * Builds the POST request that registers a user account for cloud saves at
 * "/account/registerAccount". It sends only the game, user, token and channel values plus the
 * optional ext map, with no slot or version fields. generateRequest encodes a new multipart body
 * each call, with a new requestId, and hands it to the base class to produce the OkHttp Request.
 */
package com.gs.cloudstorage.model.request;

import android.text.TextUtils;

import com.gs.cloudstorage.CSConfig;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 向服务器注册用户的请求
 */
public class ArchiveRegisterRequest extends BaseArchivePostRequest {
    private String gameId;
    private String userId;
    private String accessToken;
    private String channelId;
    private Map<String, String> ext;

    /**
     * The endpoint and CSConfig probe path are fixed after the base class takes requestPath. The
     * List constructor below does the same with several paths.
     */
    public ArchiveRegisterRequest(String requestPath, String gameId, String userId, String accessToken, String channelId, Map<String, String> ext) {
        super(requestPath);
        setRequestPath("/account/registerAccount");
        setProbePath(CSConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
    }

    public ArchiveRegisterRequest(List<String> requestPathLis, String gameId, String userId, String accessToken, String channelId, Map<String, String> ext) {
        super(requestPathLis);
        setRequestPath("/account/registerAccount");
        setProbePath(CSConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
    }

    @Override
    public RequestBody generateRequestBody() {
        // Null or empty values are sent as "", so all four identity parts plus lang and requestId
        // are always present.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .addFormDataPart("lang", generateLang())
                .addFormDataPart("requestId", UUID.randomUUID().toString())
                .addFormDataPart("gameId",
                        TextUtils.isEmpty(gameId)?"":gameId)
                .addFormDataPart("userId",
                        TextUtils.isEmpty(userId)?"":userId)
                .addFormDataPart("accessToken",
                        TextUtils.isEmpty(accessToken)?"":accessToken)
                .addFormDataPart("channelId",
                        TextUtils.isEmpty(channelId)?"":channelId);

        // ext is sent as a JSON object string when present. It is skipped without notice if
        // conversion throws.
        if (ext != null) {
            try {
                JSONObject jsonObject = new JSONObject(ext);
                builder.addFormDataPart("ext", jsonObject.toString());
            } catch (Exception e) {
            }
        }

        return builder.build();
    }

    public Request generateRequest() {
        return super.generateRequest(generateRequestBody());
    }
}
